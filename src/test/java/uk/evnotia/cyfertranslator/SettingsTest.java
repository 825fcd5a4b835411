/*
 * Checks that every setting and both favourites lists survive a save followed by a fresh start,
 * and how processsetting handles a single key=value line.
 */
package uk.evnotia.cyfertranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Settings and favourites saved and loaded by the starter. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void everySettingAndTheFavouritesRoundTrip() throws Exception {
        App.start();
        // Robolectric gives each test empty storage, so nothing has been saved yet and
        // loadsettings reports false.
        assertFalse(starter._loadsettings());
        starter._sourcelanguage = "Auto";
        starter._destlanguage = "German";
        starter._originaltextsize = 18;
        starter._translatedtextsize = 20;
        starter._originalrotation = 90;
        starter._translatedrotation = 180;
        starter._savetranslatedtext = false;
        starter._timestamps = true;
        starter._flashstopstartbutton = false;
        starter._speakaloud = true;
        starter._shownautowarning = true;
        starter._askedtousetranslation = true;
        starter._askedtoshowhints = true;
        starter._useapptranslation = true;
        starter._devicelanguage = "fr";
        starter._sourcefavourites.Add("Auto");
        starter._destfavourites.Add("German");
        starter._destfavourites.Add("Welsh");
        assertTrue(starter._savesettings());
        starter._savefavourites();

        // Without clearing these, the asserts below could pass on values still held in memory;
        // with them cleared, the next App.start() goes through starting up again.
        starter.processBA = null;
        main.processGlobalsRun = false;
        App.start();
        assertEquals("Auto", starter._sourcelanguage);
        // Auto has no language code: getsourcelanguagecode gives the text "null", not a null
        // reference.
        assertEquals("null", starter._getsourcelanguagecode());
        // The loaded destination German shows up as its code de in translatedlanguagename.
        assertEquals("de", starter._translatedlanguagename);
        assertEquals(Arrays.asList(18, 20, 90, 180), Arrays.asList(starter._originaltextsize, starter._translatedtextsize,
                starter._originalrotation, starter._translatedrotation));
        assertEquals(Arrays.asList(false, true, false, true, true, true, true, true), Arrays.asList(starter._savetranslatedtext,
                starter._timestamps, starter._flashstopstartbutton, starter._speakaloud, starter._shownautowarning,
                starter._askedtousetranslation, starter._askedtoshowhints, starter._useapptranslation));
        assertEquals("fr", starter._devicelanguage);
        // The test never sets shutdownticks, so a positive value shows that starting up filled it
        // in.
        assertTrue(starter._shutdownticks > 0);
        // Both lists come back in the order they were added.
        assertEquals(Arrays.asList("Auto"), starter._sourcefavourites.getObject());
        assertEquals(Arrays.asList("German", "Welsh"), starter._destfavourites.getObject());
    }

    @Test
    public void unknownSettingIsLoggedAndAnEmptyValueIsKept() throws Exception {
        App.start();
        starter._processsetting("foo=1");
        // The log message carries the whole line, key and value.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Error: processsetting unknown setting: foo=1")));
        starter._destlanguage = "French";
        // An empty value is applied and clears the field; it is not skipped.
        starter._processsetting("destLanguage=");
        assertEquals("", starter._destlanguage);
        // A bare key with no equals sign does not switch timestamps on.
        starter._processsetting("timestamps");
        assertFalse(starter._timestamps);
    }
}
