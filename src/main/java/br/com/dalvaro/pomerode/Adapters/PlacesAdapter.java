/*
 * Flattens one PlaceCategory into a BaseAdapter list: rows for its subcategories come first, then
 * rows for its places. getCount, getItem and getView share the same split. A position below the
 * subcategory count picks a subcategory; otherwise that count is subtracted and the remainder
 * indexes into the places. Rows are OptionCells reused through convertView: subcategory rows have
 * no image and show the indicator, while place rows get a first-photo URL and hide it.
 */
package br.com.dalvaro.pomerode.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.dalvaro.pomerode.Model.GalleryPhoto;
import br.com.dalvaro.pomerode.Model.Place;
import br.com.dalvaro.pomerode.Model.PlaceCategory;
import br.com.dalvaro.pomerode.View.OptionCell;

import java.util.ArrayList;

public class PlacesAdapter extends BaseAdapter {

    PlaceCategory category;
    Context context;
    Drawable defaultDrawable;

    public PlaceCategory getCategory() {
        return category;
    }

    public PlacesAdapter(Context baseContext, PlaceCategory category, Drawable defaultDrawable) {
        this.category = category;
        context = baseContext;
        this.defaultDrawable = defaultDrawable;
    }

    @Override
    public int getCount() {
        // Counts rows as subcategories plus places. For example, 2 subcategories and 3 places give
        // 5 rows, and a null category or null sublist adds nothing.
        int count = 0;
        if (category != null) {
            ArrayList<PlaceCategory> categories = category.getSubCategories();
            if (categories != null) {
                count += categories.size();
            }
            ArrayList<Place> places = category.getPlaces();
            if (places != null) {
                count += places.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (category != null) {
            ArrayList<PlaceCategory> categories = category.getSubCategories();
            int catCount = 0;
            if (categories != null) {
                catCount = categories.size();
                // With 2 subcategories, positions 0 and 1 return subcategories, while position 3
                // becomes 3 − 2 = 1 and returns the second place.
                if (catCount > position) {
                    return categories.get(position);
                }
            }
            position -= catCount;
            ArrayList<Place> places = category.getPlaces();
            if (places != null && places.size() > position) {
                return places.get(position);
            }
        }
        // A null category or a position past every row returns null instead of throwing.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the category's lists change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (category == null)
            return null;

        // convertView is cast straight to OptionCell, so every recycled view handed back must be
        // one this adapter created.
        OptionCell cell = (OptionCell) convertView;
        if (cell == null) {
            cell = new OptionCell(context);
            // The default drawable is set only on new cells; a reused cell already carries it.
            cell.setDefaultDrawable(defaultDrawable);
        }

        int catCount = 0;
        ArrayList<PlaceCategory> categories = category.getSubCategories();

        if (categories != null) {
            catCount = categories.size();
            if (catCount > position) {
                PlaceCategory cat = categories.get(position);
                // A recycled cell may still hold a place's image URL, so subcategory rows clear it
                // explicitly before showing the indicator.
                cell.setImageUrl(null);
                cell.showIndicator(true);
                cell.setTitle(cat.getName());
                return cell;
            }
        }

        position -= catCount;
        ArrayList<Place> places = category.getPlaces();
        if (places != null && places.size() > position) {
            Place place = places.get(position);

            GalleryPhoto gp = place.getFirstPhoto();
            if (gp != null && gp.getImageURL() != null) {
                // Appends w=150 and h=150 to the first photo's URL, joined with '&'.
                cell.setImageUrl(gp.getImageURL() + "&w=150&h=150");
            }
            else
                cell.setImageUrl(null);

            cell.setTitle(place.getName());
            cell.showIndicator(false);
        }
        return cell;
   }
}
