/*
 * Tests the rating screens end to end. RatesListActivity lists a place's rates and puts the add
 * item behind a login. WriteCommentActivity sends a new rate while it shows a loading view. The
 * result is checked in the list after it resumes and in the data PlaceManager reloads. Each test
 * that writes signs a user in directly through LoginManager's UserLoggedIn, not through the login
 * screen. The last test makes the send fail with serverDown and expects the write screen to stay
 * open with an alert.
 */
package br.com.dalvaro.pomerode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dalvaro.pomerode.Managers.LoginManager;
import br.com.dalvaro.pomerode.Managers.PlaceManager;
import br.com.dalvaro.pomerode.Model.PlaceRate;
import br.com.dalvaro.pomerode.View.RateCell;
import br.com.dalvaro.pomerode.View.RateView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class RatesTest extends AppTestCase {

    @Test
    public void listsThePlacesRatesAndOffersLoginBeforeWriting() throws Exception {
        loadPlaces();
        RatesListActivity rates = open(RatesListActivity.class, intent(RatesListActivity.class).putExtra("PlaceId", 101));
        ListView list = rates.findViewById(R.id.lvRates);
        assertEquals(2, list.getAdapter().getCount());
        RateCell cell = (RateCell) list.getAdapter().getView(0, null, list);
        assertEquals("Ana", ((TextView) cell.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Obrigado!", ((TextView) cell.findViewById(R.id.tvAnswer)).getText().toString());
        assertEquals(4, ((RateView) cell.findViewById(R.id.rate)).getRate());

        // With nobody logged in, the add item raises an alert, and its positive button leads to
        // LoginActivity instead of a write screen.
        rates.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_add));
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextStarted(rates));

        LoginManager.getInstance().UserLoggedIn(1, "Maria Schmidt", "maria@pomerode.example");
        // Once a user is logged in, the same item skips the alert and starts an activity that
        // carries the place's id.
        rates.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_add));
        assertEquals(101, shadowOf(rates).getNextStartedActivity().getIntExtra("PlaceId", 0));
    }

    @Test
    public void aWrittenRateIsSavedAndShowsOnReturnAndInTheNextList() throws Exception {
        loadPlaces();
        LoginManager.getInstance().UserLoggedIn(1, "Maria Schmidt", "maria@pomerode.example");
        // A controller is used instead of open so the list can be paused while the write screen
        // runs and resumed afterwards. The resume is what must bring the new rate into the list.
        ActivityController<RatesListActivity> rates = Robolectric.buildActivity(RatesListActivity.class,
                intent(RatesListActivity.class).putExtra("PlaceId", 103)).setup();
        ListView list = rates.get().findViewById(R.id.lvRates);
        assertEquals(1, list.getAdapter().getCount());
        rates.pause();

        WriteCommentActivity write = open(WriteCommentActivity.class, intent(WriteCommentActivity.class).putExtra("PlaceId", 103));
        // Clicking the RateView's child at index 3 (the fourth) must give a rate of 4, as read
        // back from the new cell below.
        RateView stars = write.findViewById(R.id.rate);
        ((android.view.ViewGroup) stars).getChildAt(3).performClick();
        ((EditText) write.findViewById(R.id.etComment)).setText("Vista linda");
        write.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_save));
        // The loading view shows as soon as save is chosen. It hides again only when the answer's
        // alert appears, so the test waits for the alert.
        assertEquals(View.VISIBLE, write.findViewById(R.id.rlLoading).getVisibility());
        waitFor(() -> latestAlert() != null);
        assertEquals(View.GONE, write.findViewById(R.id.rlLoading).getVisibility());
        assertEquals("Obrigado por sua participação!", latestAlert());
        assertFalse(write.isFinishing());
        // The write screen finishes only when the thank-you alert is accepted, not when the send
        // itself succeeds.
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(write.isFinishing());

        rates.resume();
        assertEquals(2, list.getAdapter().getCount());
        RateCell cell = (RateCell) list.getAdapter().getView(1, null, list);
        assertEquals("Vista linda", ((TextView) cell.findViewById(R.id.tvComment)).getText().toString());
        assertEquals(4, ((RateView) cell.findViewById(R.id.rate)).getRate());

        // The server keeps it, with the user's name.
        PlaceManager.getInstance().LoadData();
        // LoadData fills the places later, so the count is polled. The new rate comes last, at
        // index 1, after the single rate that was listed before.
        waitFor(() -> PlaceManager.getInstance().getPlaceById(103).getRate().size() == 2);
        PlaceRate saved = PlaceManager.getInstance().getPlaceById(103).getRate().get(1);
        assertEquals("Maria Schmidt", saved.getClient());
        assertEquals(4, saved.getRate());
    }

    @Test
    public void aRateThatFailsToSendKeepsTheScreenAndAlerts() throws Exception {
        loadPlaces();
        LoginManager.getInstance().UserLoggedIn(1, "Maria Schmidt", "maria@pomerode.example");
        WriteCommentActivity write = open(WriteCommentActivity.class, intent(WriteCommentActivity.class).putExtra("PlaceId", 104));
        // serverDown is reset in finally, so a failing wait cannot leave later tests without a
        // server.
        serverDown(true);
        try {
            write.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_save));
            waitFor(() -> latestAlert() != null);
        } finally {
            serverDown(false);
        }
        assertTrue(latestAlert().startsWith("Não foi possivel enviar seu comentário"));
        assertEquals(View.GONE, write.findViewById(R.id.rlLoading).getVisibility());
        assertFalse(write.isFinishing());
        // The failed send added nothing locally, so place 104 still has no rates.
        assertEquals(0, PlaceManager.getInstance().getPlaceById(104).getRate().size());
    }
}
