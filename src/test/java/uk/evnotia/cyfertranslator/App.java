/*
 * Starts the app under Robolectric as a fresh process would and gives tests user-like taps. start
 * clears the two statics that mark a process as started, builds and sets up main, then points the
 * starter at the test's TranslationServer. It then starts the starter service from the intent the
 * activity queued and runs the main looper. The server is created once and reused by later tests
 * in the same JVM.
 */
package uk.evnotia.cyfertranslator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import translationserver.TranslationServer;

/** Starts the app as Android would, in a new process, with the translation server stand-in. */
class App {
    static TranslationServer server;

    static ActivityController<main> start() throws Exception {
        if (server == null) {
            server = TranslationServer.start();
        }
        // Without these resets, the starter's BA and the process globals from an earlier test
        // would be reused.
        starter.processBA = null;
        main.processGlobalsRun = false;
        ActivityController<main> activity = Robolectric.buildActivity(main.class).setup();
        starter._translateurl = server.url();
        Application app = RuntimeEnvironment.getApplication();
        // onCreate asked for the starter service; Robolectric only records the request, so it is
        // created and started here.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(starter.class, service).create().startCommand(0, 0);
        idle();
        return activity;
    }

    /** Opens the list and taps the language, as a user would. */
    static void choose(comboboxplusl combo, String language) throws Exception {
        tap(combo._captionpanel);
        // The row is found by the language's index, and the click goes to the label's parent, the
        // view that takes taps.
        comboboxplusl._cardviewl item = (comboboxplusl._cardviewl) combo._clvcb._getvalue(combo._indexof(language));
        ((View) ((View) item.LabelSuit.getObject()).getParent()).performClick();
        idle();
    }

    static void tap(B4XViewWrapper view) {
        ((View) view.getObject()).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper until the condition holds (the HTTP answers come from another thread). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 tries 25 ms apart, about five seconds, then the assertion fails the test if
        // the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
