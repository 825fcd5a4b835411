// Stand-in for the speech recognition library without a dialog, over Android's SpeechRecognizer:
// raises <event>_ReadyForSpeech, _BeginningOfSpeech, _EndOfSpeech, _RmsChanged(level),
// _PartialResults(List), _Results(List) and _Error(message) in its callback module.
package com.biswajit;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;

public class speechrecognitionnoui {
    private SpeechRecognizer recognizer;

    public String _initialize(BA ba, String eventName, Object callback) {
        if (recognizer != null) {
            recognizer.destroy();
        }
        recognizer = SpeechRecognizer.createSpeechRecognizer(ba.context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            public void onReadyForSpeech(Bundle params) {
                Common.CallSubNew(ba, callback, eventName + "_ReadyForSpeech");
            }

            public void onBeginningOfSpeech() {
                Common.CallSubNew(ba, callback, eventName + "_BeginningOfSpeech");
            }

            public void onRmsChanged(float rmsdB) {
                Common.CallSubNew2(ba, callback, eventName + "_RmsChanged", rmsdB);
            }

            public void onBufferReceived(byte[] buffer) {
            }

            public void onEndOfSpeech() {
                Common.CallSubNew(ba, callback, eventName + "_EndOfSpeech");
            }

            public void onError(int error) {
                Common.CallSubNew2(ba, callback, eventName + "_Error", message(error));
            }

            public void onResults(Bundle results) {
                Common.CallSubNew2(ba, callback, eventName + "_Results", texts(results));
            }

            public void onPartialResults(Bundle partialResults) {
                Common.CallSubNew2(ba, callback, eventName + "_PartialResults", texts(partialResults));
            }

            public void onEvent(int eventType, Bundle params) {
            }
        });
        return "";
    }

    private static List texts(Bundle results) {
        return AbsObjectWrapper.ConvertToWrapper(new List(), results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
    }

    static String message(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: return "Network timeout";
            case SpeechRecognizer.ERROR_NETWORK: return "Network error";
            case SpeechRecognizer.ERROR_AUDIO: return "Audio recording error";
            case SpeechRecognizer.ERROR_SERVER: return "Error from server";
            case SpeechRecognizer.ERROR_CLIENT: return "Client side error";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: return "No speech input";
            case SpeechRecognizer.ERROR_NO_MATCH: return "No match";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: return "RecognitionService busy";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: return "Insufficient permissions";
            default: return "Unknown error " + error;
        }
    }

    public boolean _isinitialized() {
        return recognizer != null;
    }

    /** An empty language is the device's own. */
    public void _startlistening(String language, boolean preferOffline, boolean partialResults) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (!language.equals("")) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        }
        intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, preferOffline);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, partialResults);
        recognizer.startListening(intent);
    }

    public void _stoplistening() {
        recognizer.stopListening();
    }
}
