// Stand-in for the HttpJob library module: a GET on a background thread, then JobDone(job) to its
// target through the main looper.
package uk.evnotia.cyfertranslator;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import anywheresoftware.b4a.BA;

/**
 * Each download gets its own thread and reports through the main looper; the name is ignored,
 * unlike HttpJob, which stores it as JobName.
 */
public class httpjob {
    public boolean _success;
    private Object target;
    private String body;

    public String _initialize(BA ba, String name, Object target) {
        this.target = target;
        return "";
    }

    public String _download(String link) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                _success = connection.getResponseCode() / 100 == 2;
                if (_success) {
                    try (InputStream in = connection.getInputStream()) {
                        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            } catch (Exception e) {
                _success = false;
            }
            new Handler(Looper.getMainLooper()).post(() -> BA.of(target).raiseEvent(this, "jobdone", this));
        }).start();
        return "";
    }

    public String _getstring() {
        return body;
    }

    public String _release() {
        body = null;
        return "";
    }
}
