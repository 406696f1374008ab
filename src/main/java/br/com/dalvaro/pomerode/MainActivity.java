package br.com.dalvaro.pomerode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;

import br.com.dalvaro.pomerode.Adapters.GalleryAdapter;
import br.com.dalvaro.pomerode.Adapters.PlaceCategoryAdapter;
import br.com.dalvaro.pomerode.Adapters.PlaceListAdapter;
import br.com.dalvaro.pomerode.Fragments.GalleryFragment;
import br.com.dalvaro.pomerode.Fragments.ListFragment;
import br.com.dalvaro.pomerode.Fragments.MapFragment;
import br.com.dalvaro.pomerode.Managers.GalleryManager;
import br.com.dalvaro.pomerode.Managers.LoginManager;
import br.com.dalvaro.pomerode.Managers.PlaceManager;
import br.com.dalvaro.pomerode.Managers.ViewPagerManager;
import br.com.dalvaro.pomerode.Managers.WeatherManager;
import br.com.dalvaro.pomerode.Model.Gallery;
import br.com.dalvaro.pomerode.Model.GalleryPhoto;
import br.com.dalvaro.pomerode.Model.Place;
import br.com.dalvaro.pomerode.Model.PlaceCategory;
import br.com.dalvaro.pomerode.Model.User;
import br.com.dalvaro.pomerode.Model.Weather;
import br.com.dalvaro.pomerode.Tools.Cachier;
import br.com.dalvaro.pomerode.Tools.PersistentManager;
import br.com.dalvaro.pomerode.Tools.SettingsManager;
import br.com.dalvaro.pomerode.View.WeatherView;

import com.facebook.FacebookSdk;

