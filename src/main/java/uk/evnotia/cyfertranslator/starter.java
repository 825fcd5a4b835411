/*
 * Runs as the process-wide background service that holds the translator's shared state and drives
 * the speech-to-translation loop. Speech recognizer events (prefix "sr") deliver recognized text
 * to sr_Results, which passes it to translate. That coroutine appends the original to the
 * transcript, fetches a translation over HTTP, appends the result and hands it to main for display
 * and speech, after which checkContinuous starts listening again. The shared data lives in static
 * fields, so service_start must initialize the collections and loadLanguageList must fill the
 * language map before loadSettings resolves the destination language. Each resumable-sub class is
 * a state machine that returns at every Sleep or WaitFor and continues from its stored state when
 * resumed. Settings, favourites, transcripts and on-device translations of app strings are kept in
 * small text files.
 */
package uk.evnotia.cyfertranslator;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.obejcts.TTS;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import com.biswajit.speechrecognitionnoui;

import flm.b4a.archiver.ArchiverForB4A;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import uk.co.martinpearman.b4a.util.Locale;

public class starter extends Service {
    /**
     * Receiver that forwards any broadcast to the starter service, packing the received intent as
     * an extra so the start handling can see it.
     */
    public static class starter_BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (starter) OnReceive **");
            Intent in = new Intent(context, starter.class);
            // A null broadcast intent still starts the service, only without the extra.
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, true, BA.class);
        }

    }

    /**
     * Set in onCreate; service_start uses it to reach this instance's ServiceHelper from static
     * code.
     */
    static starter mostCurrent;
    /**
     * Created once per process in onCreate and reused by every static method and resumable sub as
     * the owner of events, delayed calls and waits.
     */
    public static BA processBA;
    private ServiceHelper _service;
    public Common __c = null;

    public static int _greencolor;
    public static int _redcolor;
    public static int _stateone;
    public static int _statetwo;
    public static int _statethree;
    public static int _statefour;
    public static int _statefive;
    public static int _statesix;
    public static int _stateseven;
    public static int _stateeight;
    public static int _statenine;
    public static int _stateten;
    public static int _stateeleven;
    public static int _statetwelve;
    public static int _statethirteen;
    public static int _maxchars;
    public static int _stepcount;
    public static boolean _enabledflag;
    public static int _pendingcount;
    public static int _currentmode;
    /**
     * Filled in service_start from _redcolor through debuglog._buildcolorarray; process_globals
     * only sizes it to four entries.
     */
    public static int[] _redcolorargb;
    public static RuntimePermissions _permissions;
    public static fileprovider _fileprovider;
    public static String _sourcelanguage = "";
    /**
     * Display name used as a key into _languagemap; processsetting looks up
     * _translatedlanguagename from it.
     */
    public static String _destlanguage = "";
    public static String _translatedlanguagename = "";
    public static Phone.PhoneWakeState _wakestate;
    public static boolean _isserviceready;
    public static ArchiverForB4A _archiver;
    /**
     * Set in service_create to the file provider's shared folder; transcript files are written and
     * archived here.
     */
    public static String _filedirectory = "";
    /**
     * Written on the "Created:" first line of each new transcript file; newTranscript resets it to
     * the current time.
     */
    public static long _creationtime;
    public static TTS _texttospeech;
    public static speechrecognitionnoui _speechrecognizer;
    /**
     * Accumulated recognized lines separated by newlines; _originaltimestamps records where each
     * line starts.
     */
    public static String _originaltext = "";
    public static String _translatedtext = "";
    /**
     * Maps each utterance's start time to the length of _originaltext just before that line was
     * appended, which is the offset addTranscriptTime splits at.
     */
    public static b4xorderedmap _originaltimestamps;
    public static b4xorderedmap _translatedtimestamps;
    /**
     * Set at the beginning of each utterance; used as the key in both timestamp maps and as the
     * time in the timestamped transcript twins.
     */
    public static long _lasttimestamp;
    public static boolean _continuouslistening;
    /**
     * True while sr_Error's busy handling is stopping the recognizer and waiting; other error
     * events that see it end without starting another restart.
     */
    public static boolean _restartingrecognizer;
    public static boolean _speakaloud;
    /**
     * Maps display names built from languages.csv to the language codes sent in translation
     * requests.
     */
    public static b4xorderedmap _languagemap;
    public static boolean _translationinprogress;
    public static int _originalrotation;
    public static int _translatedrotation;
    public static int _originaltextsize;
    public static int _translatedtextsize;
    public static boolean _flashstopstartbutton;
    public static boolean _timestamps;
    public static boolean _savetranslatedtext;
    /**
     * Read from settings; savesettings writes the current time for this key instead of this
     * field's value.
     */
    public static long _shutdownticks;
    public static boolean _shownautowarning;
    public static List _sourcefavourites;
    public static List _destfavourites;
    public static Locale _devicelocale;
    public static String _devicetranslationsdir = "";
    /**
     * Phrase-to-translation map for the app's own strings in the device language, loaded from and
     * saved to <language>.txt under _devicetranslationsdir.
     */
    public static Map _apptranslations;
    /**
     * Set by addAppTranslations after a non-empty reply; saveAppStrings writes the file only while
     * it is true and then clears it.
     */
    public static boolean _apptranslationsdirty;
    public static boolean _useapptranslation;
    public static boolean _askedtousetranslation;
    public static boolean _askedtoshowhints;
    public static String _devicelanguage = "";
    public static int _lastsettingindex;
    /**
     * Lets one translation request run at a time: translate and translateAndWait poll it, set it
     * while their request is out and clear it at the end.
     */
    public static boolean _translatorbusy;
    /**
     * Base address of the request built in translate and translateAndWait.
     */
    public static String _translateurl = "";

    public dateutils _dateutils = null;
    public main _main = null;
    public debuglog _debuglog = null;
    public AppStrings _appstrings = null;
    public b4xcollections _b4xcollections = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Class token used as the event target for the recognizer, HTTP jobs and delayed calls.
     */
    public static Class<?> getObject() {
        return starter.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Process-wide setup runs only for the first service instance in the process; later
        // instances reuse the existing processBA.
        if (processBA == null) {
            processBA = new BA(this, null, null, "uk.evnotia.cyfertranslator", "uk.evnotia.cyfertranslator.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Calls main.initializeProcessGlobals by reflection so every module's process
                // globals, this one's included, are set before any event is raised; any failure
                // aborts creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's subs by name so raiseEvent and lookups in htSubs, such as
            // service_start, can find them.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        // Later static code reaches the live service through processBA.service.
        processBA.service = this;

        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "uk.evnotia.cyfertranslator.starter", processBA, _service, Common.Density);
        }
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        // Raises the service_create sub, which sets up the file provider and the transcript
        // folder.
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        // When the helper reports that no layout is waiting, the service was created without a
        // start request and is stopped at once.
        if (!ServiceHelper.StarterHelper.runWaitForLayouts()) {
            BA.LogInfo("stopping spontaneous created service");
            stopSelf();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The older start callback delegates to onStartCommand with zero flags and start id.
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The helper either runs handleStart now or returns false when the process is not ready;
        // in that case the runnable below is queued, and it raises service_create before handling
        // the start so creation still comes first.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }
        })) {
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // Not sticky: the system does not recreate the service with a null intent after killing
        // it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Forwards task removal to the service_taskremoved sub, which does nothing.
        processBA.raiseEvent(null, "service_taskremoved");
    }

    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (starter) Start **");
        // Looks up the registered service_start sub to decide whether it should receive the
        // starting intent.
        Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            if (startEvent.getParameterTypes().length > 0) {
                // The helper turns the intent, including any b4a_internal_intent extra set by the
                // receiver, into an IntentWrapper for the sub.
                IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            } else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }

    @Override
    public void onTimeout(int startId) {
        BA.LogInfo("** Service (starter) Timeout **");
        // Timeout details are passed as a Map with the single key StartId.
        Map m = new Map();
        m.Initialize();
        m.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", m);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only logs; service_destroy is not raised here, so the static state is left in place.
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    /**
     * Starts the coroutine at once, running it synchronously up to its first wait, and returns its
     * wrapper so callers can Wait For its complete event.
     */
    public static Common.ResumableSubWrapper _addapptranslations(List _phrases) throws Exception {
        ResumableSub_addAppTranslations rsub = new ResumableSub_addAppTranslations(null, _phrases);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Translates, in one request, every phrase not yet in _apptranslations and stores the results.
     * Phrases are joined with "|" so the batch fits one translation call, and the reply is split
     * on "|" again. Results are stored only when the number of pieces matches the number sent.
     * Example: "Start" and "Stop", neither known, become "Start|Stop"; a reply "Démarrer|Arrêter"
     * splits into two pieces, so both are stored, trimmed.
     */
    public static class ResumableSub_addAppTranslations extends BA.ResumableSub {
        public ResumableSub_addAppTranslations(starter parent, List _phrases) {
            this.parent = parent;
            this._phrases = _phrases;
        }

        starter parent;
        List _phrases;
        List _newphrases = null;
        String _aphrase = "";
        String _totranslate = "";
        int _i = 0;
        String _translated = "";
        String[] _transphrases = null;
        /**
         * Loop bookkeeping for the scan over _phrases (states 28 and 29) and for the two counted
         * loops (states 30/31 and 33/34).
         */
        BA.IterableList group4;
        int index4;
        int groupLen4;
        int step13;
        int limit13;
        int step20;
        int limit20;

        @Override
        public void resume(BA processBA, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = 1;
                        debuglog._log(starter.processBA, "addAppTranslation");
                        // Collects only the phrases that still need translating.
                        _newphrases = new List();
                        _newphrases.Initialize();
                        continue;
                    case 1:
                        this.state = 8;
                        // States 28, 3, 4, 6, 7 and 29 form a for-each over _phrases that keeps
                        // phrases absent from the map; since the map is not updated during the
                        // scan, a phrase listed twice is kept twice.
                        group4 = _phrases;
                        index4 = 0;
                        groupLen4 = group4.getSize();
                        this.state = 28;
                        continue;
                    case 3:
                        this.state = 4;
                        continue;
                    case 4:
                        this.state = 7;
                        if (!starter._apptranslations.ContainsKey(_aphrase)) {
                            this.state = 6;
                        }
                        continue;
                    case 6:
                        this.state = 7;
                        _newphrases.Add(_aphrase);
                        continue;
                    case 7:
                        this.state = 29;
                        continue;
                    case 8:
                        this.state = 11;
                        // With nothing new to translate it reports true without making a request.
                        if (_newphrases.getSize() == 0) {
                            this.state = 10;
                        }
                        continue;
                    case 10:
                        this.state = 11;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 11:
                        this.state = 12;
                        // The first phrase seeds the string so the join loop (states 30, 14, 31)
                        // adds "|" only before the second and later phrases.
                        _totranslate = BA.ObjectToString(_newphrases.Get(0));
                        continue;
                    case 12:
                        this.state = 15;
                        step13 = 1;
                        limit13 = _newphrases.getSize() - 1;
                        _i = 1;
                        this.state = 30;
                        continue;
                    case 14:
                        this.state = 31;
                        _totranslate = _totranslate + "|" + BA.ObjectToString(_newphrases.Get(_i));
                        continue;
                    case 15:
                        this.state = 16;
                        // Sends an empty source language, which goes into the request as an empty
                        // sl parameter, with the device language as target; resumes in state 32
                        // with the translated string.
                        Common.WaitFor("complete", starter.processBA, this,
                                starter._translateandwait("", starter._devicelocale.GetLanguage(), _totranslate));
                        this.state = 32;
                        return;
                    case 16:
                        this.state = 27;
                        // An empty reply, from a failed request or a reply without segments, skips
                        // both storing and the dirty flag.
                        if (!_translated.equals("")) {
                            this.state = 18;
                        }
                        continue;
                    case 18:
                        this.state = 19;
                        // The pipe is escaped because Regex.Split takes a regular expression.
                        _transphrases = Regex.Split("\\|", _translated);
                        continue;
                    case 19:
                        this.state = 26;
                        // On a count mismatch the store loop is skipped, but control still reaches
                        // state 26, which marks the map dirty.
                        if (_transphrases.length == _newphrases.getSize()) {
                            this.state = 21;
                        }
                        continue;
                    case 21:
                        this.state = 22;
                        continue;
                    case 22:
                        this.state = 25;
                        step20 = 1;
                        limit20 = _transphrases.length - 1;
                        _i = 0;
                        this.state = 33;
                        continue;
                    case 24:
                        this.state = 34;
                        // Both sides are trimmed so spaces around the separators do not end up in
                        // keys or values.
                        starter._apptranslations.Put(BA.ObjectToString(_newphrases.Get(_i)).trim(), _transphrases[_i].trim());
                        continue;
                    case 25:
                        this.state = 26;
                        continue;
                    case 26:
                        this.state = 27;
                        starter._apptranslationsdirty = true;
                        continue;
                    case 27:
                        this.state = -1;
                        // Reports true whenever it gets here, whether or not anything was stored.
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 28:
                        this.state = 8;
                        if (index4 < groupLen4) {
                            this.state = 3;
                            _aphrase = BA.ObjectToString(group4.Get(index4));
                        }
                        continue;
                    case 29:
                        this.state = 28;
                        index4++;
                        continue;
                    case 30:
                        this.state = 15;
                        if ((step13 > 0 && _i <= limit13) || (step13 < 0 && _i >= limit13)) {
                            this.state = 14;
                        }
                        continue;
                    case 31:
                        this.state = 30;
                        _i += step13;
                        continue;
                    case 32:
                        this.state = 16;
                        // The string carried by translateAndWait's complete event.
                        _translated = (String) result[0];
                        continue;
                    case 33:
                        this.state = 25;
                        if ((step20 > 0 && _i <= limit20) || (step20 < 0 && _i >= limit20)) {
                            this.state = 24;
                        }
                        continue;
                    case 34:
                        this.state = 33;
                        _i += step20;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // Inserts the recorded timestamps into the text at their stored offsets, working from the last one back.
    public static String _addtranscripttime(b4xorderedmap _timemap, String _text) throws Exception {
        if (_timemap._getkeys().getSize() == 0) {
            return "";
        }
        // Each offset was the text length when its line was appended, so inserting from the last
        // entry backwards leaves earlier offsets pointing at unchanged text. Example: text
        // "Hi\nYes" with t1→0 and t2→2: t2 splits at 2 into "Hi" and "Yes", giving
        // "Hi\n\n[t2]\nYes", then t1 at 0 prefixes "[t1]\n".
        for (int i = _timemap._getkeys().getSize() - 1; i >= 0; i--) {
            long timestamp = BA.ObjectToLongNumber(_timemap._getkeys().Get(i));
            // Keys were stored as boxed longs by appendTranscriptText, and _get with the long
            // timestamp boxes it the same way.
            int offset = (int) BA.ObjectToNumber(_timemap._get(timestamp));
            if (offset != 0) {
                _text = _text.substring(0, offset).trim() + "\n\n[" + DateTime.Time(timestamp) + "]\n" + _text.substring(offset).trim();
            } else {
                // Offset 0 is the first line, which gets its time header without a blank line in
                // front.
                _text = "[" + DateTime.Time(timestamp) + "]\n" + _text.substring(offset).trim();
            }
        }
        return _text;
    }

    public static String _appendtranscripttext(String _filedir, boolean _translated, String _line) throws Exception {
        String _filename;
        _line = _line.trim();

        // Files are written only when saving is enabled, but the in-memory text and timestamps
        // below are updated either way.
        if (_savetranslatedtext) {
            if (_translated) {
                _filename = "translated.txt";
            } else {
                _filename = "original.txt";
            }
            // A missing plain file starts a new transcript, and both it and its timestamped twin
            // (same name plus "t", such as original.txtt) get a "Created:" header; the twin
            // receives that header only in this case.
            if (!File.Exists(_filedir, _filename)) {
                File.WriteString(_filedir, _filename, "Created: " + _formatdatetime(_creationtime) + "\n");
                File.WriteString(_filedir, _filename.concat("t"), "Created: " + _formatdatetime(_creationtime) + "\n");
            }
            File.TextWriterWrapper _tw1 = new File.TextWriterWrapper();
            // Opened in append mode, so each call adds a line at the end.
            _tw1.Initialize(File.OpenOutput(_filedir, _filename, true).getObject());
            _tw1.WriteLine(_line);
            _tw1.Close();

            _tw1.Initialize(File.OpenOutput(_filedir, _filename.concat("t"), true).getObject());
            // The twin gets the utterance time in brackets on its own line before the text.
            _tw1.WriteLine("[" + DateTime.Time(_lasttimestamp) + "]\n" + _line);
            _tw1.Close();
        }

        if (_translated) {
            // Records the length before appending, so the offset points at the newline that will
            // separate this line from the previous one; addTranscriptTime relies on that.
            _translatedtimestamps._put(_lasttimestamp, _translatedtext.length());
            if (_translatedtext.equals("")) {
                _translatedtext = _line;
            } else {
                _translatedtext = _translatedtext + "\n" + _line;
            }
        } else {
            _originaltimestamps._put(_lasttimestamp, _originaltext.length());
            if (_originaltext.equals("")) {
                _originaltext = _line;
            } else {
                _originaltext = _originaltext + "\n" + _line;
            }
        }
        return "";
    }

    /**
     * Starts the restart check; the call can return before listening starts if the sub has to wait
     * for speech output to end.
     */
    public static void _checkcontinuous() throws Exception {
        ResumableSub_checkContinuous rsub = new ResumableSub_checkContinuous(null);
        rsub.resume(processBA, null);
    }

    /**
     * Restarts recognition when continuous listening is on, otherwise tells main to re-enable its
     * stop/start button in green; in every path it ends by hiding the progress dialog.
     */
    public static class ResumableSub_checkContinuous extends BA.ResumableSub {
        public ResumableSub_checkContinuous(starter parent) {
            this.parent = parent;
        }

        starter parent;

        @Override
        public void resume(BA processBA, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        debuglog._log(starter.processBA, "checkContinuous");
                        continue;
                    case 1:
                        this.state = 14;
                        if (starter._continuouslistening) {
                            this.state = 3;
                            continue;
                        }
                        this.state = 13;
                        continue;
                    case 3:
                        this.state = 4;
                        continue;
                    case 4:
                        this.state = 11;
                        // Without an initialized recognizer nothing is restarted and the sub only
                        // hides the dialog.
                        if (starter._speechrecognizer._isinitialized()) {
                            this.state = 6;
                        }
                        continue;
                    case 6:
                        this.state = 7;
                        continue;
                    case 7:
                        // wait until text-to-speech has finished before listening again
                        this.state = 10;
                        if (starter._speakaloud && starter._tts_speaking()) {
                            this.state = 9;
                        }
                        continue;
                    case 9:
                        this.state = 7;
                        debuglog._log(starter.processBA, "Waiting for speaking to finish");
                        // Polls every 500 ms; state 15 leads back to state 7 to test again.
                        Common.Sleep(starter.processBA, this, 500);
                        this.state = 15;
                        return;
                    case 10:
                        this.state = 11;
                        // The notification stream is muted just before listening starts;
                        // _unmuteaudio reverses this.
                        starter._muteaudio();
                        debuglog._log(starter.processBA, "Listening for 2 " + starter._getsourcelanguagecode());
                        // Uses the code from getSourceLanguageCode and passes _enabledflag as the
                        // second argument.
                        starter._speechrecognizer._startlistening(starter._getsourcelanguagecode(), starter._enabledflag, false);
                        continue;
                    case 11:
                        this.state = 14;
                        continue;
                    case 13:
                        this.state = 14;
                        // A delayed call, so it reaches main when main is active.
                        Common.CallSubDelayed2(starter.processBA, main.getObject(), "enableStopStartButton", starter._greencolor);
                        continue;
                    case 14:
                        this.state = -1;
                        Common.ProgressDialogHide();
                        continue;
                    case 15:
                        this.state = 7;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // Moves back from cue over whitespace to the previous visible character.
    public static int _findwordstart(String _text, int _cue) throws Exception {
        // Precondition 0 <= cue < text length. Characters with codes below 33, such as space, tab
        // and newline, count as whitespace. Example: in "ab  c" from cue 3 it steps to 2, then to
        // 1 ('b') and returns 1. At cue 0 it stops even on whitespace.
        char _char = BA.ObjectToChar(_text.substring(_cue, _cue + 1));
        while (Common.Asc(_char) < 33 && _cue > 0) {
            _cue = _cue - 1;
            _char = BA.ObjectToChar(_text.substring(_cue, _cue + 1));
        }
        return _cue;
    }

    // Moves forward from cue over whitespace to the next visible character, or to the end of the text.
    public static int _findnextwordstart(String _text, int _cue) throws Exception {
        // '!' (code 33) is used once cue reaches the end, which stops the loop there. Example: "1.
        // Go" from cue 2 skips two spaces and returns 4; a cue equal to the length returns the
        // length.
        char _char = _cue < _text.length() ? BA.ObjectToChar(_text.substring(_cue, _cue + 1)) : '!';
        while (Common.Asc(_char) < 33 && _cue < _text.length()) {
            _cue = _cue + 1;
            _char = _cue < _text.length() ? BA.ObjectToChar(_text.substring(_cue, _cue + 1)) : '!';
        }
        return _cue;
    }

    public static String _formatdatetime(long _date) throws Exception {
        // Sets the global date format as a side effect, so later DateTime.Date calls anywhere also
        // use dd-MMM-yyyy; the result is the time, two spaces, then the date.
        DateTime.setDateFormat("dd-MMM-yyyy");
        return DateTime.Time(_date) + "  " + DateTime.Date(_date);
    }

    public static String _getcreationdatetime(String _filedir, String _filename) throws Exception {
        // Reads only the first line; a missing file makes File.OpenInput throw.
        String _text = _readfirstline(_filedir, _filename);
        if (_text.startsWith("Created: ")) {
            // 9 is the length of "Created: ", so only the stored date and time text is returned.
            return _text.substring(9);
        }
        debuglog._log(processBA, "ERROR getCreationDateTime " + _text);
        // A first line without the prefix is logged and returned unchanged.
        return _text;
    }

    public static String _getsourcelanguagecode() throws Exception {
        // "English" gives an empty code and "Auto" gives the string form of Common.Null; any other
        // name is looked up in _languagemap.
        if (_sourcelanguage.equals("English")) {
            return "";
        }
        if (_sourcelanguage.equals("Auto")) {
            return BA.ObjectToString(Common.Null);
        }
        return BA.ObjectToString(_languagemap._get(_sourcelanguage));
    }

    public static String _gettranscriptwithoutcreationline(String _filedir, String _filename) throws Exception {
        if (!File.Exists(_filedir, _filename)) {
            debuglog._log(processBA, "ERROR getTranscriptWithoutCreationLine missing file");
            return "";
        }
        String _text = File.ReadString(_filedir, _filename);
        // Everything up to the first newline is the "Created:" header written by
        // appendTranscriptText.
        int _i = _text.indexOf("\n");
        if (_i == -1) {
            debuglog._log(processBA, "ERROR getTranscriptWithoutCreationLine missing creation line");
            return "";
        }
        return _text.substring(_i + 1);
    }

    public static String _initspeechrecognizer() throws Exception {
        // The event prefix "sr" routes recognizer callbacks to the sr_ subs below.
        _speechrecognizer._initialize(processBA, "sr", getObject());
        return "";
    }

    public static String _loaddevicetranslations() throws Exception {
        // The file is named after the device language code plus ".txt" and holds repeated
        // "<start>phrase::translation" entries, as written by saveAppStrings.
        if (File.Exists(_devicetranslationsdir, _devicelocale.GetLanguage() + ".txt")) {
            String _atext = File.ReadString(_devicetranslationsdir, _devicelocale.GetLanguage() + ".txt");
            String[] _phrases = Regex.Split("<start>", _atext);
            // Starts at 1 because the piece before the first "<start>" is not an entry.
            for (int _i = 1; _i <= _phrases.length - 1; _i++) {
                // The first "::" separates phrase from translation, so a translation may contain
                // "::" but a phrase cannot; an entry without "::" makes substring throw.
                String _phrase = _phrases[_i].substring(0, _phrases[_i].indexOf("::"));
                String _translation = _phrases[_i].substring(_phrases[_i].indexOf("::") + 2);
                // A phrase that is already in the map has its translation replaced.
                _apptranslations.Put(_phrase, _translation);
            }
        }
        return "";
    }

    public static String _loadfavourites() throws Exception {
        // Each file holds one favourite per line; a missing file leaves the list as service_start
        // initialized it.
        if (File.Exists(File.getDirInternal(), "sourcefavs.txt")) {
            _sourcefavourites.Initialize2(File.ReadList(File.getDirInternal(), "sourcefavs.txt"));
        }
        if (File.Exists(File.getDirInternal(), "destfavs.txt")) {
            _destfavourites.Initialize2(File.ReadList(File.getDirInternal(), "destfavs.txt"));
        }
        return "";
    }

    public static String _loadlanguagelist() throws Exception {
        File.TextReaderWrapper _tr;
        // Reinitializing clears any earlier entries before the file is read.
        _languagemap._initialize(processBA);

        if (File.Exists(File.getDirAssets(), "languages.csv")) {
            _tr = new File.TextReaderWrapper();
            _tr.Initialize(File.OpenInput(File.getDirAssets(), "languages.csv").getObject());
            String _line = _tr.ReadLine();
            while (_line != null) {
                // Only the first two comma-separated fields are used, display name and code; a
                // line with no comma is logged and skipped.
                String[] _parts = Regex.Split(",", _line);
                if (_parts.length > 1) {
                    String _s = _parts[0];
                    // A name with a hyphen becomes "Name (qualifier)": in "Chinese - Simplified"
                    // the hyphen is at 8, substring(0, 7) is "Chinese", giving "Chinese
                    // (Simplified)". The character just before the hyphen is dropped, so it is
                    // expected to be a space.
                    int _i = _s.lastIndexOf("-");
                    if (_i != -1) {
                        _s = _s.substring(0, _i - 1).trim() + " (" + _s.substring(_i + 1).trim() + ")";
                    }
                    _languagemap._put(_s.trim(), _parts[1].trim());
                } else {
                    Common.LogImpl("", "error in languages.csv", 0);
                }
                _line = _tr.ReadLine();
            }
        } else {
            _tr = null;
        }
        _tr.Close();
        return "";
    }

    public static boolean _loadsettings() throws Exception {
        // Returns false when no settings file exists, which leaves the defaults set in
        // process_globals.
        if (File.Exists(debuglog._settingsdirectory, "settings.txt")) {
            File.TextReaderWrapper _tr = new File.TextReaderWrapper();
            _tr.Initialize(File.OpenInput(debuglog._settingsdirectory, "settings.txt").getObject());
            String _line = _tr.ReadLine();
            while (_line != null) {
                // Lines are applied in file order, so a later duplicate key overrides an earlier
                // one.
                _processsetting(_line);
                _line = _tr.ReadLine();
            }
            _tr.Close();
            return true;
        }
        return false;
    }

    public static String _logdevicelanguageinfo() throws Exception {
        // Diagnostic output only; nothing here changes state.
        Common.LogImpl("", "logDeviceLanguageInfo:", 0);
        Common.LogImpl("", _devicelocale.GetCountry(), 0);
        Common.LogImpl("", BA.ObjectToString(Locale.GetDefault()), 0);
        Common.LogImpl("", _devicelocale.GetDisplayCountry(), 0);
        Common.LogImpl("", _devicelocale.GetDisplayLanguage(), 0);
        Common.LogImpl("", _devicelocale.GetDisplayName(), 0);
        Common.LogImpl("", _devicelocale.GetDisplayVariant(), 0);
        Common.LogImpl("", _devicelocale.GetISO3Country(), 0);
        Common.LogImpl("", _devicelocale.GetISO3Language(), 0);
        Common.LogImpl("", _devicelocale.GetLanguage(), 0);
        Common.LogImpl("", _devicelocale.GetVariant(), 0);
        Common.LogImpl("", "END", 0);
        return "";
    }

    public static String _muteaudio() throws Exception {
        // Only the notification stream is muted; other audio streams are left as they are.
        Phone.SetMute(AudioManager.STREAM_NOTIFICATION, true);
        return "";
    }

    // Archives the current transcript files under their creation date so that a new transcript can start.
    public static String _newtranscript() throws Exception {
        // The new creation time is set before archiving, so the next appendTranscriptText that
        // creates the files writes it in their header.
        _creationtime = DateTime.getNow();
        if (File.Exists(_filedirectory, "original.txt")) {
            // The archive name embeds the text from the old file's "Created:" line, as "original "
            // + that text + ".txt"; the timestamped twin gets the same name plus "t".
            String _newname = "original " + _getcreationdatetime(_filedirectory, "original.txt") + ".txt";
            debuglog._log(processBA, "New filename for original: " + _newname);
            // Archiving copies and then deletes; the twin is deleted through debuglog._deletefile.
            File.Copy(_filedirectory, "original.txt", _filedirectory, _newname);
            if (File.Exists(_filedirectory, "original.txtt")) {
                File.Copy(_filedirectory, "original.txtt", _filedirectory, _newname + "t");
            }
            File.Delete(_filedirectory, "original.txt");
            debuglog._deletefile(processBA, _filedirectory, "original.txtt");
        }
        if (File.Exists(_filedirectory, "translated.txt")) {
            String _newname = "translated " + _getcreationdatetime(_filedirectory, "translated.txt") + ".txt";
            debuglog._log(processBA, "New filename for translated: " + _newname);
            File.Copy(_filedirectory, "translated.txt", _filedirectory, _newname);
            if (File.Exists(_filedirectory, "translated.txtt")) {
                File.Copy(_filedirectory, "translated.txtt", _filedirectory, _newname + "t");
            }
            File.Delete(_filedirectory, "translated.txt");
            debuglog._deletefile(processBA, _filedirectory, "translated.txtt");
        }
        return "";
    }

    public static String _process_globals() throws Exception {
        // Values applied when the process starts; loadSettings and service_start overwrite many of
        // them later.
        _greencolor = Colors.RGB(17, 243, 17);
        _redcolor = Colors.RGB(255, 49, 49);
        _stateone = 1;
        _statetwo = 2;
        _statethree = 3;
        _statefour = 4;
        _statefive = 5;
        _statesix = 6;
        _stateseven = 7;
        _stateeight = 8;
        _statenine = 9;
        _stateten = 10;
        _stateeleven = 11;
        _statetwelve = 12;
        _statethirteen = 13;
        _maxchars = 100;
        _stepcount = 3;
        _enabledflag = false;
        _pendingcount = 0;
        _currentmode = 0;
        _redcolorargb = new int[4];
        _permissions = new RuntimePermissions();
        _fileprovider = new fileprovider();
        _sourcelanguage = main.decodeString(new byte[]{}, 501942);
        _destlanguage = main.decodeString(new byte[]{}, 310073);
        _translatedlanguagename = main.decodeString(new byte[]{}, 955018);
        _wakestate = new Phone.PhoneWakeState();
        // Marks the service ready as soon as the process globals are set.
        _isserviceready = true;
        _archiver = new ArchiverForB4A();
        _filedirectory = "";
        _creationtime = 0L;
        _texttospeech = new TTS();
        _speechrecognizer = new speechrecognitionnoui();
        _originaltext = "";
        _translatedtext = "";
        _originaltimestamps = new b4xorderedmap();
        _translatedtimestamps = new b4xorderedmap();
        _lasttimestamp = 0L;
        _continuouslistening = false;
        _restartingrecognizer = false;
        _speakaloud = false;
        _languagemap = new b4xorderedmap();
        _translationinprogress = false;
        _originalrotation = 0;
        _translatedrotation = 0;
        _originaltextsize = 0;
        _translatedtextsize = 0;
        _flashstopstartbutton = true;
        _timestamps = false;
        // Transcript files are written unless a setting turns this off.
        _savetranslatedtext = true;
        _shutdownticks = 0L;
        _shownautowarning = false;
        _sourcefavourites = new List();
        _destfavourites = new List();
        _devicelocale = new Locale();
        _devicetranslationsdir = "";
        _apptranslations = new Map();
        _apptranslationsdirty = false;
        _useapptranslation = false;
        _askedtousetranslation = false;
        _askedtoshowhints = false;
        _translatorbusy = false;
        _devicelanguage = "";
        _lastsettingindex = 0;
        _translateurl = "https://translate.googleapis.com/translate_a/single";
        return "";
    }

    public static String _processsetting(String _line) throws Exception {
        // A trailing "=" gets a space so the split yields two parts; after trimming, the key is
        // set to an empty string.
        if (_line.endsWith("=")) {
            _line = _line + " ";
        }

        // Lines with no "=" or with several "=" give a part count other than two and are skipped
        // silently.
        String[] _parts = Regex.Split("=", _line);
        if (_parts.length == 2) {
            _parts[1] = _parts[1].trim();
            // Keys are trimmed and lower-cased, so savesettings' camelCase keys such as
            // "shutdownTicks" match this list.
            switch (BA.switchObjectToInt(_parts[0].trim().toLowerCase(), "sourcelanguage", "destlanguage", "translatedtextsize", "originaltextsize", "originalrotation", "translatedrotation", "savetranslatedtext", "timestamps", "flashstopstartbutton", "speak", "shutdownticks", "shownautowarning", "askedtousetranslation", "askedtoshowhints", "useapptranslation", "devicelanguage")) {
                case 0:
                    _sourcelanguage = _parts[1];
                    break;
                case 1:
                    _destlanguage = _parts[1];
                    // Needs _languagemap loaded first, otherwise the name lookup has nothing to
                    // find.
                    _translatedlanguagename = BA.ObjectToString(_languagemap._get(_destlanguage));
                    break;
                case 2:
                    // Parsed as a double and then truncated, so "18" and "18.0" both give 18;
                    // non-numeric text throws NumberFormatException.
                    _translatedtextsize = (int) Double.parseDouble(_parts[1]);
                    break;
                case 3:
                    _originaltextsize = (int) Double.parseDouble(_parts[1]);
                    break;
                case 4:
                    _originalrotation = (int) Double.parseDouble(_parts[1]);
                    break;
                case 5:
                    _translatedrotation = (int) Double.parseDouble(_parts[1]);
                    break;
                case 6:
                    // Any value other than "true", in any letter case, sets false.
                    _savetranslatedtext = _parts[1].toLowerCase().equals("true");
                    break;
                case 7:
                    _timestamps = _parts[1].toLowerCase().equals("true");
                    break;
                case 8:
                    _flashstopstartbutton = _parts[1].toLowerCase().equals("true");
                    break;
                case 9:
                    _speakaloud = _parts[1].toLowerCase().equals("true");
                    break;
                case 10:
                    _shutdownticks = (long) Double.parseDouble(_parts[1]);
                    break;
                case 11:
                    _shownautowarning = _parts[1].toLowerCase().equals("true");
                    break;
                case 12:
                    _askedtousetranslation = _parts[1].toLowerCase().equals("true");
                    break;
                case 13:
                    _askedtoshowhints = _parts[1].toLowerCase().equals("true");
                    break;
                case 14:
                    _useapptranslation = _parts[1].toLowerCase().equals("true");
                    break;
                case 15:
                    _devicelanguage = _parts[1];
                    break;
                default:
                    // Unknown keys are only logged and otherwise ignored.
                    debuglog._log(processBA, "Error: processsetting unknown setting: " + _line);
                    break;
            }
        }
        return "";
    }

    public static String _readfirstline(String _filedir, String _filename) throws Exception {
        File.TextReaderWrapper _tr = new File.TextReaderWrapper();
        _tr.Initialize(File.OpenInput(_filedir, _filename).getObject());
        // Returns only the first line of the file.
        String _result = _tr.ReadLine();
        _tr.Close();
        return _result;
    }

    public static String _removetimestamps(String _original) throws Exception {
        // Removes every "[...]" segment, and when the bracket is past index 1 the character before
        // it too, which takes out the newline in front of a time header. Example:
        // "Hi\n[10:05]\nYes" has '[' at 3, so "Hi" is joined to "\nYes", giving "Hi\nYes".
        int _openbracket = _original.indexOf("[");
        while (_openbracket != -1) {
            int _closebracket = _original.indexOf("]", _openbracket + 1);
            // An unmatched "[" stops the scan and leaves the rest of the text as it is.
            if (_closebracket == -1) {
                debuglog._log(processBA, "removeTimeSteps error");
                break;
            }
            // At index 0 or 1 nothing in front of the bracket is removed.
            if (_openbracket > 1) {
                _original = _original.substring(0, _openbracket - 1) + _original.substring(_closebracket + 1);
            } else {
                _original = _original.substring(0, _openbracket) + _original.substring(_closebracket + 1);
            }
            // Searches again from the start because the string has just become shorter.
            _openbracket = _original.indexOf("[");
        }
        return _original;
    }

    public static String _saveappstrings() throws Exception {
        Common.LogImpl("", "saveAppTranslations", 0);
        // Writes only after addAppTranslations has marked the map dirty.
        if (!_apptranslationsdirty) {
            return "";
        }
        Common.LogImpl("", "saveAppTranslations 2", 0);
        BA.IterableList _keys = _apptranslations.Keys();
        int _size = _keys.getSize();
        String _newtxt = "";
        for (int _i = 0; _i < _size; _i++) {
            String _key = BA.ObjectToString(_keys.Get(_i));
            // Builds the same "<start>phrase::translation" layout that loadDeviceTranslations
            // parses.
            _newtxt = _newtxt + "<start>" + _key + "::" + BA.ObjectToString(_apptranslations.Get(_key));
        }
        // Overwrites the whole file for the device language.
        File.WriteString(_devicetranslationsdir, _devicelocale.GetLanguage() + ".txt", _newtxt);
        _apptranslationsdirty = false;
        return "";
    }

    public static String _savefavourites() throws Exception {
        // One entry per line, read back by loadFavourites.
        File.WriteList(File.getDirInternal(), "sourcefavs.txt", _sourcefavourites);
        File.WriteList(File.getDirInternal(), "destfavs.txt", _destfavourites);
        return "";
    }

    public static boolean _savesettings() throws Exception {
        File.TextWriterWrapper _tw1 = new File.TextWriterWrapper();
        // Opening the file in overwrite mode is the only guarded step; failure is logged and the
        // method returns false.
        try {
            _tw1.Initialize(File.OpenOutput(debuglog._settingsdirectory, "settings.txt", false).getObject());
        } catch (Exception e6) {
            processBA.setLastException(e6);
            debuglog._log(processBA, "savesettings: " + BA.ObjectToString(Common.LastException(processBA)));
            return false;
        }
        _tw1.WriteLine("sourceLanguage=" + _sourcelanguage);
        _tw1.WriteLine("destLanguage=" + _destlanguage);
        _tw1.WriteLine("originalTextSize=" + BA.NumberToString(_originaltextsize));
        _tw1.WriteLine("translatedTextSize=" + BA.NumberToString(_translatedtextsize));
        _tw1.WriteLine("originalRotation=" + BA.NumberToString(_originalrotation));
        _tw1.WriteLine("translatedRotation=" + BA.NumberToString(_translatedrotation));
        // Booleans are written as "true" or "false", which processsetting compares against.
        _tw1.WriteLine("saveTranslatedText=" + BA.ObjectToString(_savetranslatedtext));
        _tw1.WriteLine("timestamps=" + BA.ObjectToString(_timestamps));
        _tw1.WriteLine("flashstopstartbutton=" + BA.ObjectToString(_flashstopstartbutton));
        _tw1.WriteLine("speak=" + BA.ObjectToString(_speakaloud));
        // Stores the current time as the shutdown time rather than the loaded _shutdownticks.
        _tw1.WriteLine("shutdownTicks=" + BA.NumberToString(DateTime.getNow()));
        _tw1.WriteLine("shownAutoWarning=" + BA.ObjectToString(_shownautowarning));
        _tw1.WriteLine("askedToUseTranslation=" + BA.ObjectToString(_askedtousetranslation));
        _tw1.WriteLine("askedToShowHints=" + BA.ObjectToString(_askedtoshowhints));
        _tw1.WriteLine("useAppTranslation=" + BA.ObjectToString(_useapptranslation));
        Common.LogImpl("", "deviceLanguage=" + _devicelanguage, 0);
        _tw1.WriteLine("deviceLanguage=" + _devicelanguage);
        _tw1.Close();
        return true;
    }

    public static String _service_create() throws Exception {
        // The file provider must be initialized before its shared folder can be read.
        _fileprovider._initialize(processBA);
        _filedirectory = _fileprovider._sharedfolder;
        return "";
    }

    public static String _service_destroy() throws Exception {
        return "";
    }

    public static String _service_start(IntentWrapper _startingintent) throws Exception {
        mostCurrent._service.StopAutomaticForeground();
        // The colour array is built here, not in process_globals.
        _redcolorargb = debuglog._buildcolorarray(processBA, _redcolor);
        // These collections are initialized here, so subs that use them must run after
        // service_start.
        _originaltimestamps._initialize(processBA);
        _translatedtimestamps._initialize(processBA);
        _sourcefavourites.Initialize();
        _destfavourites.Initialize();
        _apptranslations.Initialize();
        AppStrings.initTexts(processBA);
        _devicelocale = Locale.GetDefault();
        // The event prefix "tts1" delivers the engine's ready result to tts1_ready.
        _texttospeech.Initialize(processBA, "tts1");
        // Folder holding the per-language app translation files; it is created if it does not
        // exist.
        _devicetranslationsdir = File.Combine(File.getDirInternal(), "devicetranslations");
        if (!File.Exists(File.getDirInternal(), "devicetranslations")) {
            File.MakeDir(File.getDirInternal(), "devicetranslations");
        }
        _logdevicelanguageinfo();
        // Needs _devicelocale and _devicetranslationsdir, both set just above.
        _loaddevicetranslations();
        return "";
    }

    public static String _service_taskremoved() throws Exception {
        return "";
    }

    public static String _sr_beginningofspeech() throws Exception {
        // Start time of the utterance; the original and translated lines for it are recorded under
        // this key.
        _lasttimestamp = DateTime.getNow();
        // Called directly rather than delayed, so main starts its pulse at once.
        Common.CallSubNew(processBA, main.getObject(), "pulseStopStart_start");
        debuglog._log(processBA, "lingoapp:sr_BeginningOfSpeech");
        return "";
    }

    public static String _sr_endofspeech() throws Exception {
        Common.CallSubNew(processBA, main.getObject(), "pulseStopStart_stop");
        debuglog._log(processBA, "lingoapp:sr_EndOfSpeech");
        return "";
    }

    /**
     * Starts the error handling; only the busy case waits before returning control.
     */
    public static void _sr_error(String _msg) throws Exception {
        ResumableSub_sr_Error rsub = new ResumableSub_sr_Error(null, _msg);
        rsub.resume(processBA, null);
    }

    /**
     * Chooses by the exact error text. "RecognitionService busy" stops the recognizer and waits 2
     * s. "Network error" also shows a toast, while "No match" and any other text are only logged.
     * Each case ends with checkContinuous, unless another error's busy restart is under way; then
     * this instance ends and leaves the restart to that one.
     */
    public static class ResumableSub_sr_Error extends BA.ResumableSub {
        public ResumableSub_sr_Error(starter parent, String _msg) {
            this.parent = parent;
            this._msg = _msg;
        }

        starter parent;
        String _msg;

        @Override
        public void resume(BA processBA, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                this.state = 1;
                                continue;
                            case 1:
                                this.state = 20;
                                switch (BA.switchObjectToInt(_msg, "RecognitionService busy", "No match", "Network error")) {
                                    case 0:
                                        this.state = 3;
                                        break;
                                    case 1:
                                        this.state = 15;
                                        break;
                                    case 2:
                                        this.state = 17;
                                        break;
                                    default:
                                        this.state = 19;
                                        break;
                                }
                                continue;
                            case 3:
                                this.state = 4;
                                continue;
                            case 4:
                                this.state = 13;
                                // catchState 12 makes an exception from the dialog call land in
                                // state 12 instead of leaving the sub.
                                this.catchState = 12;
                                this.state = 6;
                                continue;
                            case 6:
                                this.state = 7;
                                this.catchState = 12;
                                continue;
                            case 7:
                                this.state = 10;
                                // The dialog is shown only when main is in the foreground.
                                if (!Common.IsPaused(starter.processBA, main.getObject())) {
                                    this.state = 9;
                                }
                                continue;
                            case 9:
                                this.state = 10;
                                Common.ProgressDialogShow(starter.processBA, BA.ObjectToCharSequence(AppStrings.getTranslatedText(starter.processBA, AppStrings.MSG_ONE_MOMENT) + "..."));
                                continue;
                            case 10:
                                this.state = 13;
                                continue;
                            case 12:
                                this.state = 13;
                                this.catchState = 0;
                                debuglog._log(starter.processBA, "ProgressDialogShow exception error");
                                continue;
                            case 13:
                                this.state = 20;
                                this.catchState = 0;
                                debuglog._log(starter.processBA, "lingoapp:sr_Error busy");
                                // Set before stopping, so any sr_Error handled during the 2 s wait
                                // ends at state 22 without calling checkContinuous.
                                starter._restartingrecognizer = true;
                                starter._speechrecognizer._stoplistening();
                                // Resumes in state 24, which clears the flag, so this instance
                                // passes state 20 and goes on to checkContinuous.
                                Common.Sleep(starter.processBA, this, 2000);
                                this.state = 24;
                                return;
                            case 15:
                                this.state = 20;
                                debuglog._log(starter.processBA, "lingoapp:sr_Error no match");
                                continue;
                            case 17:
                                this.state = 20;
                                Common.ToastMessageShow(BA.ObjectToCharSequence(AppStrings.getTranslatedText(starter.processBA, AppStrings.MSG_NETWORK_ERROR)), true);
                                debuglog._log(starter.processBA, "lingoapp:sr_Error Network error");
                                continue;
                            case 19:
                                this.state = 20;
                                debuglog._log(starter.processBA, "lingoapp:sr_Error " + _msg);
                                continue;
                            case 20:
                                this.state = 23;
                                if (starter._restartingrecognizer) {
                                    this.state = 22;
                                }
                                continue;
                            case 22:
                                this.state = 23;
                                return;
                            case 23:
                                this.state = -1;
                                starter._checkcontinuous();
                                continue;
                            case 24:
                                this.state = 20;
                                starter._restartingrecognizer = false;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // With catchState 0 the exception leaves the sub; otherwise it resumes at
                    // catchState and records the exception.
                    if (this.catchState == 0) {
                        throw e;
                    }
                    this.state = this.catchState;
                    starter.processBA.setLastException(e);
                }
            }
        }
    }

    public static String _sr_partialresults(List _list) throws Exception {
        // Partial results are only logged and never translated.
        int _size = _list.getSize();
        String _tmp = "";
        for (int _x = 0; _x < _size; _x++) {
            _tmp = _tmp + BA.ObjectToString(_list.Get(_x)) + "\n";
        }
        debuglog._log(processBA, "lingoapp:sr_PartialResults: " + _tmp);
        return "";
    }

    public static String _sr_readyforspeech() throws Exception {
        debuglog._log(processBA, "lingoapp:sr_ReadyForSpeech");
        // Stops the pulse and hides any "one moment" dialog the busy error may have shown.
        Common.CallSubNew(processBA, main.getObject(), "pulseStopStart_stop");
        Common.ProgressDialogHide();
        return "";
    }

    public static String _sr_results(List _list) throws Exception {
        debuglog._log(processBA, "lingoapp:sr_Results");
        int _size = _list.getSize();
        String _tmp = "";
        for (int _x = 0; _x < _size; _x++) {
            _tmp = _tmp + BA.ObjectToString(_list.Get(_x)) + "\n";
        }
        // Main receives every entry of the result list, one per line with a trailing newline.
        Common.CallSubDelayed2(processBA, main.getObject(), "updateEditTextOriginal", _tmp);
        // Blank results are shown but not translated.
        if (!_tmp.trim().replace("\n", "").equals("")) {
            Common.CallSubNew2(processBA, main.getObject(), "pnlBlackScreenVisibleToast", "Translating...");
            // Uses the codes for the current source and destination names; translate returns at
            // its HTTP wait, so the checkContinuous below can start listening while the request is
            // still out.
            _translate(BA.ObjectToString(_languagemap._get(_sourcelanguage)), BA.ObjectToString(_languagemap._get(_destlanguage)), _tmp);
        }
        if (!_continuouslistening) {
            return "";
        }
        _checkcontinuous();
        return "";
    }

    public static String _sr_rmschanged(float _value) throws Exception {
        return "";
    }

    public static String _translateforapp(String _s) throws Exception {
        // Falls back to the input when app translation is off or the phrase has no stored
        // translation.
        return _useapptranslation && _apptranslations.ContainsKey(_s) ? BA.ObjectToString(_apptranslations.Get(_s)) : _s;
    }

    // Puts every numbered item ("1.", "2.", ...) on its own line followed by a single space.
    public static String _formatnumberedlist(String _s) throws Exception {
        // Example: "Tips 1.Open 2.Close" becomes "Tips 1. Open 2.Close" after the first step. The
        // "2." pass trims the space before it, inserts "\n" and a single space after it, giving
        // "Tips 1. Open\n2. Close". "3." is absent, so the loop stops.
        int _start = _s.indexOf("1.");
        if (_start != -1) {
            String _list = _s.substring(_start);
            int _after = _list.indexOf("1.") + 2;
            int _next = _findnextwordstart(_list, _after);
            _s = _s.substring(0, _start) + _list.substring(0, _after) + " " + _list.substring(_next);
            int _pos = _s.indexOf("2.");
            int _number = 2;
            // Each pass searches for the next number from the start of the string, so the loop
            // ends at the first number that does not appear.
            for (; _pos != -1; _pos = _s.indexOf(BA.NumberToString(_number).trim() + ".")) {
                // Cuts the whitespace in front of the number and puts a newline there instead.
                String _split = _s.substring(0, _findwordstart(_s, _pos - 1) + 1) + "\n" + _s.substring(_pos);
                int _itemstart = _split.indexOf(BA.NumberToString(_number).trim() + ".") + 2;
                int _textstart = _findnextwordstart(_split, _itemstart);
                _s = _split.substring(0, _itemstart) + " " + _split.substring(_textstart);
                _number++;
            }
        }
        return _s;
    }

    public static void _translate(String _sourcelang, String _destlang, String _text) throws Exception {
        ResumableSub_translate rsub = new ResumableSub_translate(null, _sourcelang, _destlang, _text);
        rsub.resume(processBA, null);
    }

    /**
     * Translates one recognized utterance for display. It waits in 200 ms steps for a running
     * request, for at most about 10 s, then proceeds even if the busy flag is still set. The
     * original goes into the transcript before the request and the translation after it. Main gets
     * the first translated segment, or "" when the reply has no segment list. A failed request
     * leaves _result empty, so nothing is parsed and main is not called.
     */
    public static class ResumableSub_translate extends BA.ResumableSub {
        public ResumableSub_translate(starter parent, String _sourcelang, String _destlang, String _text) {
            this.parent = parent;
            this._sourcelang = _sourcelang;
            this._destlang = _destlang;
            this._text = _text;
        }

        starter parent;
        String _sourcelang;
        String _destlang;
        String _text;
        long _start = 0L;
        String _cmd = "";
        httpjob _j = null;
        String _result = "";
        JSONParser _parser = null;
        List _jroot = null;

        @Override
        public void resume(BA processBA, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        debuglog._log(starter.processBA, "LingoApp:translate start");
                        _start = DateTime.getNow();
                        continue;
                    case 1:
                        this.state = 8;
                        if (starter._translatorbusy) {
                            this.state = 3;
                        }
                        continue;
                    case 3:
                        this.state = 4;
                        debuglog._log(starter.processBA, "translatorBusy");
                        Common.Sleep(starter.processBA, this, 200);
                        this.state = 23;
                        return;
                    case 4:
                        this.state = 7;
                        // 10000 ms since the sub started bounds the wait for the busy flag.
                        if (DateTime.getNow() - _start > 10000L) {
                            this.state = 6;
                        }
                        continue;
                    case 6:
                        this.state = 7;
                        debuglog._log(starter.processBA, "gave up waiting");
                        // Jumps to state 8 so the request goes ahead despite the busy flag.
                        this.state = 8;
                        continue;
                    case 7:
                        this.state = 1;
                        continue;
                    case 8:
                        this.state = 9;
                        starter._translatorbusy = true;
                        debuglog._log(starter.processBA, "debug 1");
                        // The original is recorded under the current _lasttimestamp.
                        starter._appendtranscripttext(starter._filedirectory, false, _text);
                        // The query carries client, source (sl), target (tl), dt and the
                        // URL-encoded text as q.
                        _cmd = starter._translateurl + "?client=gtx&sl=" + _sourcelang + "&tl=" + _destlang + "&dt=t&q=" + URLEncoder.encode(_text, "UTF-8");
                        _j = new httpjob();
                        // Job named "translate" with this class as target; WaitFor("jobdone")
                        // resumes in state 24 with the finished job.
                        _j._initialize(starter.processBA, "translate", starter.getObject());
                        _j._download(_cmd);
                        debuglog._log(starter.processBA, "debug 1a: " + _cmd);
                        Common.WaitFor("jobdone", starter.processBA, this, _j);
                        this.state = 24;
                        return;
                    case 9:
                        this.state = 12;
                        if (_j._success) {
                            this.state = 11;
                        }
                        continue;
                    case 11:
                        this.state = 12;
                        debuglog._log(starter.processBA, _j._getstring());
                        _result = _j._getstring();
                        continue;
                    case 12:
                        this.state = 13;
                        debuglog._log(starter.processBA, "debug 2");
                        // The job is released on every path once its text has been read.
                        _j._release();
                        continue;
                    case 13:
                        this.state = 22;
                        if (!_result.equals("")) {
                            this.state = 15;
                        }
                        continue;
                    case 15:
                        this.state = 16;
                        _parser = new JSONParser();
                        _parser.Initialize(_result);
                        // The reply is a JSON array whose first element is a list of segments,
                        // each a list starting with translated text; only the first segment,
                        // [0][0][0], is used here.
                        _jroot = _parser.NextArray();
                        debuglog._log(starter.processBA, "debug 3");
                        continue;
                    case 16:
                        this.state = 21;
                        if (_jroot.Get(0) != null) {
                            this.state = 18;
                            continue;
                        }
                        this.state = 20;
                        continue;
                    case 18:
                        this.state = 21;
                        _text = BA.ObjectToString(AbsObjectWrapper.ConvertToWrapper(new List(),
                                AbsObjectWrapper.ConvertToWrapper(new List(), _jroot.Get(0)).Get(0)).Get(0));
                        starter._appendtranscripttext(starter._filedirectory, true, _text);
                        // A delayed call, so main updates and speaks when it is active.
                        Common.CallSubDelayed2(starter.processBA, main.getObject(), "updateEditTextTranslatedAndSpeak", _text);
                        debuglog._log(starter.processBA, "debug 4");
                        continue;
                    case 20:
                        this.state = 21;
                        Common.CallSubDelayed2(starter.processBA, main.getObject(), "updateEditTextTranslatedAndSpeak", "");
                        debuglog._log(starter.processBA, "debug 5");
                        continue;
                    case 21:
                        this.state = 22;
                        continue;
                    case 22:
                        this.state = -1;
                        // Cleared at the end of every path through the sub.
                        starter._translatorbusy = false;
                        debuglog._log(starter.processBA, "debug 6");
                        debuglog._log(starter.processBA, "LingoApp:translate end");
                        continue;
                    case 23:
                        this.state = 4;
                        continue;
                    case 24:
                        this.state = 9;
                        _j = (httpjob) result[0];
                        // Cleared so a failed job leaves nothing to parse.
                        _result = "";
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Returns a wrapper whose complete event carries the translated string.
     */
    public static Common.ResumableSubWrapper _translateandwait(String _sourcelang, String _destlang, String _text) throws Exception {
        ResumableSub_translateAndWait rsub = new ResumableSub_translateAndWait(null, _sourcelang, _destlang, _text);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Uses the same request flow as translate but returns the result instead of touching the
     * transcript or main. The result is the text of every segment in the reply joined by "\n", or
     * "" when the request fails or the reply has no segment list.
     */
    public static class ResumableSub_translateAndWait extends BA.ResumableSub {
        public ResumableSub_translateAndWait(starter parent, String _sourcelang, String _destlang, String _text) {
            this.parent = parent;
            this._sourcelang = _sourcelang;
            this._destlang = _destlang;
            this._text = _text;
        }

        starter parent;
        String _sourcelang;
        String _destlang;
        String _text;
        long _start = 0L;
        String _cmd = "";
        httpjob _j = null;
        String _result = "";
        JSONParser _parser = null;
        List _jroot = null;
        int _i = 0;
        String _translated = "";
        int step30;
        int limit30;

        @Override
        public void resume(BA processBA, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = 1;
                        debuglog._log(starter.processBA, "LingoApp:translate2 start");
                        _start = DateTime.getNow();
                        continue;
                    case 1:
                        this.state = 8;
                        if (starter._translatorbusy) {
                            this.state = 3;
                        }
                        continue;
                    case 3:
                        this.state = 4;
                        debuglog._log(starter.processBA, "translatorBusy");
                        Common.Sleep(starter.processBA, this, 200);
                        this.state = 25;
                        return;
                    case 4:
                        this.state = 7;
                        if (DateTime.getNow() - _start > 10000L) {
                            this.state = 6;
                        }
                        continue;
                    case 6:
                        this.state = 7;
                        debuglog._log(starter.processBA, "gave up waiting");
                        this.state = 8;
                        continue;
                    case 7:
                        this.state = 1;
                        continue;
                    case 8:
                        this.state = 9;
                        starter._translatorbusy = true;
                        _cmd = starter._translateurl + "?client=gtx&sl=" + _sourcelang + "&tl=" + _destlang + "&dt=t&q=" + URLEncoder.encode(_text, "UTF-8");
                        _j = new httpjob();
                        _j._initialize(starter.processBA, "", starter.getObject());
                        _j._download(_cmd);
                        Common.WaitFor("jobdone", starter.processBA, this, _j);
                        this.state = 26;
                        return;
                    case 9:
                        this.state = 12;
                        if (_j._success) {
                            this.state = 11;
                        }
                        continue;
                    case 11:
                        this.state = 12;
                        debuglog._log(starter.processBA, _j._getstring());
                        _result = _j._getstring();
                        continue;
                    case 12:
                        this.state = 13;
                        _j._release();
                        _translated = "";
                        continue;
                    case 13:
                        this.state = 24;
                        if (!_result.equals("")) {
                            this.state = 15;
                        }
                        continue;
                    case 15:
                        this.state = 16;
                        _parser = new JSONParser();
                        _parser.Initialize(_result);
                        _jroot = _parser.NextArray();
                        continue;
                    case 16:
                        this.state = 23;
                        if (_jroot.Get(0) != null) {
                            this.state = 18;
                        }
                        continue;
                    case 18:
                        this.state = 19;
                        _translated = BA.ObjectToString(AbsObjectWrapper.ConvertToWrapper(new List(),
                                AbsObjectWrapper.ConvertToWrapper(new List(), _jroot.Get(0)).Get(0)).Get(0));
                        continue;
                    case 19:
                        this.state = 22;
                        step30 = 1;
                        // The loop appends the text of segments 1 to the last one, each after a
                        // newline; with a single segment its body does not run.
                        limit30 = AbsObjectWrapper.ConvertToWrapper(new List(), _jroot.Get(0)).getSize() - 1;
                        _i = 1;
                        this.state = 27;
                        continue;
                    case 21:
                        this.state = 28;
                        _translated = _translated + "\n"
                                + BA.ObjectToString(AbsObjectWrapper.ConvertToWrapper(new List(),
                                AbsObjectWrapper.ConvertToWrapper(new List(), _jroot.Get(0)).Get(_i)).Get(0));
                        continue;
                    case 22:
                        this.state = 23;
                        continue;
                    case 23:
                        this.state = 24;
                        continue;
                    case 24:
                        this.state = -1;
                        debuglog._log(starter.processBA, "LingoApp:translate2 end");
                        // The busy flag is cleared before the result is returned, so a waiting
                        // request can proceed.
                        starter._translatorbusy = false;
                        Common.ReturnFromResumableSub(this, _translated);
                        return;
                    case 25:
                        this.state = 4;
                        continue;
                    case 26:
                        this.state = 9;
                        _j = (httpjob) result[0];
                        _result = "";
                        continue;
                    case 27:
                        this.state = 22;
                        if ((step30 > 0 && _i <= limit30) || (step30 < 0 && _i >= limit30)) {
                            this.state = 21;
                        }
                        continue;
                    case 28:
                        this.state = 27;
                        _i += step30;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    public static Common.ResumableSubWrapper _translateresourcestrings() throws Exception {
        ResumableSub_translateResourceStrings rsub = new ResumableSub_translateResourceStrings(null);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Translates the app's built-in strings into the device language and then fixes up the layout
     * of the hints text.
     */
    public static class ResumableSub_translateResourceStrings extends BA.ResumableSub {
        public ResumableSub_translateResourceStrings(starter parent) {
            this.parent = parent;
        }

        starter parent;
        List _str = null;
        boolean _res = false;

        @Override
        public void resume(BA processBA, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = 1;
                        _str = new List();
                        // All of AppStrings.texts go through addAppTranslations, which requests
                        // only those not yet translated.
                        _str.Initialize2(Common.ArrayToList(AppStrings.texts));
                        debuglog._log(starter.processBA, "translate resources");
                        Common.WaitFor("complete", starter.processBA, this, starter._addapptranslations(_str));
                        this.state = 5;
                        return;
                    case 1:
                        this.state = 4;
                        // If the hints text has a translation, formatNumberedList puts each
                        // numbered hint on its own line.
                        if (starter._apptranslations.ContainsKey(AppStrings.getText(starter.processBA, AppStrings.MSG_HINTS_TEXT))) {
                            this.state = 3;
                        }
                        continue;
                    case 3:
                        this.state = 4;
                        starter._apptranslations.Put(AppStrings.getText(starter.processBA, AppStrings.MSG_HINTS_TEXT),
                                starter._formatnumberedlist(BA.ObjectToString(starter._apptranslations.Get(AppStrings.getText(starter.processBA, AppStrings.MSG_HINTS_TEXT)))));
                        continue;
                    case 4:
                        this.state = -1;
                        Common.ReturnFromResumableSub(this, _res);
                        return;
                    case 5:
                        this.state = 1;
                        // The value reported by addAppTranslations through its complete event.
                        _res = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Calls isSpeaking on the wrapped TextToSpeech object through reflection; Null as the argument
     * array means no arguments.
     */
    public static boolean _tts_speaking() throws Exception {
        return BA.ObjectToBoolean(AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _texttospeech.getObject())
                .RunMethod("isSpeaking", (Object[]) Common.Null));
    }

    /**
     * Only logs whether the speech engine started.
     */
    public static String _tts1_ready(boolean _success) throws Exception {
        if (_success) {
            debuglog._log(processBA, "TTS success");
        } else {
            debuglog._log(processBA, "Error initializing TTS engine.");
        }
        return "";
    }

    public static String _unmuteaudio() throws Exception {
        // Reverses _muteaudio for the notification stream.
        Phone.SetMute(AudioManager.STREAM_NOTIFICATION, false);
        return "";
    }

    public static boolean _application_error(B4AException _e, String _stacktrace) throws Exception {
        return true;
    }

    /**
     * Event named by WaitFor("complete", ...) in the resumable subs.
     */
    public static void _complete(String _s) throws Exception {
    }

    /**
     * Event named by WaitFor("jobdone", ...) in translate and translateAndWait.
     */
    public static void _jobdone(httpjob _job) throws Exception {
    }

    /**
     * Simple value type holding a locale's display language and language code, with an
     * IsInitialized flag set by Initialize.
     */
    public static class _debugdevicelocale {
        public String GetDisplayLanguage;
        public String GetLanguage;
        public boolean IsInitialized;

        public void Initialize() {
            IsInitialized = true;
            GetDisplayLanguage = "";
            GetLanguage = "";
        }

        @Override
        public String toString() {
            // Text form built by BA.TypeToString from the fields.
            return BA.TypeToString(this, false);
        }
    }
}
