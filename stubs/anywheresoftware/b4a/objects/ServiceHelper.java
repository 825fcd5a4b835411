// Stand-in for the compiler's runtime service helper: the starter service's Service_Start runs
// before the activity's Activity_Create, whichever Android creates first.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ServiceHelper {
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    /** A new process's starter: it has not started yet. */
    public static void init() {
        StarterHelper.started = null;
    }

    public void StopAutomaticForeground() {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    public static class StarterHelper {
        private static final ArrayList<Runnable> waiting = new ArrayList<>();
        /** The context of the starter that has started, or null. */
        private static BA started;

        /** Runs afterStart now if this process's starter has started, else once it has. */
        public static void startFromActivity(Activity activity, Class<?> starter, Runnable afterStart) {
            Object processBA;
            try {
                processBA = starter.getField("processBA").get(null);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            if (started != null && started == processBA) {
                afterStart.run();
            } else {
                waiting.add(afterStart);
                activity.startService(new Intent(activity, starter));
            }
        }

        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> ba) {
            context.startService(intent);
        }

        /** A starter service is kept: every start here is asked for by an activity or a receiver. */
        public static boolean runWaitForLayouts() {
            return true;
        }

        public static boolean onStartCommand(BA processBA, Runnable handleStart) {
            handleStart.run();
            started = processBA;
            while (!waiting.isEmpty()) {
                waiting.remove(0).run();
            }
            return true;
        }

        public static void addWaitForLayout(Runnable runnable) {
            waiting.add(runnable);
        }

        public static void removeWaitForLayout() {
            waiting.clear();
        }

        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper service, BA processBA) {
            Intent inner = intent == null ? null : intent.getParcelableExtra("b4a_internal_intent");
            return AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), inner != null ? inner : intent);
        }
    }
}
