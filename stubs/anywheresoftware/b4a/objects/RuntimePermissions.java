// Stand-in for the compiler's RuntimePermissions library: asks Android for a permission and raises
// Activity_PermissionResult(permission, result) in the asking activity.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    /** Granted: the event follows through the looper. Else Android asks, and the activity raises it with the answer. */
    public void CheckAndRequest(BA ba, String permission) {
        if (ba.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            new Handler(Looper.getMainLooper()).post(() -> ba.raiseEvent(null, "activity_permissionresult", permission, true));
        } else {
            ((Activity) ba.context).requestPermissions(new String[] {permission}, 1);
        }
    }
}
