// Stand-in for the compiler's text-to-speech library, over Android's TextToSpeech: raises
// <event>_Ready(success) when the engine is ready.
package anywheresoftware.b4a.obejcts;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class TTS extends AbsObjectWrapper<TextToSpeech> {
    public void Initialize(BA ba, String eventName) {
        setObject(new TextToSpeech(ba.context, status -> ba.raiseEvent(this, eventName + "_ready", status == TextToSpeech.SUCCESS)));
    }

    public boolean SetLanguage(String language, String country) {
        return getObject().setLanguage(new Locale(language, country)) >= TextToSpeech.LANG_AVAILABLE;
    }

    public void Speak(String text, boolean clearQueue) {
        getObject().speak(text, clearQueue ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, "b4a");
    }
}
