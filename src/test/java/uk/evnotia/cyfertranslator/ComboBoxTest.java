/*
 * Exercises the comboboxplusl control through the two instances main's layout creates, with their
 * events sent to a test module. Before each test the app starts, Events' subs are registered with
 * a new BA, both controls get Events as callback under the event name combo, and the recorded
 * events are cleared. Each test therefore sees only its own events. The tests cover item editing
 * and lookup, the selected, changed and opened events, opening and closing by taps, colours for
 * disabled items and colour keys, sizes, visibility, text shrinking, and the designer-script
 * layout at a given screen size.
 */
package uk.evnotia.cyfertranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The combo box control as main's layout creates it: cbSource in style mode 0, cbDest in mode 1. */
@RunWith(RobolectricTestRunner.class)
public class ComboBoxTest {
    /**
     * Static because the event subs are static; cleared before each test.
     */
    static final ArrayList<String> events = new ArrayList<>();

    /** A module that receives the control's events. */
    public static class Events {
        public static void _combo_selected(int index, String text) {
            events.add("selected " + index + " " + text);
        }

        public static void _combo_changed(int index, String text) {
            events.add("changed " + index + " " + text);
        }

        public static void _combo_opened() {
            events.add("opened");
        }
    }

    comboboxplusl source;
    comboboxplusl dest;

    @Before
    public void start() throws Exception {
        App.start();
        source = main._cbsource;
        dest = main._cbdest;
        // Registers the Events subs by name, so the controls can raise combo_selected,
        // combo_changed and combo_opened into them.
        new BA(RuntimeEnvironment.getApplication(), null, null, "", Events.class.getName()).loadHtSubs(Events.class);
        for (comboboxplusl combo : new comboboxplusl[] {source, dest}) {
            combo._eventname = "combo";
            combo._callback = Events.class;
        }
        events.clear();
    }

    private static TextView label(comboboxplusl combo, int index) {
        // Each row's value is a _cardviewl whose LabelSuit is the row's text view.
        return (TextView) ((comboboxplusl._cardviewl) combo._clvcb._getvalue(index)).LabelSuit.getObject();
    }

    private static int background(Object view) {
        return ((ColorDrawable) ((View) view).getBackground()).getColor();
    }

    @Test
    public void itemsAreAppendedInsertedRemovedFoundAndCleared() throws Exception {
        int size = source._clvcb._getsize();
        // Inserting at 0 and appending add two items; adding past the end adds nothing, which is
        // why Basque sits at size + 1.
        source._additem(0, "Zulu", 0, true);
        source._appenditem("Basque", 0, true);
        source._additem(size + 5, "Ignored", 0, true);
        assertEquals("Zulu", source._getitemtext(0));
        assertEquals(size + 1, source._indexof("Basque"));
        // Lookup is case-sensitive.
        assertEquals(-1, source._indexof("basque"));
        // Removing Zulu restores the app's order; removing past the end does nothing, leaving size
        // + 1 items.
        source._removeitem(0);
        source._removeitem(size + 5);
        assertEquals("Auto", source._getitems().Get(0));
        assertEquals(size + 1, source._getitems().getSize());
        // Index 2 is French in the source list as the app built it.
        source._selectitem(2);
        assertEquals("French", source._getselectedtext());
        source._clear();
        assertEquals(0, source._clvcb._getsize());
        // Clearing empties the caption and sets its text colour back to white.
        assertEquals("", source._captionpanel.getText());
        assertEquals(0xFFFFFFFF, ((TextView) source._captionpanel.getObject()).getCurrentTextColor());
    }

    @Test
    public void selectItemRaisesChangedOnlyWhenTheIndexChanges() throws Exception {
        // Selecting the same index again, or an index out of range, raises nothing.
        source._selectitem(3);
        source._selectitem(3);
        source._selectitem(99);
        assertEquals(Arrays.asList("changed 3 German"), events);
        assertEquals(3, source._getselectedindex());
        assertEquals("German", source._captionpanel.getText());
    }

