/*
 * Drives the starter's translate with fixed timestamps and checks the transcripts it keeps in its
 * file directory: a .txt file for each side, plus a .txtt file with a bracketed time line before
 * each utterance, all headed by a Created: line. A later App.start() must archive these files
 * under their creation date and begin new ones. Translation results arrive later, so each call
 * waits until the translated text changes.
 */
package uk.evnotia.cyfertranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.streams.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Transcripts written by the starter as it translates, archived and read back. */
@RunWith(RobolectricTestRunner.class)
public class TranscriptTest {
    String dir;

    @Before
    public void start() throws Exception {
        App.start();
        dir = starter._filedirectory;
    }

    /**
     * Setting lasttimestamp first makes the time line carry this value instead of the clock. The
     * wait ends only when translatedtext changes, so text whose translation equals the current one
     * would never satisfy it.
     */
    private static void translate(long time, String text) throws Exception {
        starter._lasttimestamp = time;
        String before = starter._translatedtext;
        starter._translate("en", "fr", text);
        App.waitUntil(() -> !starter._translatedtext.equals(before));
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(text));
    }

    @Test
    public void utterancesAreWrittenWithTimedCopiesAndArchivedByCreationDateAtTheNextStart() throws Exception {
        assertTrue(dir.endsWith("/shared"));
        long started = starter._creationtime;
        assertTrue(Math.abs(DateTime.getNow() - started) < 60_000L);
        String created = starter._formatdatetime(started);
        long t1 = 1_000_000_000L;
        long t2 = t1 + 65_000L;
        translate(t1, "hello world");
        translate(t2, "good morning");
        assertEquals("Created: " + created + "\nhello world\ngood morning\n", File.ReadString(dir, "original.txt"));
        assertEquals("Created: " + created + "\nbonjour monde\nbon matin\n", File.ReadString(dir, "translated.txt"));
        String timed = "[" + DateTime.Time(t1) + "]\nhello world\n[" + DateTime.Time(t2) + "]\ngood morning\n";
        // For each utterance, the timed copy holds DateTime.Time of its timestamp in brackets,
        // then the text.
        assertEquals("Created: " + created + "\n" + timed, File.ReadString(dir, "original.txtt"));
        assertEquals(created, starter._getcreationdatetime(dir, "original.txt"));
        assertEquals("hello world\ngood morning\n", starter._gettranscriptwithoutcreationline(dir, "original.txt"));
        assertEquals(timed, starter._gettranscriptwithoutcreationline(dir, "original.txtt"));
        // Example: "[t1]\nhello world\n[t2]\ngood morning\n" becomes "\nhello world\ngood
        // morning\n", so the first time line leaves an empty line behind.
        assertEquals("\nhello world\ngood morning\n", starter._removetimestamps(timed));
        // Entries are separated by a blank line, and the last one has no newline after it.
        assertEquals("[" + DateTime.Time(t1) + "]\nbonjour monde\n\n[" + DateTime.Time(t2) + "]\nbon matin",
                starter._addtranscripttime(starter._translatedtimestamps, starter._translatedtext));

        // Restarting renames both copies of each side to the name, a space and the creation date,
        // keeping the extension.
        App.start();
        for (String name : new String[] {"original", "translated"}) {
            assertFalse(File.Exists(dir, name + ".txt") || File.Exists(dir, name + ".txtt"));
            assertTrue(File.Exists(dir, name + " " + created + ".txt") && File.Exists(dir, name + " " + created + ".txtt"));
        }
        assertEquals(timed, starter._gettranscriptwithoutcreationline(dir, "original " + created + ".txtt"));
        assertTrue(starter._creationtime > started);
        translate(t2, "hello");
        // The new original.txt holds only the new utterance, under the new creation date.
        assertEquals("Created: " + starter._formatdatetime(starter._creationtime) + "\nhello\n", File.ReadString(dir, "original.txt"));
    }

    @Test
    public void missingFilesAndUnclosedTimestampsAreLogged() throws Exception {
        // A missing file gives an empty transcript and a logged error.
        assertEquals("", starter._gettranscriptwithoutcreationline(dir, "original.txt"));
        assertTrue(logged("ERROR getTranscriptWithoutCreationLine missing file"));
        File.WriteString(dir, "one.txt", "no creation line");
        // Without a Created: first line the transcript is empty, while getcreationdatetime hands
        // back that first line itself.
        assertEquals("", starter._gettranscriptwithoutcreationline(dir, "one.txt"));
        assertEquals("no creation line", starter._getcreationdatetime(dir, "one.txt"));
        assertTrue(logged("ERROR getCreationDateTime no creation line"));
        // An opening bracket with no closing one leaves the text unchanged and is logged.
        assertEquals("a [b", starter._removetimestamps("a [b"));
        assertTrue(logged("removeTimeSteps error"));
        starter._timestamps = true;
        // With savetranslatedtext off no original.txt is written. With timestamps on, the
        // translated box still shows a time line, and DateTime.Time(0) depends on the default time
        // zone.
        starter._savetranslatedtext = false;
        translate(0, "hello");
        assertFalse(File.Exists(dir, "original.txt"));
        assertEquals("[" + DateTime.Time(0) + "]\nbonjour", ((android.widget.TextView) main._edttranslated.getObject()).getText().toString());
    }
}
