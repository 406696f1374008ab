/*
 * Walks the sections of MainActivity's home screen. A tagged button inside svHome picks a
 * ViewPager page, the page sets the title and shows the action bar, and back returns to svHome
 * with the bar hidden. The helpers keep the activity and pager in fields. start opens the activity
 * and waits until the map and gallery fragments hold their data. section clicks a home button and
 * idles the main looper. pagerFragment asks the pager's ViewPagerManager adapter for the current
 * page's fragment. The tests then drill into categories, the map, the gallery and the favourites.
 */
package br.com.dalvaro.pomerode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dalvaro.pomerode.Managers.LoginManager;

import org.junit.Test;

/** The sections of the home screen, behind HomeMenu. */
public class SectionsTest extends AppTestCase {

    MainActivity main;
    ViewPager pager;

    MainActivity start() throws Exception {
        main = open(MainActivity.class, intent(MainActivity.class));
        pager = main.findViewById(R.id.vpSections);
        // Both fragments get their data after the activity opens, so later assertions wait here
        // until neither getter returns null.
        waitFor(() -> main.mapFragment.getPlaces() != null && main.galleryFragment.getPhotos() != null);
        return main;
    }

    void section(int index) {
        // Each home button is found by a tag that holds its section index as a string, 0 to 5 in
        // the order of the titles array below.
        main.findViewById(R.id.svHome).findViewWithTag(String.valueOf(index)).performClick();
        // Runs the tasks the click queued on the main looper, so the page and title have changed
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    android.support.v4.app.Fragment pagerFragment() {
        // The pager's adapter must be a ViewPagerManager, or this cast fails.
        return ((br.com.dalvaro.pomerode.Managers.ViewPagerManager) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    @Test
    public void eachSectionShowsWithItsTitleAndBackReturnsHome() throws Exception {
        start();
        String[] titles = {"Atrações", "Festas", "Servicos", "Mapa", "Galeria", "Favoritos"};
        for (int i = 0; i < titles.length; i++) {
            section(i);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles[i], main.getTitle().toString());
            assertEquals(View.GONE, main.findViewById(R.id.svHome).getVisibility());
            assertTrue(main.getSupportActionBar().isShowing());
            main.onBackPressed();
            assertEquals(View.VISIBLE, main.findViewById(R.id.svHome).getVisibility());
            assertFalse(main.getSupportActionBar().isShowing());
        }
        section(1);
        // Turning the pager directly, without a home button, also updates the title: page 2 gives
        // Servicos.
        pager.setCurrentItem(2);
        assertEquals("Servicos", main.getTitle().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aCategoryShowsItsPlacesWhichOpenAndBackReturnsToTheCategories() throws Exception {
        start();
        section(0);
        RecyclerView categories = (RecyclerView) pagerFragment().getView();
        assertEquals(2, categories.getAdapter().getItemCount());
        // Clicking the second of the two categories swaps the page's view for that category's
        // places. The list reference kept from before again reports two items after back.
        clickItem(categories, 1);
        assertEquals("Natureza", main.getTitle().toString());
        RecyclerView places = (RecyclerView) pagerFragment().getView();
        assertEquals(1, places.getAdapter().getItemCount());
        clickItem(places, 0);
        assertEquals(102, shadowOf(main).getNextStartedActivity().getIntExtra("PlaceId", 0));
        // The first back inside a section leaves the places for the categories; only a second back
        // returns home.
        main.onBackPressed();
        assertEquals("Atrações", main.getTitle().toString());
        assertEquals(2, categories.getAdapter().getItemCount());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.svHome).getVisibility());

        section(1);
        clickItem((RecyclerView) pagerFragment().getView(), 0);
        assertEquals("Festa Pomerana", main.getTitle().toString());
        pager.setCurrentItem(0);
        // Leaving the Festas page and coming back keeps the opened event's title. Back then
        // returns to Festas and stays in the section, with svHome still gone.
        pager.setCurrentItem(1);
        assertEquals("Festa Pomerana", main.getTitle().toString());
        main.onBackPressed();
        assertEquals("Festas", main.getTitle().toString());
        assertEquals(View.GONE, main.findViewById(R.id.svHome).getVisibility());

        section(2);
        RecyclerView services = (RecyclerView) pagerFragment().getView();
        assertEquals(2, services.getAdapter().getItemCount());
    }

    @Test
    public void theMapMarksPlacesWithCoordinatesAndOpensThem() throws Exception {
        start();
        // ShowMap with a null view jumps straight to page 3, the map, without using a home button.
        main.ShowMap(null);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Mapa", main.getTitle().toString());
        ViewGroup markers = (ViewGroup) ((ViewGroup) pagerFragment().getView().findViewById(R.id.map)).getChildAt(0);
        // Five marker rows are expected. Row 1 is Zoológico Pomerode, and its click opens place
        // 102, the same place as the Natureza category's only entry.
        assertEquals(5, markers.getChildCount());
        assertEquals("Zoológico Pomerode", ((TextView) markers.getChildAt(1)).getText().toString());
        markers.getChildAt(1).performClick();
        assertEquals(102, shadowOf(main).getNextStartedActivity().getIntExtra("PlaceId", 0));
    }

    @Test
    public void theGalleryOpensTheSlideshow() throws Exception {
        start();
        section(4);
        RecyclerView photos = (RecyclerView) pagerFragment().getView();
        assertEquals(3, photos.getAdapter().getItemCount());
        clickItem(photos, 2);
        String[] urls = shadowOf(main).getNextStartedActivity().getStringArrayExtra("URLS");
        // The slideshow receives every photo URL in one array, and the third clicked item's URL is
        // at index 2.
        assertEquals("http://api.tourism-app.example/Fotos/Foto.ashx?Id=5", urls[2]);
    }

    @Test
    public void favouritesShowTheUsersPlacesAfterALoginAndEmptyAfterALogOff() throws Exception {
        start();
        LoginManager.getInstance().UserLoggedIn(1, "Maria Schmidt", "maria@pomerode.example");
        section(5);
        // The favourites page fills after the login, so the test polls until its adapter exists
        // and holds the single favourite.
        waitFor(() -> ((RecyclerView) pagerFragment().getView()).getAdapter() != null
                && ((RecyclerView) pagerFragment().getView()).getAdapter().getItemCount() == 1);
        clickItem((RecyclerView) pagerFragment().getView(), 0);
        assertEquals(101, shadowOf(main).getNextStartedActivity().getIntExtra("PlaceId", 0));
        LoginManager.getInstance().UserLogOff();
        // Logging off empties the page back to no adapter, without selecting the section again.
        assertNull(((RecyclerView) pagerFragment().getView()).getAdapter());
    }
}
