/*
 * Checks the About screen's page. It is downloaded, shown and saved under the ABOUT setting, then
 * shown again from that setting while requests fail. A screen destroyed while its download hangs
 * raises no alert, and with nothing saved a connection alert appears instead.
 */
package br.com.dalvaro.pomerode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import br.com.dalvaro.pomerode.Tools.SettingsManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;

public class AboutActivityTest extends AppTestCase {

    /**
     * Reads the HTML last handed to the activity's web view through loadDataWithBaseURL.
     */
    static String shown(AboutActivity about) {
        return shadowOf(about.web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheDownloadedPageAndKeepsItForOfflineUse() throws Exception {
        AboutActivity about = open(AboutActivity.class, intent(AboutActivity.class));
        waitFor(() -> about.loaded);
        assertTrue(shown(about).contains("<h1>Pomerode</h1>"));
        assertTrue(SettingsManager.getDefault().getString("ABOUT").contains("A cidade mais alemã do Brasil."));

        serverDown(true);
        try {
            AboutActivity offline = open(AboutActivity.class, intent(AboutActivity.class));
            assertTrue(shown(offline).contains("<h1>Pomerode</h1>"));
            // Gives a background download time to fail, then drains the main looper, so that any
            // late alert would be seen.
            Thread.sleep(300);
            waitFor(() -> true);
            assertNull(latestAlert());

            SettingsManager.getDefault().remove("ABOUT");
            // A screen left before its download fails shows no alert: a server that never answers
            // holds the download until the screen is gone, then drops it.
            try (ServerSocket silent = new ServerSocket(0)) {
                // Connections to this socket are never accepted, so the request hangs rather than
                // failing at once.
                System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
                Robolectric.buildActivity(AboutActivity.class, intent(AboutActivity.class)).setup().pause().stop().destroy();
            }
            serverDown(true);
            Thread.sleep(300);
            waitFor(() -> true);
            assertNull(latestAlert());

            AboutActivity nothing = open(AboutActivity.class, intent(AboutActivity.class));
            waitFor(() -> latestAlert() != null);
            assertTrue(latestAlert().startsWith("Não foi possivel comunicar com o servidor"));
            assertFalse(nothing.loaded);
        } finally {
            serverDown(false);
        }
    }
}
