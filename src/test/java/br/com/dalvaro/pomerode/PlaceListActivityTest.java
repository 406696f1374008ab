/*
 * Drives PlaceListActivity through one category with Robolectric. It opens the activity with a
 * CategoryId extra, checks the title and rows, clicks into a subcategory and then a place, and
 * walks back with onBackPressed until the activity finishes. A second test opens a category id
 * that the loaded data lacks. Both tests call AppTestCase's loadPlaces before opening the
 * activity.
 */
package br.com.dalvaro.pomerode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import br.com.dalvaro.pomerode.View.OptionCell;

import org.junit.Test;

public class PlaceListActivityTest extends AppTestCase {

    @Test
    public void browsesSubcategoriesThenPlacesAndBackWalksUp() throws Exception {
        loadPlaces();
        Intent start = intent(PlaceListActivity.class).putExtra("CategoryId", 3221).putExtra("DefaultIcon", R.drawable.atractions);
        PlaceListActivity list = open(PlaceListActivity.class, start);
        ListView items = list.findViewById(R.id.lvItens);
        assertEquals("Atrativos", list.getActionBar().getTitle());
        // Subcategories first, then the category's own places.
        assertEquals(3, items.getAdapter().getCount());
        // Row 0 is not read here; the click below shows it is the subcategory titled Museus.
        assertEquals("Parques", ((OptionCell) items.getAdapter().getView(1, null, items)).getTitle().toString());
        assertEquals("Zoológico Pomerode", ((OptionCell) items.getAdapter().getView(2, null, items)).getTitle().toString());

        shadowOf(items).performItemClick(0);
        assertEquals("Museus", list.getActionBar().getTitle());
        assertEquals(1, items.getAdapter().getCount());
        shadowOf(items).performItemClick(0);
        assertEquals(101, shadowOf(list).getNextStartedActivity().getIntExtra("PlaceId", 0));

        // Back from a subcategory restores the parent's title and all three rows instead of
        // finishing. Only a back at the starting category finishes the activity.
        list.onBackPressed();
        assertEquals("Atrativos", list.getActionBar().getTitle());
        assertEquals(3, items.getAdapter().getCount());
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void anUnknownCategoryLeavesTheListEmpty() throws Exception {
        loadPlaces();
        PlaceListActivity list = open(PlaceListActivity.class, intent(PlaceListActivity.class).putExtra("CategoryId", 9999));
        // For an unknown category the activity leaves the list with no adapter at all, not an
        // empty one.
        assertNull(((ListView) list.findViewById(R.id.lvItens)).getAdapter());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
