/*
 * Shows one place's details and offers actions on it. The place is looked up through PlaceManager
 * from the integer "PlaceId" extra. onCreate fills the text views, loads the first photo through
 * AsyncImageLoader, labels the photo-count button, shows the average rating, and turns the like
 * icon on when the logged-in user's list holds the place. The handlers and menu below all read the
 * same place held in pc. They pass its id to the gallery and rates screens, or build dial, mail,
 * browser, navigation and Facebook share requests from its fields.
 */
package br.com.dalvaro.pomerode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dalvaro.pomerode.Managers.LoginManager;
import br.com.dalvaro.pomerode.Managers.PlaceManager;
import br.com.dalvaro.pomerode.Model.Place;
import br.com.dalvaro.pomerode.Model.PlaceAddress;
import br.com.dalvaro.pomerode.Model.PlaceRate;
import br.com.dalvaro.pomerode.Tools.AsyncImageLoader;
import br.com.dalvaro.pomerode.View.RateView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class PlaceDetailActivity extends AppCompatActivity {

    /**
     * Place found in onCreate; every handler below reads it, so they rely on onCreate having
     * looked one up from a positive "PlaceId".
     */
    Place pc;

    TextView tvTitle;
    TextView tvAddress;
    TextView tvPhone;
    TextView tvDescription;
    TextView tvUrl;
    TextView tvMail;
    ImageView ivPhoto;
    Button btPhotos;
    RateView rates;

    ImageButton ibLike;

    /**
     * Loads an image from a URL into ivPhoto; onCreate gives it the bundled missinglarge bitmap as
     * its default image before any URL is set.
     */
    AsyncImageLoader photoLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_detail);

        tvTitle = findViewById(R.id.tvTitle);
        tvAddress = findViewById(R.id.tvAddress);
        tvPhone = findViewById(R.id.tvPhone);
        tvMail = findViewById(R.id.tvEmail);
        tvDescription = findViewById(R.id.tvDescription);
        tvUrl = findViewById(R.id.tvSite);
        ivPhoto = findViewById(R.id.ivPhoto);
        btPhotos = findViewById(R.id.btPhotos);
        photoLoader = new AsyncImageLoader(ivPhoto);

        ibLike = findViewById(R.id.ibLike);
        rates = findViewById(R.id.rate);

        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.missinglarge);
        photoLoader.setDefaultImage(bit);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent i = getIntent();

        // A missing extra yields 0, which the check below treats as no place, leaving the views as
        // the layout defines them.
        int placeId = i.getIntExtra("PlaceId", 0);
        if(placeId > 0){
            pc = PlaceManager.getInstance().getPlaceById(placeId);

            tvTitle.setText(pc.getName());

            // Payment method and opening hours are each appended on their own new line only when
            // they are non-null and non-empty.
            String descricao = pc.getDescription();

            if(pc.getPaymentmethod() != null && !pc.getPaymentmethod().isEmpty()){
                descricao += "\nForma de Pagamento: " + pc.getPaymentmethod();
            }
            if(pc.getOpenhour() != null && !pc.getOpenhour().isEmpty()){
                descricao += "\nHorário de Atendimento: " + pc.getOpenhour();
            }

            tvDescription.setText(descricao);


            // Address text is the street, then " number", then ", neighbour", then the reference
            // on a new line, each part only when present; street "Rua A", number 10, neighbour
            // "Centro" gives "Rua A 10, Centro".
            if(pc.getAddress() != null){
                PlaceAddress add = pc.getAddress();
                String address = add.getStreet();
                if(add.getNumber() != null){
                    address += " " + add.getNumber();
                }
                if(add.getNeighbour() != null){
                    address += ", " + add.getNeighbour();
                }
                if(add.getReference() != null && !add.getReference().isEmpty()){
                    address += "\nReferencia: " + add.getReference();
                }
                tvAddress.setText(address);
            }

            tvPhone.setText(pc.getPhone());
            tvMail.setText(pc.getEmail());
            tvUrl.setText(pc.getUrl());




            // Only the first photo is displayed; the button shows the count, singular for one and
            // plural otherwise (3 photos gives "3 Fotos"), and it is removed from the layout when
            // there are none.
            if(pc.getPhotos() != null && pc.getPhotos().length > 0){
                photoLoader.setImgURL(pc.getPhotos()[0].getImageURL());

                int c = pc.getPhotos().length;
                if(c == 1){
                    btPhotos.setText("1 Foto");
                }else{
                    btPhotos.setText(c + " Fotos");
                }
            }else {
                btPhotos.setVisibility(View.GONE);
            }


            // Average rating by integer division, so the fraction is dropped: rates 4, 5 and 5 sum
            // to 14, and 14 / 3 gives 4.
            if(pc.getRate() != null && pc.getRate().size() > 0){
                int ratesResult = 0;
                for(PlaceRate rate : pc.getRate()){
                    ratesResult += rate.getRate();
                }
                ratesResult = ratesResult / pc.getRate().size();
                rates.setRate(ratesResult);

            }
        }



        // This check runs outside the placeId block; the icon is switched on only when a user is
        // logged in and PlaceManager's user list contains pc, otherwise the layout's icon stays.
        if(LoginManager.getInstance().getCurrentUser() != null &&  PlaceManager.getInstance().getUserList() != null && PlaceManager.getInstance().getUserList().contains(pc)){
            ibLike.setImageResource(R.drawable.likeon);
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        return true;
    }


    /**
     * Home goes back, and the share item opens Facebook's ShareDialog; true is returned for every
     * item, so none is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {



        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }else if(item.getItemId() == R.id.menu_item_share){





            ShareDialog shareDialog = new ShareDialog(this);

            // The callback is registered with a CallbackManager created just for this call.
            shareDialog.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException error) {

                }
            });



            // Link content is built only when the dialog can show it. The title is the place name.
            // The URL prefers the Facebook page, then the website, and no URL is set when both are
            // null or empty.
            if (ShareDialog.canShow(ShareLinkContent.class)) {


                ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentTitle(pc.getName())
                .setContentDescription(pc.getName() + " em Pomerode");



                if(pc.getFacebook() != null && !pc.getFacebook().equals("")){
                    builder.setContentUrl(Uri.parse(pc.getFacebook()));
                }else if(pc.getUrl() != null && !pc.getUrl().equals("")){
                    builder.setContentUrl(Uri.parse(pc.getUrl()));
                }

                shareDialog.show(builder.build());


            }
        }
        return true;
    }


    /**
     * Has the shape of a view click handler. With no logged-in user it offers a dialog leading to
     * LoginActivity. Otherwise it asks PlaceManager to add pc to the current user's list. In the
     * callback, the wasAdded flag picks the likeon or like icon. An error there, or an exception
     * while starting the request, goes to ServerError.
     */
    public void Like(View v){

        if(LoginManager.getInstance().getCurrentUser() == null){


            new AlertDialog.Builder(this)
            .setTitle("Login")
            .setMessage("Você precisa estar logado para curtir. Quer logar agora?")
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    OpenLogin();

                }})
            .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_info).show();

        }else{

            try {
                PlaceManager.getInstance().AddPlaceToUserList(pc,LoginManager.getInstance().getCurrentUser().getId(),  new PlaceManager.OnPlaceChangedOnUserList() {
                    @Override
                    public void PlaceAdded(Place place, boolean wasAdded, String error) {
                        if(error == null){
                            if(wasAdded){
                                ibLike.setImageResource(R.drawable.likeon);
                            }else{
                                ibLike.setImageResource(R.drawable.like);
                            }

                        }else{
                            ServerError();
                        }
                    }
                });
            }catch(Exception ex){
                ServerError();
            }


        }
    }

    /**
     * Starts LoginActivity on top of this screen without finishing it, so going back returns here.
     */
    void OpenLogin(){
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }


    /**
     * Only the id is passed; the gallery screen looks the place up itself through PlaceManager.
     */
    public void ShowGallery(View v){

        Intent i = new Intent(this, PlaceGalleryActivity.class);
        i.putExtra("PlaceId", pc.getId());
        startActivity(i);
    }

    public void TraceRoute(View v){
        // Builds a navigation URI from the coordinates, e.g. latitude 1.5 and longitude 2.5 give
        // "google.navigation:q=1.5,2.5"; it is limited to the Google Maps package and started only
        // when an activity resolves it, otherwise the tap does nothing.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + pc.getLatitude() + "," + pc.getLongitude());
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    /**
     * Opens the ratings list for this place by id; that screen looks the place up again itself.
     */
    public void ShowRates(View v){
        Intent i = new Intent(this, RatesListActivity.class);
        i.putExtra("PlaceId", pc.getId());
        startActivity(i);
    }

    public void OpenSite(View v){
        if(pc.getUrl() != null && !pc.getUrl().equals("")){
            String url = pc.getUrl();
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            Intent intentUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intentUrl);
        }

    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in, without placing the call; nothing
     * happens when the phone is null or empty.
     */
    public void MakeACall(View v){
        if(pc.getPhone() != null && !pc.getPhone().equals("")){
            try {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", pc.getPhone(), null));
                startActivity(dialIntent);
            }catch (SecurityException ex){

            }
        }
    }


    /**
     * Opens a chooser of mail apps for a mailto URI addressed to the place's email, only when one
     * is set.
     */
    public void SendMail(View v){
        if(pc.getEmail() != null && !pc.getEmail().equals("")){


            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", pc.getEmail(), null));

            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        }
    }

    /**
     * Shows a one-button informational dialog; pressing OK only dismisses it.
     */
    void Alert(String title, String message){

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_info).show();

    }


    /**
     * After the connection-error dialog it logs out of the Facebook SDK login, which is the fully
     * qualified com.facebook LoginManager and not the app's own Managers.LoginManager.
     */
    void ServerError(){
        Alert("Erro", "Não foi possivel se conectar ao servidor neste momento. Verifique sua conexao com a internet e tente novamente.");
        com.facebook.login.LoginManager.getInstance().logOut();
    }

}
