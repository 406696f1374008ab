/*
 * Shows a place's photos in a GalleryFragment and, when one is picked, opens
 * AsyncSlideShowActivity with the image URLs of every photo. The place comes from PlaceManager by
 * the "PlaceId" extra, and the fragment is found by id, so it must be declared in
 * activity_place_gallery.
 */
package br.com.dalvaro.pomerode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import br.com.dalvaro.pomerode.Adapters.GalleryAdapter;
import br.com.dalvaro.pomerode.Fragments.GalleryFragment;
import br.com.dalvaro.pomerode.Managers.PlaceManager;
import br.com.dalvaro.pomerode.Model.GalleryPhoto;
import br.com.dalvaro.pomerode.Model.Place;

public class PlaceGalleryActivity extends AppCompatActivity implements GalleryAdapter.OnGalleryPhotoSelected{

    Place place;

    GalleryFragment gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_gallery);

        gallery = (GalleryFragment)   getSupportFragmentManager().findFragmentById(R.id.GalleryList);

        Intent i = getIntent();
        int placeId = i.getIntExtra("PlaceId", 0);
        if(placeId > 0){
            place = PlaceManager.getInstance().getPlaceById(placeId);
            gallery.setPhotos(place.getPhotos());
        }
    }



    @Override
    public void GalleryPhotoSelected(GalleryPhoto photo) {


        // Copies each photo's image URL in the fragment's order into the array sent under "URLS";
        // the picked photo itself is not passed.
        String[] urls = new String[gallery.getPhotos().length];
        for(int i = 0; i< gallery.getPhotos().length; i++){
            urls[i] = gallery.getPhotos()[i].getImageURL();
        }

        Intent slideShow = new Intent(this, AsyncSlideShowActivity.class);
        slideShow.putExtra("URLS", urls);
        startActivity(slideShow);


    }
}
