/*
 * Feeds an array of gallery photos into a RecyclerView, one inflated cell per photo. Each holder
 * gets its own AsyncImageLoader when it is created, and every bind points that loader at the
 * current photo's URL. Clicking a cell passes the photo held by that holder to the
 * OnGalleryPhotoSelected listener given at construction, if there is one. The array is kept by
 * reference, and its length is the item count.
 */
package br.com.dalvaro.pomerode.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.dalvaro.pomerode.Model.GalleryPhoto;
import br.com.dalvaro.pomerode.R;
import br.com.dalvaro.pomerode.Tools.AsyncImageLoader;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied. getItemCount reads its length directly, so a null array
     * cannot be shown.
     */
    private final GalleryPhoto[] Photos;
    private final OnGalleryPhotoSelected mListener;

    public GalleryAdapter(GalleryPhoto[] items, OnGalleryPhotoSelected listener) {
        Photos = items;
        mListener = listener;
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_galleryphoto, parent, false);
        return new GalleryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GalleryAdapter.ViewHolder holder, int position) {
        // The photo is stored on the holder because the click handler captures the holder, not the
        // position. A click therefore reports whatever photo is bound to the holder when the click
        // happens, even after the holder has been recycled.
        holder.Photo = Photos[position];
        holder.Loader.setImgURL(holder.Photo.getImageURL());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener supplied, clicks are ignored.
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.GalleryPhotoSelected(holder.Photo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return Photos.length;
    }

    public interface OnGalleryPhotoSelected {
        void GalleryPhotoSelected(GalleryPhoto gp);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView Image;
        public GalleryPhoto Photo;
        public final AsyncImageLoader Loader;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            Image = view.findViewById(R.id.ivThumb);
            // Created once per holder and reused across rebinds, since RecyclerView recycles
            // holders instead of creating new ones for each position.
            Loader = new AsyncImageLoader(Image);
        }

        @Override
        public String toString() {
            return "'" + Photo.getImageURL() + "'";
        }
    }
}
