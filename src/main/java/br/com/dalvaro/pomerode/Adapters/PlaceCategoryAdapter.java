/*
 * Lists place categories in a RecyclerView, one cell per category. Each cell shows the category
 * name and a count of its places, with a Portuguese singular or plural label. Clicks go through
 * Notify to the PlaceCategoryAdapterListener, which receives this adapter instance along with the
 * chosen category. The list is kept by reference and read again on every bind.
 */
package br.com.dalvaro.pomerode.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dalvaro.pomerode.Model.PlaceCategory;
import br.com.dalvaro.pomerode.R;

import java.util.List;

public class PlaceCategoryAdapter extends RecyclerView.Adapter<PlaceCategoryAdapter.ViewHolder> {

    private final List<PlaceCategory> mValues;
    private final PlaceCategoryAdapterListener mListener;

    public PlaceCategoryAdapter(List<PlaceCategory> items, PlaceCategoryAdapterListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_placecategory, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The category is stored on the holder so the click handler, which captures the holder,
        // notifies with whatever category is bound when the click happens.
        holder.Category = mValues.get(position);
        holder.Title.setText(mValues.get(position).getName());
        int count = mValues.get(position).getPlaces().size();
        String description;

        // Only a count of exactly one takes the singular label: 0 gives "0 Recomendações", 1 gives
        // "1 Recomendação", and 5 gives "5 Recomendações".
        if (count != 1)
            description = String.valueOf(count) + " Recomendações";
        else
            description = String.valueOf(count) + " Recomendação";
        holder.Description.setText(description);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notify(holder.Category);
            }
        });
    }

    /**
     * Package-private. It does nothing when no listener was supplied at construction.
     */
    void Notify(PlaceCategory category)
    {
        if (null != mListener) {
            mListener.PlaceCategorySelected(PlaceCategoryAdapter.this,category);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface PlaceCategoryAdapterListener {
        /**
         * Receives the adapter that raised the selection together with the category the user
         * picked.
         */
        void PlaceCategorySelected(PlaceCategoryAdapter item, PlaceCategory category);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView Title;
        public final TextView Description;
        public PlaceCategory Category;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            Title = view.findViewById(R.id.tvTitle);
            Description = view.findViewById(R.id.tvDescription);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + Title.getText() + "'";
        }
    }
}
