/*
 * Covers MainActivity and the splash screen. It checks the splash delay before the home screen
 * opens and that a destroyed home screen ignores new place data. It also checks the three-day
 * forecast, the category buttons and their icons, and the contact mail chooser. The route to the
 * city must open only when an app can handle navigation intents.
 */
package br.com.dalvaro.pomerode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import br.com.dalvaro.pomerode.Managers.PlaceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

public class MainActivityTest extends AppTestCase {

    @Test
    public void splashOpensMainAfterFourSeconds() {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        // 3.9 seconds is just short of the delay, so nothing has started yet; another 0.2 seconds
        // crosses four seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void aClosedHomeScreenIsNoLongerToldOfNewPlaces() throws Exception {
        loadPlaces();
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        // A screen still listening would build a new category adapter on the update; assertSame
        // shows it was not replaced.
        Object shown = closed.get().catAdapter;
        closed.pause().stop().destroy();
        // With the saved files, the places load at once.
        PlaceManager.getInstance().LoadData();
        assertSame(shown, closed.get().catAdapter);
    }

    @Test
    public void showsTheForecastOfThreeDays() throws Exception {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        TextView today = main.findViewById(R.id.wtToday).findViewById(R.id.tvTemperature);
        TextView dayAfter = main.findViewById(R.id.wtDayAfter).findViewById(R.id.tvTemperature);
        // Waiting on the third day's text and then reading the first assumes all days are filled
        // in one update.
        waitFor(() -> dayAfter.getText().length() > 0);
        assertEquals("29°", today.getText().toString());
        assertEquals("25°", dayAfter.getText().toString());
    }

    @Test
    public void categoryButtonsOpenTheirListWithTheirIcon() {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        // Buttons are found by their category id tag; the extras carry that id and the default
        // icon for the list.
        main.findViewById(R.id.svHome).findViewWithTag("3223").performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaceListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3223, list.getIntExtra("CategoryId", 0));
        assertEquals(R.drawable.food, list.getIntExtra("DefaultIcon", 0));

        main.findViewById(R.id.svHome).findViewWithTag("3227").performClick();
        assertEquals(R.drawable.services, shadowOf(main).getNextStartedActivity().getIntExtra("DefaultIcon", 0));
    }

    @Test
    public void contactOpensAnEmailChooser() {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_contact));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("turismo@prefeitura.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void routeOpensNavigationOnlyWhenMapsCanShowIt() {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        // With no app for navigation intents nothing starts, and no exception is raised.
        main.ShowRoute(null);
        assertNull(nextStarted(main));

        installMaps();
        main.ShowRoute(null);
        Intent navigation = shadowOf(main).getNextStartedActivity();
        assertEquals("google.navigation:q=-26.744081,-49.174525", navigation.getData().toString());
    }
}
