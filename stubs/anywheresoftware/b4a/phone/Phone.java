// Stand-in for the compiler's Phone library: muting an audio stream through Android's AudioManager.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.media.AudioManager;

import anywheresoftware.b4a.BA;

public class Phone {
    public static void SetMute(int stream, boolean mute) {
        AudioManager audio = (AudioManager) BA.applicationContext.getSystemService(Context.AUDIO_SERVICE);
        audio.adjustStreamVolume(stream, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }

    /** Keeping the screen on; the app makes one and calls nothing on it. */
    public static class PhoneWakeState {
    }
}
