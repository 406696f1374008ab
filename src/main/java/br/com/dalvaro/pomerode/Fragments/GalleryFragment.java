/*
 * Hosts a two-column grid of gallery photos through GalleryAdapter. The adapter can be built only
 * once both the photos and the RecyclerView exist. setPhotos and onCreateView therefore each call
 * setAdapter, and whichever happens second creates it. The selection listener is the hosting
 * context, taken in onAttach and cleared in onDetach. Each adapter receives whatever listener is
 * current when it is built.
 */
package br.com.dalvaro.pomerode.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.dalvaro.pomerode.Adapters.GalleryAdapter;
import br.com.dalvaro.pomerode.Model.GalleryPhoto;
import br.com.dalvaro.pomerode.R;

public class GalleryFragment extends Fragment {


    GalleryPhoto[] Photos;
    GalleryAdapter.OnGalleryPhotoSelected mListener;
    RecyclerView recyclerView;


    public GalleryPhoto[] getPhotos() {
        return Photos;
    }

    public void setPhotos(GalleryPhoto[] photos) {
        Photos = photos;
        setAdapter();
    }

    public GalleryFragment() {
    }

    @SuppressWarnings("unused")
    public static GalleryFragment newInstance(int columnCount) {
        GalleryFragment fragment = new GalleryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_galleryphoto_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            setAdapter();
        }
        return view;
    }

    private void setAdapter() {
        // A new adapter is built on every successful call, replacing any earlier one.
        if (Photos != null && recyclerView != null)
            recyclerView.setAdapter(new GalleryAdapter(Photos, mListener));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement OnGalleryPhotoSelected throws, so the
        // host must implement it.
        if (context instanceof GalleryAdapter.OnGalleryPhotoSelected) {
            mListener = (GalleryAdapter.OnGalleryPhotoSelected) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnGalleryPhotoSelected");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing this does not reach adapters already built, because each adapter keeps the
        // listener it received in its final field.
        mListener = null;
    }
}