public class MainActivity extends AppCompatActivity implements
        PlaceManager.PlaceManagerListener,
        PlaceCategoryAdapter.PlaceCategoryAdapterListener,
        PlaceListAdapter.OnPlaceListAdapter,
        GalleryManager.GalleryManagerListener,
        GalleryAdapter.OnGalleryPhotoSelected,
        LoginManager.ILoginManagerListener,
        WeatherManager.IWeatherDelegate
{



    ListFragment categoriesFragment;
    MapFragment mapFragment;
    ListFragment partyFragment;
    ListFragment infoFragment;
    ListFragment likesFragment;
    GalleryFragment galleryFragment;

    ScrollView svHome;
    ViewPager pager;

    ActionBar actionBar;

    String[] titles;

    PlaceCategoryAdapter catAdapter;
    PlaceCategoryAdapter partyAdapter;

    WeatherManager weatherManager;
    WeatherView[] wvs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FacebookSdk.sdkInitialize(getApplicationContext());

        //Inicializando persistencia, cache e configuracoes
        PersistentManager.Initialize(this);
        Cachier.Initialize(this);
        SettingsManager.InitSettings(this);


        titles = new String[]{
              "Atrações", "Festas", "Servicos", "Mapa", "Galeria", "Favoritos"
        };

        categoriesFragment = new ListFragment();
        mapFragment = new MapFragment();
        partyFragment  = new ListFragment();
        infoFragment = new ListFragment();
        likesFragment = new ListFragment();
        galleryFragment = new GalleryFragment();

        mapFragment.setListener(this);

        svHome = findViewById(R.id.svHome);
        pager = findViewById(R.id.vpSections);
        ViewPagerManager pagerManager = new ViewPagerManager(getSupportFragmentManager());
        pagerManager.getFragments().add(categoriesFragment);
        pagerManager.getFragments().add(partyFragment);
        pagerManager.getFragments().add(infoFragment);
        pagerManager.getFragments().add(mapFragment);
        pagerManager.getFragments().add(galleryFragment);
        pagerManager.getFragments().add(likesFragment);
        pager.setAdapter(pagerManager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AdjustTitle(position);
            }
        });

        PlaceManager.getInstance().AddListener(this);
        PlaceManager.getInstance().LoadData();

        GalleryManager.getInstance().LoadGalleries(this);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.hide();

        if(LoginManager.getInstance().getCurrentUser()!=null) PlaceManager.getInstance().LoadUserList(LoginManager.getInstance().getCurrentUser().getId());

        LoginManager.getInstance().AddListener(this);

        weatherManager = new WeatherManager();
        weatherManager.setDelegate(this);
        weatherManager.LoadWeathers();

        wvs = new WeatherView[3];
        wvs[0] = findViewById(R.id.wtToday);
        wvs[1] = findViewById(R.id.wtTomorrow);
        wvs[2] = findViewById(R.id.wtDayAfter);
    }


    @Override
    protected void onDestroy() {
        PlaceManager.getInstance().RemoveListener(this);
        LoginManager.getInstance().RemoveListener(this);
        super.onDestroy();
    }

    @Override
    public void WeathersUpdated(Weather[] weathers) {
        if(weathers == null) return;

        for(int i = 0; i<3 && i<weathers.length;i++) {
            wvs[i].SetDay(weathers[i].getDay());
            wvs[i].SetTemperature((int)weathers[i].getTemperature());
            wvs[i].SetIcon(getDrawable(weatherManager.WeatherIcon(weathers[i].getInfo())));
        }
    }

    public void HomeMenu(View v) {

        ShowSection(Integer.parseInt(v.getTag().toString()));
    }

    private void ShowSection(int pos) {
        actionBar.show();
        svHome.setVisibility(View.GONE);
        pager.setCurrentItem(pos, false);
        AdjustTitle(pos);
    }

    private void AdjustTitle(int pos) {
        setTitle(titles[pos]);
    }

    public void ShowMap(View v) {

        ShowSection(3);
    }

    @Override
    public void onBackPressed() {

        if (svHome.getVisibility() == View.GONE) {
            if (pager.getCurrentItem() == 0 && categoriesFragment.getAdapter() != catAdapter) {
                categoriesFragment.setAdapter(catAdapter);
                setTitle(titles[0] = "Atrações");
            } else if (pager.getCurrentItem() == 1 && partyFragment.getAdapter() != partyAdapter) {
                partyFragment.setAdapter(partyAdapter);
                setTitle(titles[1] = "Festas");
            } else {
                svHome.setVisibility(View.VISIBLE);
                actionBar.hide();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void OptionSelected(View v) {

        int opt = Integer.parseInt(v.getTag().toString());

        Intent intent = new Intent(this,PlaceListActivity.class);
        intent.putExtra("CategoryId",opt);
        intent.putExtra("DefaultIcon", ResourceForCategory(opt));
        startActivity(intent);

    }

    int ResourceForCategory(int cat) {

        switch (cat) {
            case 3221: return R.drawable.atractions;
            case 3222: return R.drawable.hotel;
            case 3223: return R.drawable.food;
            case 3224: return R.drawable.shopping;
            case 3225: return R.drawable.guides;
            case 3226: return R.drawable.events;
        }

        return R.drawable.services;
    }

    public void ShowRoute(View v) {

        Uri gmmIntentUri = Uri.parse("google.navigation:q=-26.744081,-49.174525");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    public void ShowAbout(View v) {

        startActivity(new Intent(this,AboutActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_contato, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home)
        {
            if (id == R.id.menu_item_contact) {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "turismo@prefeitura.example", null));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "App Pomerode");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Corpo do Email");
                startActivity(Intent.createChooser(sendIntent, "Enviar email..."));
            }
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void PlacesListUpdated(PlaceManager man) {

        Bitmap placeholder = BitmapFactory.decodeResource(this.getResources(), R.drawable.missing);

        catAdapter = new PlaceCategoryAdapter(man.getCategoryByName("Atrações").getSubCategories(), this);
        categoriesFragment.setAdapter(catAdapter);
        partyAdapter = new PlaceCategoryAdapter(man.getCategoryByName("Festas").getSubCategories(), this);
        partyFragment.setAdapter(partyAdapter);
        infoFragment.setAdapter(new PlaceListAdapter(man.getCategoryByName("Servicos").getPlaces(), this, placeholder));
        mapFragment.setPlaces(man.getPlaces());
    }

    @Override
    public void PlacesUpdateError() {

    }

    @Override
    public void GalleryManagerUpdateGalleries(Gallery[] updated) {

        if(updated!=null && updated.length>0)
        galleryFragment.setPhotos(updated[0].getPhotos());
    }

    @Override
    public void GalleryPhotoSelected(GalleryPhoto photo) {
        String[] urls = new String[galleryFragment.getPhotos().length];
        for(int i = 0; i<galleryFragment.getPhotos().length; i++) {
            urls[i] = galleryFragment.getPhotos()[i].getImageURL();
        }

        Intent intent = new Intent(this,AsyncSlideShowActivity.class);
        intent.putExtra("URLS", urls);

        startActivity(intent);
    }

    @Override
    public void UserListUpdated(PlaceManager man) {

        Bitmap placeholder = BitmapFactory.decodeResource(this.getResources(), R.drawable.missing);
        likesFragment.setAdapter(new PlaceListAdapter(man.getUserList(), this,placeholder));
    }

    @Override
    public void PlaceCategorySelected(PlaceCategoryAdapter adapter,PlaceCategory category) {

        Bitmap placeholder = BitmapFactory.decodeResource(this.getResources(), R.drawable.missing);

        if(adapter == catAdapter){
            categoriesFragment.setAdapter(new PlaceListAdapter(category.getPlaces(), this, placeholder));
            setTitle(titles[0] = category.getName());

        }else {
            if(adapter == partyAdapter) {

                partyFragment.setAdapter(new PlaceListAdapter(category.getPlaces(), this, placeholder));
                setTitle(titles[1] = category.getName());

            }
        }
    }

    @Override
    public void PlaceSelected(Place place) {

        Intent intent = new Intent(this,PlaceDetailActivity.class);
        intent.putExtra("PlaceId",place.getId());
        startActivity(intent);
    }

    @Override
    public void UserLoggedIn(User user) {

        PlaceManager.getInstance().LoadUserList(user.getId());
    }

    @Override
    public void UserLogOff() {

        likesFragment.setAdapter(null);
    }

}
