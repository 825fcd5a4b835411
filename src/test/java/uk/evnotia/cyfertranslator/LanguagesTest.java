/*
 * Checks that choosing languages in main's lists updates the starter's fields. After the activity
 * is destroyed and the app started again, the choices and the three most recent favourites must
 * come back in that order.
 */
package uk.evnotia.cyfertranslator;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Choosing languages in main's lists; the last three chosen head the lists after a restart. */
@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {
    @Test
    public void chosenDestinationIsSetShownAndKeptAcrossARestart() throws Exception {
        ActivityController<main> activity = App.start();
        App.choose(main._cbdest, "French");
        assertEquals("French", main._cbdest._captionpanel.getText());
        assertEquals("French", starter._destlanguage);
        assertEquals("fr", starter._translatedlanguagename);
        App.choose(main._cbsource, "Chinese (Simplified)");
        activity.pause().stop().destroy();

        // App.start resets the process flags, so these values come from the saved settings.
        App.start();
        assertEquals("French", starter._destlanguage);
        assertEquals("fr", starter._translatedlanguagename);
        // The chosen destination is a favourite, so it heads the list.
        assertEquals("French", main._cbdest._getitemtext(0));
        assertEquals("French", main._cbdest._captionpanel.getText());
        assertEquals("zh-CN", starter._getsourcelanguagecode());
    }

    @Test
    public void onlyTheLastThreeChosenComeFirst() throws Exception {
        ActivityController<main> activity = App.start();
        for (String language : new String[] {"German", "Spanish", "Italian", "French", "Italian"}) {
            App.choose(main._cbdest, language);
        }
        // The repeated Italian moves to the front and German, now fourth, is dropped.
        assertEquals(Arrays.asList("Italian", "French", "Spanish"), starter._destfavourites.getObject());
        activity.pause().stop().destroy();

        App.start();
        // Favourites come first, then the rest in the language map's order without them; the
        // destination list has no Auto.
        assertEquals(Arrays.asList("Italian", "French", "Spanish", "English", "German", "Welsh", "Chinese (Simplified)",
                "Portuguese (Brazil)"), main._cbdest._getitems().getObject());
    }
}
