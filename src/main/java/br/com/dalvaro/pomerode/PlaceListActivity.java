/*
 * Lists a category's contents and lets the user walk into subcategories inside this one activity.
 * Each level is a PlacesAdapter pushed onto placesStack and set on the list view. Back pops a
 * level and restores the one below with its title, and leaves the activity only when one level or
 * none remains. Tapping a place opens PlaceDetailActivity with its id.
 */
package br.com.dalvaro.pomerode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.dalvaro.pomerode.Adapters.PlacesAdapter;
import br.com.dalvaro.pomerode.Managers.PlaceManager;
import br.com.dalvaro.pomerode.Model.Place;
import br.com.dalvaro.pomerode.Model.PlaceCategory;

import java.util.Stack;

public class PlaceListActivity extends Activity {

    ListView lvItens;
    Drawable defaultDrawable;


    /**
     * Top is the adapter on screen; the bottom, when present, is the category from the intent.
     */
    Stack<PlacesAdapter> placesStack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_list);

        lvItens = findViewById(R.id.lvItens);
        lvItens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemClicked(position);
            }
        });

        placesStack = new Stack<>();


        if(getActionBar() != null){
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent i = getIntent();

        // Both extras default to 0, meaning none. The default icon is a drawable resource id used
        // only for the first level; deeper levels use R.drawable.city instead.
        int categoryId = i.getIntExtra("CategoryId", 0);
        int defaultIcon = i.getIntExtra("DefaultIcon", 0);
        if(defaultIcon != 0){
            defaultDrawable = getDrawable(defaultIcon);
        }
        if(categoryId != 0){

            PlaceCategory cat = PlaceManager.getInstance().getCategoryById(categoryId);

            if(cat != null){
                PlacesAdapter adapter = new PlacesAdapter(this, cat, defaultDrawable);
                placesStack.push(adapter);
                lvItens.setAdapter(adapter);
            }



            if(getActionBar() != null && cat != null){
                getActionBar().setTitle(cat.getName());
            }
        }

    }



    void ItemClicked(int position){
        Object itemObj = lvItens.getAdapter().getItem(position);
        // Exact class comparison, so an item whose class is a subclass of Place or PlaceCategory
        // matches neither branch and the tap does nothing.
        if(itemObj.getClass() == Place.class){

            Place place = (Place)itemObj;

            Intent i = new Intent(this, PlaceDetailActivity.class);
            i.putExtra("PlaceId", place.getId());
            startActivity(i);

        }else if(itemObj.getClass() == PlaceCategory.class){
            PlaceCategory cat = (PlaceCategory) itemObj;
            PlacesAdapter adapter = new PlacesAdapter(this, cat, getResources().getDrawable(R.drawable.city));
            placesStack.push(adapter);
            lvItens.setAdapter(adapter);
            if(getActionBar() != null){
                getActionBar().setTitle(cat.getName());
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow goes through onBackPressed, so it also steps back one category level before
        // leaving.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Example: the intent's category pushes A (size 1), and a tapped subcategory pushes B (size
     * 2). Back pops B and shows A with its name. Back again, at size 1, leaves the activity. With
     * no category the size is 0 and back leaves at once.
     */
    @Override
    public void onBackPressed() {

        if(placesStack.size() <= 1){
            super.onBackPressed();
        }else{
            placesStack.pop();
            lvItens.setAdapter(placesStack.peek());
            if(getActionBar() != null){
                getActionBar().setTitle(placesStack.peek().getCategory().getName());
            }

        }
    }


}
