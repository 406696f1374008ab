/*
 * Shows places in a RecyclerView as rows with a name and a thumbnail taken from the place's first
 * photo. onCreateViewHolder gives each holder its own AsyncImageLoader and sets the default bitmap
 * passed to the constructor on it. Binding then gives that loader the first photo's URL with size
 * parameters, or null when the place has no photos. Clicks hand the bound Place to the
 * OnPlaceListAdapter listener if one was given.
 */
package br.com.dalvaro.pomerode.Adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dalvaro.pomerode.Model.Place;
import br.com.dalvaro.pomerode.R;
import br.com.dalvaro.pomerode.Tools.AsyncImageLoader;

import java.util.ArrayList;

public class PlaceListAdapter extends RecyclerView.Adapter<PlaceListAdapter.ViewHolder> {

    private final ArrayList<Place> mValues;
    private final OnPlaceListAdapter mListener;
    /**
     * Given to each new holder's loader through setDefaultImage.
     */
    Bitmap defaultThumb;

    public PlaceListAdapter(ArrayList<Place> items, OnPlaceListAdapter listener, Bitmap defaultThumb) {
        mValues = items;
        mListener = listener;
        this.defaultThumb = defaultThumb;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_place, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // Set once per holder rather than on every bind, because the holder and its loader are
        // reused for many positions.
        vh.ImageLoader.setDefaultImage(defaultThumb);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.Title.setText(holder.mItem.getName());

        // A null photo array and an empty one both fall through to the else branch.
        if (holder.mItem.getPhotos() != null && holder.mItem.getPhotos().length > 0) {
            // Appends w=200 and h=150 to the first photo's URL, joined with '&'. The stored URL is
            // therefore expected to already carry a query string.
            holder.ImageLoader.setImgURL(holder.mItem.getPhotos()[0].getImageURL() + "&w=200&h=150");
        }
        else
            holder.ImageLoader.setImgURL(null);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.PlaceSelected(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        if (mValues == null)
            return 0;
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView Image;
        public final TextView Title;
        public Place mItem;
        public View mView;
        public AsyncImageLoader ImageLoader;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            Image = view.findViewById(R.id.ivThumb);
            Title = view.findViewById(R.id.tvTitle);
            ImageLoader = new AsyncImageLoader(Image);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + Title.getText() + "'";
        }
    }

    public interface OnPlaceListAdapter {
        void PlaceSelected(Place place);
    }
}