    @Test
    public void tapsOpenAndCloseTheListAndSelectOnlyEnabledItems() throws Exception {
        View list = (View) source._clvcb._getbase().getObject();
        // Opening sets the host panel to 250 high and closing sets it back to 40; only opening
        // raises an event.
        App.tap(source._captionpanel);
        assertTrue(list.isShown());
        assertEquals(250, source._hostpanel.getHeight());
        assertTrue(source._isheightchanged());
        App.tap(source._buttonpanel);
        assertFalse(list.isShown());
        assertEquals(40, source._hostpanel.getHeight());
        assertEquals(Arrays.asList("opened"), events);

        source._setitemenabled(2, false);
        assertFalse(source._getitemenabled(2));
        // French, at index 2, is disabled: tapping it raises only the open, and the list stays
        // open.
        App.choose(source, "French");
        assertEquals(Arrays.asList("opened", "opened"), events);
        assertTrue(list.isShown());
        ((View) label(source, 3).getParent()).performClick();
        assertEquals("selected 3 German", events.get(2));
        assertFalse(list.isShown());
        assertEquals("German", source._captionpanel.getText());

        events.clear();
        App.choose(dest, "Welsh");
        App.choose(dest, "Welsh");
        App.choose(dest, "Italian");
        // Choosing the item already selected raises selected but not changed.
        assertEquals(Arrays.asList("opened", "selected 5 Welsh", "changed 5 Welsh", "opened", "selected 5 Welsh",
                "opened", "selected 4 Italian", "changed 4 Italian"), events);

        // A disabled control ignores taps and shows a grey background.
        source._setenabled(false);
        App.tap(source._captionpanel);
        assertFalse(list.isShown());
        assertEquals(0xFFCECECE, background(source._basepanel.getObject()));
    }

    @Test
    public void disabledItemsAreGreyTextInMode0AndDisableColourInMode1() throws Exception {
        // Mode 0 greys a disabled item's text; mode 1 keeps the text colour and greys the row's
        // background instead.
        source._setitemenabled(1, false);
        assertEquals(0xFFC0C0C0, label(source, 1).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, background(label(source, 1)));
        dest._setitemenabled(1, false);
        assertEquals(0xFF212121, label(dest, 1).getCurrentTextColor());
        assertEquals(0xFFBDBDBD, background(label(dest, 1)));
        dest._setitemenabled(1, true);
        assertEquals(0xFFFFFFFF, background(label(dest, 1)));
    }

    @Test
    public void colourKeysPickTheTextColour() throws Exception {
        // Pairs of colour key and expected text colour; key 1 is the one main gives to favourites.
        int[][] keys = {{-1, 0xFFFFFFFF}, {0, 0xFF212121}, {1, 0xFF0D47A1}, {5, 0xFFE65100}, {6, 0xFF000000}};
        for (int[] key : keys) {
            source._setitemcolor(1, key[0]);
            assertEquals(key[0], source._getitemcolorkey(1));
            assertEquals(key[1], label(source, 1).getCurrentTextColor());
        }
        // Hint text takes the key 0 colour in the caption.
        source._addtext("Hint");
        assertEquals(0xFF212121, ((TextView) source._captionpanel.getObject()).getCurrentTextColor());
    }

    @Test
    public void fontSizeAndShowingAndHidingEveryPart() throws Exception {
        source._setfontsize(20);
        assertEquals(20f, source._getfontsize(), 0);
        // The arrow button's text is two larger than the item font.
        assertEquals(22f, source._buttonpanel.getTextSize(), 0.01);
        // A new expanded height takes effect on the next open.
        source._setexpandedheight(300);
        App.tap(source._captionpanel);
        assertEquals(300, source._hostpanel.getHeight());
        source._setshown(false);
        assertFalse(source._getshown());
        for (B4XViewWrapper part : new B4XViewWrapper[] {source._hostpanel, source._basepanel, source._arrowpanel, source._buttonpanel, source._captionpanel}) {
            assertFalse(part.getVisible());
        }
        // Hiding also collapses the host panel.
        assertEquals(40, source._hostpanel.getHeight());
        source._setshown(true);
        assertTrue(source._hostpanel.getVisible() && source._captionpanel.getVisible());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void expandedLabelsShrinkTheirTextUntilTheLongestWordFits() throws Exception {
        // At size 40 the long word is wider than the label, so styleitem lowers the size until it
        // fits; native graphics mode makes the text measurement real.
        source._expanded = true;
        source._fontname = "DEFAULT";
        source._fontsize = "40";
        source._styleitem("a Supercalifragilistic word", 0, source._captionpanel, true);
        TextView caption = (TextView) source._captionpanel.getObject();
        assertTrue(caption.getTextSize() < 40);
        assertTrue(caption.getPaint().measureText("Supercalifragilistic") <= source._captionpanel.getWidth());
    }

    @Test
    @Config(qualifiers = "w640dp-h940dp")
    public void designerScriptsScaleTheLayoutsWithTheScreen() {
        AbsoluteLayout.LayoutParams host = (AbsoluteLayout.LayoutParams) ((View) source._hostpanel.getObject()).getLayoutParams();
        // At 640 by 940 dp the designer scripts give these pixel positions and sizes, and the
        // collapsed height follows the host panel's height.
        assertEquals(Arrays.asList(13, 13, 189, 52), Arrays.asList(host.x, host.y, host.width, host.height));
        AbsoluteLayout.LayoutParams original = (AbsoluteLayout.LayoutParams) ((View) main._edtoriginal.getObject()).getLayoutParams();
        assertEquals(Arrays.asList(13, 78, 390, 163), Arrays.asList(original.x, original.y, original.width, original.height));
        assertEquals(52, source._collapsedheight, 0);
    }
}
