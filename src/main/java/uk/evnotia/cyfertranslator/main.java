/*
 * Builds the main activity's page and passes its events into the starter module's shared state.
 * onCreate creates the process BA and runs the process globals of starter, debuglog and AppStrings
 * once per process. It then has the starter service started before raising activity_create. That
 * resumable sub loads the two layouts and the starter's languages, settings and favourites, yields
 * once so the combo boxes finish building, then fills both language lists. Choosing a language
 * stores it in starter fields and moves it to the front of a favourites list of at most three, and
 * activity_pause saves both. The stop/start button either stops continuous listening or asks for
 * the record-audio permission, whose result turns listening on.
 */
package uk.evnotia.cyfertranslator;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;

import java.nio.charset.StandardCharsets;

/**
 * The app's start: the page with the two language lists, the original and translated text boxes
 * and the stop/start button. The starter service does the listening and translating.
 */
public class main extends Activity {
    /**
     * Static, because the event subs are static and reach the activity and its BA through these;
     * each onCreate replaces both.
     */
    public static main mostCurrent;
    public static BA processBA;
    /**
     * Marks the process globals as run; App.start sets it back to false to act as a new process.
     */
    static boolean processGlobalsRun = false;
    public Common __c = null;

    /**
     * The event subs read these views without null checks, so they must not run before
     * activity_create has loaded the layouts.
     */
    public static B4XViewWrapper _activity;
    public static comboboxplusl _cbsource;
    public static comboboxplusl _cbdest;
    public static B4XViewWrapper _edtoriginal;
    public static B4XViewWrapper _edttranslated;
    public static B4XViewWrapper _btnstopstart;
    public static B4XViewWrapper _pnlblackscreen;
    public static B4XViewWrapper _pnldrawer;

    public static Class<?> getObject() {
        return main.class;
    }

    /**
     * The original build hid some of its strings behind an encoding that is not reproduced here:
     * the bytes are returned as they are, so the empty arrays the modules pass give "".
     */
    public static String decodeString(byte[] _data, int _key) {
        return new String(_data, StandardCharsets.UTF_8);
    }

    /**
     * The flag is set before the calls, so a failing module leaves it true and the globals are not
     * tried again; the checked exception is rethrown unchecked.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                starter._process_globals();
                debuglog._process_globals();
                AppStrings._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        processBA = new BA(this, null, null, getPackageName(), main.class.getName());
        processBA.loadHtSubs(main.class);
        // Read before initializeProcessGlobals sets the flag, so it is true only for the first
        // activity in a process.
        final boolean firstTime = !processGlobalsRun;
        initializeProcessGlobals();
        AbsoluteLayout root = new AbsoluteLayout(this);
        setContentView(root);
        _activity = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), root);
        // activity_create is handed to the starter helper as a callback rather than raised here,
        // so it runs only after the starter service's start has been handled.
        ServiceHelper.StarterHelper.startFromActivity(this, starter.class,
                () -> processBA.raiseEvent2(null, true, "activity_create", false, firstTime));
    }

    @Override
    protected void onResume() {
        super.onResume();
        processBA.setActivityPaused(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Raised before the BA is marked paused; userclosed is isFinishing(), so leaving without
        // finishing, such as a rotation, passes false.
        processBA.raiseEvent2(null, true, "activity_pause", false, isFinishing());
        processBA.setActivityPaused(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission and its result are passed on; the one request made, in
        // _btnstopstart_click, asks for a single permission.
        processBA.raiseEvent(null, "activity_permissionresult", permissions[0], grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    public static void _activity_create(boolean _firsttime) throws Exception {
        // Runs synchronously up to the Sleep(0); the rest resumes later from the message loop.
        ResumableSub_Activity_Create rsub = new ResumableSub_Activity_Create(null, _firsttime);
        rsub.resume(processBA, null);
    }

    public static class ResumableSub_Activity_Create extends BA.ResumableSub {
        public ResumableSub_Activity_Create(main parent, boolean _firsttime) {
            this.parent = parent;
            this._firsttime = _firsttime;
        }

        main parent;
        boolean _firsttime;

        @Override
        public void resume(BA processBA, Object[] result) throws Exception {
            while (true) {
                // State 0 runs up to the Sleep and returns; on resume state 1 runs and sets -1, so
                // the loop's next pass returns.
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        _activity.LoadLayout("mainpage", processBA);
                        _pnldrawer.LoadLayout("menudrawer", processBA);
                        starter._loadlanguagelist();
                        starter._loadsettings();
                        // Only in a process's first activity, so a recreated activity keeps the
                        // current transcript.
                        if (_firsttime) {
                            starter._newtranscript();
                        }
                        starter._loadfavourites();
                        // the combo boxes build their lists after a Sleep(0) of their own
                        Common.Sleep(processBA, this, 0);
                        return;
                    case 1:
                        this.state = -1;
                        // The last argument lets Auto into the source list only.
                        _filllanguagelist(_cbsource, starter._sourcefavourites, starter._sourcelanguage, true);
                        _filllanguagelist(_cbdest, starter._destfavourites, starter._destlanguage, false);
                        _enablestopstartbutton(starter._greencolor);
                        _updateedittextoriginal("");
                        _updateedittexttranslatedandspeak("");
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        starter._savesettings();
        starter._savefavourites();
        return "";
    }

    // The last chosen languages first (colour key 1), then the others in the list's order; Auto
    // only as a source.
    public static String _filllanguagelist(comboboxplusl _cb, List _favourites, String _chosen, boolean _source) throws Exception {
        // Example: favourites [Italian, French] with map keys [Auto, English, French, Italian]
        // give the source list Italian, French (key 1), then Auto, English (key 0).
        List _names = starter._languagemap._getkeys();
        _cb._clear();
        for (int _i = 0; _i < _favourites.getSize(); _i++) {
            // A saved favourite no longer in the language map is skipped.
            if (_names.IndexOf(_favourites.Get(_i)) > -1) {
                _cb._appenditem(BA.ObjectToString(_favourites.Get(_i)), 1, true);
            }
        }
        for (int _i = 0; _i < _names.getSize(); _i++) {
            String _name = BA.ObjectToString(_names.Get(_i));
            // Favourites were already added at the top, so they are skipped here.
            if (_favourites.IndexOf(_name) == -1 && (_source || !_name.equals("Auto"))) {
                _cb._appenditem(_name, 0, true);
            }
        }
        if (_cb._indexof(_chosen) > -1) {
            _cb._selectitem(_cb._indexof(_chosen));
        }
        return "";
    }

    /**
     * Keeps the most recent first, without duplicates, at most three. Choosing German, Spanish,
     * Italian, French, Italian gives [Italian, French, Spanish]: French pushes German out at index
     * 3, and the second Italian moves up from index 1.
     */
    public static String _addfavourite(List _favourites, String _name) throws Exception {
        if (_favourites.IndexOf(_name) > -1) {
            _favourites.RemoveAt(_favourites.IndexOf(_name));
        }
        _favourites.InsertAt(0, _name);
        // Insertion adds one item, so at most one is over the limit and removing index 3 is
        // enough.
        if (_favourites.getSize() > 3) {
            _favourites.RemoveAt(3);
        }
        return "";
    }

