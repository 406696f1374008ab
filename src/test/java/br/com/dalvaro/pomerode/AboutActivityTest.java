package br.com.dalvaro.pomerode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import br.com.dalvaro.pomerode.Tools.SettingsManager;

import org.junit.Test;

public class AboutActivityTest extends AppTestCase {

    static String shown(AboutActivity about) {
        return shadowOf((WebView) about.web).getLastLoadData().data;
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
            Thread.sleep(300);
            waitFor(() -> true);
            assertNull(latestAlert());

            SettingsManager.getDefault().remove("ABOUT");
            AboutActivity nothing = open(AboutActivity.class, intent(AboutActivity.class));
            waitFor(() -> latestAlert() != null);
            assertTrue(latestAlert().startsWith("Não foi possivel comunicar com o servidor"));
            assertFalse(nothing.loaded);
        } finally {
            serverDown(false);
        }
    }
}
