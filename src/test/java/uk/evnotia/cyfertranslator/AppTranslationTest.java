/*
 * Checks, with a French device locale, that the app's own texts go for translation in a single
 * request, are stored with one entry per text, saved to fr.txt and read back after a simulated new
 * process. It also checks that getTranslatedText uses them only when _useapptranslation is on. The
 * second test checks that each AppStrings index gives its own non-empty text.
 */
package uk.evnotia.cyfertranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.objects.streams.File;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The app's own texts translated into the device's language, saved and used. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class AppTranslationTest {
    @Test
    public void textsAreTranslatedInOneRequestSavedAndLoadedAgain() throws Exception {
        App.start();
        // Start is expected to log exactly fra when the locale is French.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("fra")));
        // Set first to show that translating the app's texts leaves the user's translated
        // transcript alone.
        starter._translatedtext = "bonjour monde";
        starter._translateresourcestrings();
        App.waitUntil(() -> starter._apptranslationsdirty);
        App.idle();
        assertEquals("bonjour monde", starter._translatedtext);
        // One start line in the log means all texts went in one request.
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.msg.equals("LingoApp:translate2 start")).count());
        assertEquals(AppStrings.TEXT_COUNT, starter._apptranslations.getObject().size());
        assertEquals("Non", starter._apptranslations.Get("No"));
        String hints = (String) starter._apptranslations.Get(AppStrings.getText(null, AppStrings.MSG_HINTS_TEXT));
        // The hints text must come back as four lines numbered 1 to 4, with one space after each
        // number and the dot.
        String[] lines = hints.split("\n");
        assertEquals(4, lines.length);
        for (int i = 0; i < 4; i++) {
            assertTrue(lines[i], lines[i].startsWith((i + 1) + ". ") && !lines[i].startsWith((i + 1) + ".  "));
        }
        starter._saveappstrings();
        assertTrue(File.Exists(starter._devicetranslationsdir, "fr.txt"));

        // Acts as a new process, so the translations must come from the saved file.
        starter.processBA = null;
        main.processGlobalsRun = false;
        App.start();
        assertEquals(AppStrings.TEXT_COUNT, starter._apptranslations.getObject().size());
        assertEquals(hints, starter._apptranslations.Get(AppStrings.getText(null, AppStrings.MSG_HINTS_TEXT)));
        // With _useapptranslation off the English text is returned; getText returns it even when
        // it is on.
        assertEquals("No", AppStrings.getTranslatedText(null, AppStrings.ANSWER_NO));
        starter._useapptranslation = true;
        assertEquals("Non", AppStrings.getTranslatedText(null, AppStrings.ANSWER_NO));
        assertEquals("No", AppStrings.getText(null, AppStrings.ANSWER_NO));
    }

    @Test
    public void everyIndexGivesItsOwnText() throws Exception {
        App.start();
        HashSet<String> texts = new HashSet<>();
        for (int i = 0; i < AppStrings.TEXT_COUNT; i++) {
            texts.add(AppStrings.getText(null, i));
        }
        assertEquals(AppStrings.TEXT_COUNT, texts.size());
        assertTrue(!texts.contains(""));
        assertEquals("Turned on", AppStrings.getText(null, AppStrings.LABEL_TURNED_ON));
        assertEquals("New translation started", AppStrings.getText(null, AppStrings.MSG_NEW_TRANSLATION_STARTED));
    }
}
