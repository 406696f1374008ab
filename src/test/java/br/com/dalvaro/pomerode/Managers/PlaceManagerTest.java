/*
 * Tests PlaceManager's loading. It parses the category tree, places, photos, addresses and rates
 * from the server. It also starts from the PLACES and CATEGORIES files saved by an earlier load,
 * notifying the listener once from the files and then of the server error. When one file is
 * missing or unreadable, it recovers. forgetManagers between loads plays a fresh start of the app.
 */
package br.com.dalvaro.pomerode.Managers;

import static org.junit.Assert.*;

import br.com.dalvaro.pomerode.AppTestCase;
import br.com.dalvaro.pomerode.Model.Place;
import br.com.dalvaro.pomerode.Model.PlaceCategory;
import br.com.dalvaro.pomerode.Tools.PersistentManager;

import org.junit.Test;

import java.io.File;
import java.text.SimpleDateFormat;

public class PlaceManagerTest extends AppTestCase {

    /**
     * Counts the list updates and the errors PlaceManager reports to it.
     */
    static class Listener implements PlaceManager.PlaceManagerListener {
        int updated, errors;
        public void UserListUpdated(PlaceManager sender) { }
        public void PlacesListUpdated(PlaceManager sender) { updated++; }
        public void PlacesUpdateError() { errors++; }
    }

    @Test
    public void parsesTheCategoryTreeAndThePlaces() throws Exception {
        PlaceManager man = loadPlaces();
        PlaceCategory attractions = man.getCategoryById(3221);
        assertEquals("Museus", attractions.getSubCategories().get(0).getName());
        assertEquals("Parques", attractions.getSubCategories().get(1).getName());
        assertEquals("Zoológico Pomerode", attractions.getPlaces().get(0).getName());
        assertEquals(2, man.getCategoryByName("Festas").getSubCategories().size());
        assertNull(man.getCategoryByName("Nenhuma"));
        assertNull(man.getCategoryById(1));
        assertNull(man.getPlaceById(999));

        Place museum = man.getPlaceById(101);
        assertEquals("http://api.tourism-app.example/Fotos/Foto.ashx?Id=2", museum.getPhotos()[1].getImageURL());
        assertEquals(-26.7405, museum.getLatitude(), 1e-9);
        assertEquals("Ao lado da praça", museum.getAddress().getReference());
        // Only the calendar date of the second rate is compared.
        assertEquals("2026-11-12", new SimpleDateFormat("yyyy-MM-dd").format(museum.getRate().get(1).getDate()));
        assertNull(man.getPlaceById(104).getPhotos());
        // Coordinates that are not numbers stay unknown.
        assertNull(man.getPlaceById(107).getLatitude());
    }

    @Test
    public void startsOfflineFromTheSavedFiles() throws Exception {
        loadPlaces();
        // Clears the singletons while the saved files stay, so the next LoadData starts as a new
        // launch would.
        forgetManagers();
        serverDown(true);
        try {
            Listener listener = new Listener();
            PlaceManager.getInstance().AddListener(listener);
            PlaceManager.getInstance().LoadData();
            // The update from the files arrives inside LoadData itself, before any request could
            // finish.
            assertEquals(1, listener.updated);
            assertEquals("Museu Pomerano", PlaceManager.getInstance().getPlaceById(101).getName());
            // The failed refresh from the server is then reported exactly once.
            waitFor(() -> listener.errors == 1);
        } finally {
            serverDown(false);
        }
    }

    @Test
    public void savedCategoriesWithoutSavedPlacesLoadBothAgain() throws Exception {
        loadPlaces();
        // Only PLACES is deleted; CATEGORIES stays on disk.
        PersistentManager.DocumentFile("PLACES").delete();
        forgetManagers();
        Listener listener = new Listener();
        PlaceManager.getInstance().AddListener(listener);
        PlaceManager.getInstance().LoadData();
        waitFor(() -> listener.updated + listener.errors > 0);
        // Exactly one update, with the places fetched from the server again.
        assertEquals(1, listener.updated);
        assertEquals("Zoológico Pomerode", PlaceManager.getInstance().getCategoryById(3221).getPlaces().get(0).getName());
    }

    @Test
    public void unreadableSavedCategoriesAreDroppedAndLoadedAgain() throws Exception {
        File categories = PersistentManager.DocumentFile("CATEGORIES");
        // An unreadable CATEGORIES file next to an empty but valid PLACES file.
        PersistentManager.WriteToFile(categories, "{not json".getBytes("UTF-8"));
        PersistentManager.WriteToFile(PersistentManager.DocumentFile("PLACES"), "[]".getBytes("UTF-8"));
        PlaceManager.getInstance().LoadData();
        // LoadData deletes the unreadable file before returning; the server load then writes it
        // again and brings the six places.
        assertFalse(categories.exists());
        waitFor(() -> PlaceManager.getInstance().getPlaces() != null && PlaceManager.getInstance().getPlaces().size() == 6);
        assertTrue(categories.exists());
    }
}
