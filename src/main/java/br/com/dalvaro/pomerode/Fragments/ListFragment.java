package br.com.dalvaro.pomerode.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows any RecyclerView adapter in a vertical list.
 */
public class ListFragment extends Fragment {

    RecyclerView.Adapter Adapter;
    RecyclerView recyclerView;

    /**
     * May be called before or after the view exists; the adapter is shown once both are there.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        Adapter = adapter;
        if (recyclerView != null)
            recyclerView.setAdapter(Adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return Adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setAdapter(Adapter);
        return recyclerView;
    }
}
