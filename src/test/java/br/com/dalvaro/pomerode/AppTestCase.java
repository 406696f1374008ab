package br.com.dalvaro.pomerode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.dalvaro.pomerode.Managers.GalleryManager;
import br.com.dalvaro.pomerode.Managers.LoginManager;
import br.com.dalvaro.pomerode.Managers.PlaceManager;
import br.com.dalvaro.pomerode.Tools.Cachier;
import br.com.dalvaro.pomerode.Tools.PersistentManager;
import br.com.dalvaro.pomerode.Tools.SettingsManager;

import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server once, as the proxy of the app's hosts, and gives each test the
 * app's fresh state, as a new start of the app would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static StandInServer server;

    protected Application app;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = new StandInServer(0);
        }
        server.useAsProxy();
        app = RuntimeEnvironment.getApplication();
        // Granted at install on a device.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        // No Google Play services here: its advertising id service can't be bound.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Keeps the Facebook SDK's own background requests from running.
        FacebookSdk.setExecutor(command -> { });
        FacebookSdk.sdkInitialize(app);
        forgetManagers();
        PersistentManager.Initialize(app);
        Cachier.Initialize(app);
        SettingsManager.InitSettings(app);
    }

    /** Drops the managers' singletons, as a new start of the app would. */
    protected static void forgetManagers() throws Exception {
        for (Class<?> singleton : new Class<?>[]{PlaceManager.class, LoginManager.class, GalleryManager.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("Instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper until done holds: downloads finish on real threads. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Loads the places and categories from the server, as MainActivity does at start. */
    protected static PlaceManager loadPlaces() throws InterruptedException {
        PlaceManager.getInstance().LoadData();
        waitFor(() -> PlaceManager.getInstance().getPlaces() != null);
        return PlaceManager.getInstance();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent intent(Class<?> type) {
        return new Intent(app, type);
    }

    /** Lays the list out, as a screen would, and taps the row at position. */
    protected static void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    protected static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    protected static void answerAlert(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app that shows Maps' navigation intents. */
    protected void installMaps() {
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Navigation");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("google.navigation");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, filter);
    }

    /** Points the app's hosts at a closed port, so that every request fails, until restored. */
    protected static void serverDown(boolean down) {
        String port = String.valueOf(down ? 1 : server.getPort());
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyPort", port);
    }
}
