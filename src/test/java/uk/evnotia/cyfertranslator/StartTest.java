/*
 * Starts the app and checks the main screen as built: the source and destination language lists,
 * both text boxes visible, and the stop/start button in the starter's green.
 */
package uk.evnotia.cyfertranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainOpensWithBothListsTextBoxesAndGreenButton() throws Exception {
        App.start();
        assertEquals("English", main._cbsource._getitemtext(1));
        assertTrue(main._cbsource._getitems().getObject().contains("Auto"));
        assertTrue(main._cbdest._indexof("French") >= 0);
        // Auto is offered only as a source; indexof gives -1 for an item that is absent.
        assertEquals(-1, main._cbdest._indexof("Auto"));
        assertEquals("Chinese (Simplified)", main._cbdest._getitemtext(6));
        assertEquals(View.VISIBLE, ((View) main._edtoriginal.getObject()).getVisibility());
        assertEquals(View.VISIBLE, ((View) main._edttranslated.getObject()).getVisibility());
        // The cast only works when the button's background is a plain colour drawable.
        assertEquals(starter._greencolor, ((ColorDrawable) ((View) main._btnstopstart.getObject()).getBackground()).getColor());
    }
}