    public static String _cbsource_selected(int _index, String _text) throws Exception {
        starter._sourcelanguage = _text;
        _addfavourite(starter._sourcefavourites, _text);
        return "";
    }

    public static String _cbdest_selected(int _index, String _text) throws Exception {
        starter._destlanguage = _text;
        // The display name is looked up in the language map for the code passed to text-to-speech,
        // such as fr for French in the tests.
        starter._translatedlanguagename = BA.ObjectToString(starter._languagemap._get(_text));
        _addfavourite(starter._destfavourites, _text);
        return "";
    }

    public static String _btnstopstart_click() throws Exception {
        // Stopping clears the flag, stops the recogniser and unmutes the audio muted while
        // listening, then lets checkcontinuous act on the new state.
        if (starter._continuouslistening) {
            starter._continuouslistening = false;
            starter._speechrecognizer._stoplistening();
            starter._unmuteaudio();
            starter._checkcontinuous();
        } else {
            // Listening starts only in activity_permissionresult, once the request is answered.
            starter._permissions.CheckAndRequest(processBA, "android.permission.RECORD_AUDIO");
        }
        return "";
    }

    public static String _activity_permissionresult(String _permission, boolean _result) throws Exception {
        // On denial, listening stays off and the button keeps its colour.
        if (!_result) {
            Common.ToastMessageShow(BA.ObjectToCharSequence(AppStrings.getTranslatedText(processBA, AppStrings.MSG_PERMISSION_DENIED)), true);
            return "";
        }
        starter._continuouslistening = true;
        starter._initspeechrecognizer();
        _enablestopstartbutton(starter._redcolor);
        starter._checkcontinuous();
        return "";
    }

    public static String _enablestopstartbutton(int _color) throws Exception {
        _btnstopstart.setColor(_color);
        return "";
    }

    // A text box shows the whole transcript, with its timestamps when they are on.
    public static String _showtranscript(B4XViewWrapper _edittext, b4xorderedmap _timemap, String _text) throws Exception {
        // The whole transcript is rewritten on each update, passed through addtranscripttime when
        // timestamps are on.
        _edittext.setText(BA.ObjectToCharSequence(starter._timestamps ? starter._addtranscripttime(_timemap, _text) : _text));
        return "";
    }

    public static String _updateedittextoriginal(String _text) throws Exception {
        // Shows the starter's accumulated original text with its timestamps.
        _showtranscript(_edtoriginal, starter._originaltimestamps, starter._originaltext);
        return "";
    }

    public static String _updateedittexttranslatedandspeak(String _text) throws Exception {
        _showtranscript(_edttranslated, starter._translatedtimestamps, starter._translatedtext);
        // Only the newly translated text is spoken, never the whole transcript, and an empty text
        // speaks nothing; the language is set before each call from the destination's code.
        if (starter._speakaloud && !_text.equals("")) {
            starter._texttospeech.SetLanguage(starter._translatedlanguagename, "");
            starter._texttospeech.Speak(_text, true);
        }
        return "";
    }

    // While speech is heard the button shows the stop colour at half its alpha.
    public static String _pulsestopstart_start() throws Exception {
        if (starter._flashstopstartbutton) {
            // Integer division halves the alpha: 255 becomes 127, so an opaque red shows as
            // 0x7FFF3131, as ListenTest checks.
            _btnstopstart.setColor(Colors.ARGB(starter._redcolorargb[0] / 2, starter._redcolorargb[1], starter._redcolorargb[2], starter._redcolorargb[3]));
        }
        return "";
    }

    public static String _pulsestopstart_stop() throws Exception {
        // Red is restored only while listening, so a pulse ending after the stop tap does not
        // replace the green.
        if (starter._continuouslistening) {
            _btnstopstart.setColor(starter._redcolor);
        }
        return "";
    }

    public static String _pnlblackscreenvisibletoast(String _message) throws Exception {
        // Toasts only while the black screen panel is visible.
        if (_pnlblackscreen.getVisible()) {
            Common.ToastMessageShow(BA.ObjectToCharSequence(_message), false);
        }
        return "";
    }
}
