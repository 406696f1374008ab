/*
 * Shows a Google Map with one marker per place that has coordinates, and reports taps on a
 * marker's info window to an OnPlaceListAdapter listener. AdjustMarkers rebuilds the markers; it
 * runs both when places are set and when the map becomes ready, and does nothing until both exist,
 * so either order works. MarkerPlace maps each marker back to its place for the click handler. The
 * inflated view is cached, so the map is requested only once.
 */
package br.com.dalvaro.pomerode.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.dalvaro.pomerode.Adapters.PlaceListAdapter;
import br.com.dalvaro.pomerode.Model.Place;
import br.com.dalvaro.pomerode.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class MapFragment extends Fragment implements OnMapReadyCallback {

    View mainView;

    private GoogleMap mMap;
    ArrayList<Place> Places;
    /**
     * Replaced with a new map on each rebuild, so it holds only markers from the current list.
     */
    HashMap<Marker, Place> MarkerPlace;
    PlaceListAdapter.OnPlaceListAdapter Listener;

    public ArrayList<Place> getPlaces() {
        return Places;
    }

    public PlaceListAdapter.OnPlaceListAdapter getListener() {
        return Listener;
    }

    public void setListener(PlaceListAdapter.OnPlaceListAdapter listener) {
        Listener = listener;
    }

    public void setPlaces(ArrayList<Place> places) {
        Places = places;
        AdjustMarkers();
    }

    private void AdjustMarkers() {

        if (mMap == null || Places == null) return;

        // Removes every existing marker first, so repeated setPlaces calls do not pile markers on
        // top of each other.
        mMap.clear();
        MarkerPlace = new HashMap<Marker, Place>();
        for (int i=0;i<Places.size();i++) {
            Place p = Places.get(i);
            // Places missing either latitude or longitude get no marker and no map entry.
            if (p.getLatitude() != null && p.getLongitude() != null) {
                LatLng ll = new LatLng(p.getLatitude(), p.getLongitude());
                Marker marker = mMap.addMarker(new MarkerOptions().position(ll).title(p.getName()));
                MarkerPlace.put(marker, p);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Because mainView is reused, looking up the child SupportMapFragment and calling
        // getMapAsync happen only on the first creation.
        if (mainView == null)
        {
            mainView = inflater.inflate(R.layout.fragment_map, container, false);
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }

        return mainView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Fixed starting point, moved to at zoom level 13 before any markers are added.
        LatLng pommerode = new LatLng(-26.731959, -49.172847);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pommerode, 13));
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                MarkerSelected(marker);
            }
        });
        AdjustMarkers();
    }

    private void MarkerSelected(Marker marker) {

        // Looks up the place by the Marker instance that addMarker returned when markers were last
        // rebuilt. Nothing is reported when no listener is set.
        Place place = MarkerPlace.get(marker);
        if (Listener != null)
            Listener.PlaceSelected(place);
    }
}
