/*
 * Exercises the place detail screen and the screens it leads to, with places loaded from the local
 * server first. It covers the fields shown, how the description and address are composed, and the
 * intent behind each action. It also covers the like button when logged out, logged in and
 * failing, sharing through Facebook's dialog, the photo gallery and the slideshow's spinner for
 * each image.
 */
package br.com.dalvaro.pomerode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dalvaro.pomerode.Managers.LoginManager;
import br.com.dalvaro.pomerode.Managers.PlaceManager;
import br.com.dalvaro.pomerode.View.RateView;

import com.facebook.FacebookActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlaceDetailActivityTest extends AppTestCase {

    /**
     * Loads the places first, since the screen looks its place up by the PlaceId extra.
     */
    PlaceDetailActivity detail(int placeId) throws Exception {
        loadPlaces();
        return open(PlaceDetailActivity.class, intent(PlaceDetailActivity.class).putExtra("PlaceId", placeId));
    }

    static String text(PlaceDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlace() throws Exception {
        PlaceDetailActivity d = detail(101);
        assertEquals("Museu Pomerano", text(d, R.id.tvTitle));
        // Description, payment and hours are joined by line breaks; the address adds its reference
        // on a second line.
        assertEquals("A história dos imigrantes pomeranos.\nForma de Pagamento: Dinheiro\nHorário de Atendimento: 9h às 17h",
                text(d, R.id.tvDescription));
        assertEquals("Rua XV de Novembro 100, Centro\nReferencia: Ao lado da praça", text(d, R.id.tvAddress));
        assertEquals("(47) 3387-0000", text(d, R.id.tvPhone));
        assertEquals("museu@pomerode.example", text(d, R.id.tvEmail));
        assertEquals("www.museu.pomerode.example", text(d, R.id.tvSite));
        // The button counts the photos; a place with none hides it, as for place 107 below.
        assertEquals("2 Fotos", text(d, R.id.btPhotos));
        // (4 + 5) / 2, truncated.
        assertEquals(4, ((RateView) d.findViewById(R.id.rate)).getRate());
        ImageView cover = d.findViewById(R.id.ivPhoto);
        // The cover is downloaded, so the wait ends when the bitmap in the view is 320 pixels
        // wide.
        waitFor(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 320);

        PlaceDetailActivity plain = open(PlaceDetailActivity.class, intent(PlaceDetailActivity.class).putExtra("PlaceId", 107));
        assertEquals(View.GONE, plain.findViewById(R.id.btPhotos).getVisibility());
        // Without payment information only the hours line is added.
        assertEquals("Informações e mapas.\nHorário de Atendimento: 8h às 18h", text(plain, R.id.tvDescription));
    }

    @Test
    public void actionsOpenCallMailSiteRatesGalleryAndRoute() throws Exception {
        PlaceDetailActivity d = detail(101);
        d.MakeACall(null);
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("(47) 3387-0000", call.getData().getSchemeSpecificPart());
        d.SendMail(null);
        Intent mail = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("museu@pomerode.example", mail.getData().getSchemeSpecificPart());
        d.OpenSite(null);
        assertEquals("http://www.museu.pomerode.example", shadowOf(d).getNextStartedActivity().getDataString());
        d.ShowRates(null);
        assertEquals(101, shadowOf(d).getNextStartedActivity().getIntExtra("PlaceId", 0));
        d.ShowGallery(null);
        assertEquals(PlaceGalleryActivity.class.getName(), nextStarted(d));

        d.TraceRoute(null);
        // Like the home screen's route, this needs an app for navigation intents.
        assertNull(nextStarted(d));
        installMaps();
        d.TraceRoute(null);
        // The destination is the place's own coordinates.
        assertEquals("google.navigation:q=-26.7405,-49.1768", shadowOf(d).getNextStartedActivity().getDataString());

        // A place without phone, mail or site opens nothing for them.
        PlaceDetailActivity plain = open(PlaceDetailActivity.class, intent(PlaceDetailActivity.class).putExtra("PlaceId", 104));
        plain.MakeACall(null);
        plain.SendMail(null);
        plain.OpenSite(null);
        assertNull(nextStarted(plain));
    }

    @Test
    public void likeOffersLoginToALoggedOutUser() throws Exception {
        PlaceDetailActivity d = detail(102);
        d.Like(null);
        // The positive button of the login offer opens the login screen.
        answerAlert(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextStarted(d));
    }

    @Test
    public void likeTogglesThePlaceAndItsIcon() throws Exception {
        PlaceDetailActivity d = detail(103);
        LoginManager.getInstance().UserLoggedIn(1, "Maria Schmidt", "maria@pomerode.example");
        ImageButton like = d.findViewById(R.id.ibLike);
        d.Like(null);
        // Adding the favourite refreshes the user's list, and the icon turns on once the list
        // holds the place.
        waitFor(() -> PlaceManager.getInstance().getUserList() != null && PlaceManager.getInstance().getUserList().size() > 0);
        assertEquals(R.drawable.likeon, shadowOf(like.getDrawable()).getCreatedFromResId());
        // The server keeps it: the next favourites list has it.
        PlaceManager.getInstance().LoadUserList(1);
        waitFor(() -> PlaceManager.getInstance().getUserList().size() == 2);

        // A second tap removes it, leaving one, turns the icon off and shows no alert.
        d.Like(null);
        waitFor(() -> PlaceManager.getInstance().getUserList().size() == 1);
        assertEquals(R.drawable.like, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aFailedLikeShowsTheServerError() throws Exception {
        PlaceDetailActivity d = detail(103);
        LoginManager.getInstance().UserLoggedIn(1, "Maria Schmidt", "maria@pomerode.example");
        // With requests failing, Like ends in a connection alert; the finally restores the server
        // even if the wait times out.
        serverDown(true);
        try {
            d.Like(null);
            waitFor(() -> latestAlert() != null);
        } finally {
            serverDown(false);
        }
        assertTrue(latestAlert().startsWith("Não foi possivel se conectar"));
    }

    @Test
    public void shareOpensFacebooksDialogWithThePlacesPage() throws Exception {
        PlaceDetailActivity d = detail(102);
        d.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share));
        Intent share = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        // The dialog gets the place's Facebook page link among its extras.
        assertTrue(share.getExtras().toString().contains("https://facebook.example/zoo"));
    }

    @Test
    public void galleryShowsThePhotosAndOpensTheSlideshow() throws Exception {
        loadPlaces();
        PlaceGalleryActivity gallery = open(PlaceGalleryActivity.class, intent(PlaceGalleryActivity.class).putExtra("PlaceId", 106));
        // The gallery fragment's view is its RecyclerView.
        RecyclerView photos = (RecyclerView) gallery.gallery.getView();
        assertEquals(2, photos.getAdapter().getItemCount());
        // Tapping the first photo passes both of the place's photo URLs, in order, to the
        // slideshow.
        clickItem(photos, 0);
        Intent slideshow = shadowOf(gallery).getNextStartedActivity();
        assertArrayEquals(new String[]{"http://api.tourism-app.example/Fotos/Foto.ashx?Id=5",
                "http://api.tourism-app.example/Fotos/Foto.ashx?Id=6"}, slideshow.getStringArrayExtra("URLS"));
    }

    @Test
    public void slideshowShowsASpinnerUntilEachImageLoads() throws Exception {
        // The second photo is not on the server.
        String[] urls = {"http://api.tourism-app.example/Fotos/Foto.ashx?Id=1", "http://api.tourism-app.example/Fotos/Foto.ashx?Id=99"};
        // The pager creates a fragment for each URL at once, so both views exist before any image
        // loads.
        AsyncSlideShowActivity show = open(AsyncSlideShowActivity.class, intent(AsyncSlideShowActivity.class).putExtra("URLS", urls));
        ViewPager pager = show.findViewById(R.id.vpPhotos);
        assertEquals(2, pager.getAdapter().getCount());
        View first = show.getSupportFragmentManager().getFragments().get(0).getView();
        View second = show.getSupportFragmentManager().getFragments().get(1).getView();
        // The first spinner hides once its image is shown.
        waitFor(() -> first.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
        assertEquals(320, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.ivPhoto)).getDrawable()).getBitmap().getWidth());
        // The missing photo's spinner stays visible after its download has had time to fail.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, second.findViewById(R.id.pbLoading).getVisibility());
    }
}
