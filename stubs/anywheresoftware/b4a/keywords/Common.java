// Stand-in for the BASIC-to-Java compiler's runtime keywords (Common): every member is static, so
// the generated code's null `__c` field reaches them all.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static float Density = 1f;
    public static anywheresoftware.b4a.keywords.constants.Colors Colors;
    public static android.graphics.Typeface Typeface;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final ArrayList<Object[]> waiting = new ArrayList<>();
    private static ProgressDialog progressDialog;

    /** A resumable sub as a value that others can wait for. */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    private static void resume(BA.ResumableSub rsub, BA ba, Object[] result) {
        try {
            rsub.resume(ba, result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void Sleep(BA ba, BA.ResumableSub rsub, int milliseconds) {
        handler.postDelayed(() -> resume(rsub, ba, null), milliseconds);
    }

    /** Resumes rsub with the event's arguments when that sender raises that event. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object sender) {
        waiting.add(new Object[] {event.toLowerCase(), waitKey(sender), rsub, ba});
    }

    private static Object waitKey(Object sender) {
        return sender instanceof ResumableSubWrapper ? ((ResumableSubWrapper) sender).getObject() : sender;
    }

    /** Called for every raised event: true when a waiting resumable sub took it. */
    public static boolean resumeWaiting(String event, Object sender, Object[] params) {
        for (Iterator<Object[]> it = waiting.iterator(); it.hasNext(); ) {
            Object[] w = it.next();
            if (w[0].equals(event) && w[1] == waitKey(sender)) {
                it.remove();
                resume((BA.ResumableSub) w[2], (BA) w[3], params);
                return true;
            }
        }
        return false;
    }

    public static void ReturnFromResumableSub(BA.ResumableSub rsub, Object value) {
        handler.post(() -> resumeWaiting("complete", rsub, new Object[] {value}));
    }

    private static Object callSub(Object component, String sub, Object... args) {
        BA target = BA.of(component);
        if (target == null || target.isActivityPaused()) {
            return "";
        }
        return target.raiseEvent2(null, true, sub, false, args);
    }

    public static Object CallSubNew(BA ba, Object component, String sub) {
        return callSub(component, sub);
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object arg) {
        return callSub(component, sub, arg);
    }

    public static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        return callSub(component, sub, arg1, arg2);
    }

    /**
     * A paused or unknown target drops the call in this stub, whereas B4A runs it once the
     * activity resumes, or starts the service first.
     */
    public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
        handler.post(() -> callSub(component, sub, arg));
    }

    public static boolean IsPaused(BA ba, Object component) {
        BA target = BA.of(component);
        return target == null || target.isActivityPaused();
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogHide();
        Activity activity = BA.showingActivity();
        if (activity != null) {
            progressDialog = ProgressDialog.show(activity, "", text);
        }
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void ToastMessageShow(CharSequence text, boolean longDuration) {
        Toast.makeText(BA.applicationContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * logId and color are ignored in this stub, whereas B4A's log shows the text in that colour.
     */
    public static void LogImpl(String logId, String text, int color) {
        Log.i("B4A", text);
    }

    public static B4AException LastException(BA ba) {
        return AbsObjectWrapper.ConvertToWrapper(new B4AException(), ba.getLastException());
    }

    public static int DipToCurrent(int length) {
        return (int) (Density * length);
    }

    public static int Asc(char c) {
        return c;
    }

    public static char Chr(int code) {
        return (char) code;
    }

    /**
     * format is ignored in this stub, whereas B4A applies smart-string formatters such as date,
     * time or a number pattern; here numbers go through NumberToString and everything else through
     * String.valueOf.
     */
    public static String SmartStringFormatter(String format, Object value) {
        return value instanceof Number ? BA.NumberToString(((Number) value).doubleValue()) : String.valueOf(value);
    }

    public static List ArrayToList(Object[] array) {
        return AbsObjectWrapper.ConvertToWrapper(new List(), new ArrayList<Object>(Arrays.asList(array)));
    }
}
