/*
 * Hosts a vertical list of place categories through PlaceCategoryAdapter. The categories and the
 * RecyclerView arrive independently, through setCategories and onCreateView. Each of these calls
 * setAdapter, which builds the adapter only when both are present. The host context must implement
 * PlaceCategoryAdapterListener; it is captured in onAttach, cleared in onDetach, and handed to
 * each adapter when that adapter is built.
 */
package br.com.dalvaro.pomerode.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.dalvaro.pomerode.Adapters.PlaceCategoryAdapter;
import br.com.dalvaro.pomerode.Model.PlaceCategory;
import br.com.dalvaro.pomerode.R;

import java.util.ArrayList;

public class PlaceCategoryFragment extends Fragment {


    private ArrayList<PlaceCategory> Categories;
    private PlaceCategoryAdapter.PlaceCategoryAdapterListener mListener;
    private RecyclerView recyclerView;

    public ArrayList<PlaceCategory> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<PlaceCategory> categories) {
        Categories = categories;
        setAdapter();
    }

    public PlaceCategoryFragment() {
    }

    @SuppressWarnings("unused")
    public static PlaceCategoryFragment newInstance() {
        PlaceCategoryFragment fragment = new PlaceCategoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_placecategory_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            setAdapter();
        }
        return view;
    }

    private void setAdapter() {
        // Each successful call replaces the adapter with a new one over the same list reference.
        if (Categories != null && recyclerView != null)
            recyclerView.setAdapter(new PlaceCategoryAdapter(Categories, mListener));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the listener
        // interface.
        if (context instanceof PlaceCategoryAdapter.PlaceCategoryAdapterListener) {
            mListener = (PlaceCategoryAdapter.PlaceCategoryAdapterListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PlaceCategoryAdapterListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Adapters built before detaching keep the listener they were given at construction.
        mListener = null;
    }
}
