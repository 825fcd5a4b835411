/*
 * Drives listening from start to end. Before each test the app starts, English and French are
 * chosen, the record-audio permission is granted and the button is tapped, so continuous listening
 * is on. Recogniser results and errors are fed in through Robolectric's shadow recogniser. The
 * tests check the text boxes, the spoken text, the button colour, the audio mute, toasts and the
 * progress dialog. A new recogniser intent marks each restart of listening.
 */
package uk.evnotia.cyfertranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Listening and translating, through main's button and the recogniser's events. */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {
    @Before
    public void startListeningEnglishToFrench() throws Exception {
        App.start();
        App.choose(main._cbsource, "English");
        App.choose(main._cbdest, "French");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        App.tap(main._btnstopstart);
    }

    private static ShadowSpeechRecognizer recognizer() {
        // The most recently created recogniser, so restarts that make a new one are followed.
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static void hear(String... texts) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        recognizer().triggerOnResults(results);
    }

    private static String text(Object editText) {
        return ((android.widget.TextView) editText).getText().toString();
    }

    private static int buttonColor() {
        return ((ColorDrawable) ((View) main._btnstopstart.getObject()).getBackground()).getColor();
    }

    private static boolean muted() {
        // Stream 5 is AudioManager.STREAM_NOTIFICATION.
        return ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).isStreamMute(5);
    }

    @Test
    public void speechIsShownTranslatedSpokenAndListeningGoesOnUntilTapped() throws Exception {
        starter._speakaloud = true;
        assertEquals(starter._redcolor, buttonColor());
        assertTrue(muted());
        // Kept to compare with later: a different intent after a result shows that listening was
        // restarted.
        Intent listening = recognizer().getLastRecognizerIntent();
        hear("hello world");
        App.waitUntil(() -> text(main._edttranslated.getObject()).equals("bonjour monde"));
        assertEquals("hello world", text(main._edtoriginal.getObject()));
        assertEquals("bonjour monde", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertNotSame(listening, recognizer().getLastRecognizerIntent());

        hear("good morning");
        // Each new result is added to both transcripts on a new line.
        App.waitUntil(() -> text(main._edttranslated.getObject()).equals("bonjour monde\nbon matin"));
        assertEquals("hello world\ngood morning", text(main._edtoriginal.getObject()));

        App.tap(main._btnstopstart);
        assertEquals(starter._greencolor, buttonColor());
        assertFalse(muted());
        assertFalse(starter._continuouslistening);
    }

    @Test
    public void busyRecogniserShowsOneMomentAndRestartsAfterTwoSeconds() {
        Intent listening = recognizer().getLastRecognizerIntent();
        // Busy shows a progress dialog and listens again only after two seconds; ready-for-speech
        // then closes the dialog.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_RECOGNIZER_BUSY);
        assertEquals("One moment...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        App.idle();
        // Running the looper without advancing the clock does not restart listening yet.
        assertSame(listening, recognizer().getLastRecognizerIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotSame(listening, recognizer().getLastRecognizerIntent());
        recognizer().triggerOnReadyForSpeech(new Bundle());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noMatchAndOtherErrorsGoOnListeningAndNetworkErrorShowsItsToast() throws Exception {
        // Each of these errors restarts listening; the audio error is logged with its text and the
        // network error also shows a toast.
        for (int error : new int[] {SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_AUDIO, SpeechRecognizer.ERROR_NETWORK}) {
            Intent listening = recognizer().getLastRecognizerIntent();
            recognizer().triggerOnError(error);
            assertNotSame(listening, recognizer().getLastRecognizerIntent());
        }
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("lingoapp:sr_Error Audio recording error")));
        assertEquals(AppStrings.getText(null, AppStrings.MSG_NETWORK_ERROR), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonFlashesWhileSpeechIsHeardOnlyWhenSetTo() throws Exception {
        starter._sr_beginningofspeech();
        // Half the red's alpha while speech is heard, full red again when it ends, and no change
        // once flashing is turned off.
        assertEquals(0x7FFF3131, buttonColor());
        recognizer().triggerOnEndOfSpeech();
        assertEquals(starter._redcolor, buttonColor());
        starter._flashstopstartbutton = false;
        starter._sr_beginningofspeech();
        assertEquals(starter._redcolor, buttonColor());
    }

    @Test
    public void blackScreenShowsTranslatingToast() throws Exception {
        hear("hello");
        // No toast while the black screen is hidden.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        main._pnlblackscreen.setVisible(true);
        hear("hello");
        assertEquals("Translating...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyAnswerOrUntranslatableDestinationLeaveTheAppListening() throws Exception {
        // An empty text still finishes with the translator no longer busy and nothing shown.
        starter._translate("en", "fr", "");
        App.waitUntil(() -> !starter._translatorbusy);
        assertEquals("", text(main._edttranslated.getObject()));

        // With Spanish as destination, the heard text is shown as the original but no translation
        // appears, and listening still restarts.
        App.choose(main._cbdest, "Spanish");
        Intent listening = recognizer().getLastRecognizerIntent();
        hear("hello world");
        App.waitUntil(() -> !starter._translatorbusy);
        assertEquals("hello world", text(main._edtoriginal.getObject()));
        assertEquals("", text(main._edttranslated.getObject()));
        assertTrue(starter._continuouslistening);
        assertNotSame(listening, recognizer().getLastRecognizerIntent());
    }
}
