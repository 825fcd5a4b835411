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

public class httpjob {
    public String _jobname = "";
    public boolean _success;
    public String _errormessage = "";
    private Object target;
    private String body;

    public String _initialize(BA ba, String name, Object target) {
        _jobname = name;
        this.target = target;
        return "";
    }

    public String _download(String link) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                _success = connection.getResponseCode() / 100 == 2;
                try (InputStream in = _success ? connection.getInputStream() : connection.getErrorStream()) {
                    String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    if (_success) {
                        body = text;
                    } else {
                        _errormessage = connection.getResponseCode() + " " + text;
                    }
                }
            } catch (Exception e) {
                _success = false;
                _errormessage = e.toString();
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
