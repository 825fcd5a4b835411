/*
 * Holds the app's user-facing English strings in one static array, addressed by named integer
 * indices. _process_globals must run first: it gives each index its slot number, sizes the array
 * and fills it with empty strings. initTexts then writes the English text into each slot, and
 * getText and getTranslatedText read slots back by index. Calling initTexts or either getter
 * before _process_globals fails with a NullPointerException, because texts is still null.
 */
package uk.evnotia.cyfertranslator;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import b4a.example.dateutils;

import java.util.Arrays;

public class AppStrings {
	/**
	 * Each constant except TEXT_COUNT names one slot of texts and stays 0 until _process_globals
	 * runs. The 39 slot constants take each value from 0 to 38 exactly once, and TEXT_COUNT is the
	 * array length, not a slot.
	 */
	public static int ANSWER_NO,ANSWER_YES,BUTTON_CANCEL,MSG_PERMISSION_DENIED,MSG_DELETE_CURRENT,MSG_LANGUAGE_DOWNLOAD,MSG_AUTO_ACCURACY,BUTTON_DELETE,TITLE_MISSING_LANGUAGE,MSG_OPEN_PAGE_HINT,TITLE_SELECT_LANGUAGE,MSG_RECORD_AUDIO_PERMISSION,BUTTON_REQUEST_PERMISSION,TITLE_WARNING,MSG_NO_TRANSLATED_FILES,MENU_SHARE_TRANSLATIONS,MENU_DELETE_TRANSLATIONS,BUTTON_SHARE,LABEL_CHOSEN,MSG_CONFIRM_DELETE_ONE,MSG_CONFIRM_DELETE_MANY,TITLE_PRIVACY_STATEMENT,MSG_PRIVACY_STATEMENT,LABEL_VERSION,TITLE_ABOUT,LABEL_DEDICATION,LABEL_TURNED_ON,MSG_NEW_TRANSLATION_STARTED,MSG_NOTHING_TO_TRANSLATE,MSG_LANGUAGE_DATA_NOT_FOUND,MSG_TRANSLATED_COPIED,MSG_ORIGINAL_COPIED,LABEL_ORIGINAL,LABEL_TRANSLATED,MSG_NETWORK_ERROR,MSG_ONE_MOMENT,MSG_SWITCHING_LANGUAGE,TITLE_HINTS,MSG_HINTS_TEXT,TEXT_COUNT;

	/**
	 * Stays null until _process_globals allocates it, and both getters and initTexts index into it
	 * directly.
	 */
	public static String[] texts = null;

	public Common __c = null;
	public dateutils dateUtils = null;
	public main mainModule = null;
	public starter starterModule = null;
	public debuglog debugLog = null;
	public b4xcollections collections = null;
	public httputils2service httpUtils = null;
	public xuiviewsutils viewUtils = null;
	/**
	 * Always throws, so callers must use the static members instead.
	 */
	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
	/**
	 * The only range check is Java's array bounds check, so a position outside 0 to 38 throws
	 * ArrayIndexOutOfBoundsException. Before initTexts has run, every valid position returns an
	 * empty string.
	 */
	public static String getText(BA ___ba,int position) throws Exception {
		return texts[position];
	}
	/**
	 * Each statement writes by named index, so the order of the statements does not matter. The
	 * method always returns an empty string.
	 */
	public static String initTexts(BA ___ba) throws Exception {
		texts[ANSWER_NO] = "No";
		texts[ANSWER_YES] = "Yes";
		texts[BUTTON_CANCEL] = "Cancel";
		texts[MSG_PERMISSION_DENIED] = "I'm afraid the app can't operate without this permission.";
		texts[MSG_DELETE_CURRENT] = "Delete current translation?";
		texts[MSG_LANGUAGE_DOWNLOAD] = "Language data not found. Would you like to download it?";
		texts[MSG_AUTO_ACCURACY] = "Using Auto will be less accurate than selecting the actual language";
		texts[TITLE_MISSING_LANGUAGE] = "Missing language";
		texts[MSG_OPEN_PAGE_HINT] = "In the page that is about to open, try to find the option to download the required language.";
		texts[BUTTON_DELETE] = "Delete";
		texts[TITLE_SELECT_LANGUAGE] = "Select language";
		texts[MSG_RECORD_AUDIO_PERMISSION] = "The Lingo Bridge app needs to be allowed to record your device's audio so that it can translate your speech.";
		texts[BUTTON_REQUEST_PERMISSION] = "Request permission";
		texts[TITLE_WARNING] = "Warning";
		texts[MSG_NO_TRANSLATED_FILES] = "No translated files exist";
		texts[MENU_SHARE_TRANSLATIONS] = "Share translations";
		texts[MENU_DELETE_TRANSLATIONS] = "Delete translations";
		texts[BUTTON_SHARE] = "Share";
		texts[LABEL_CHOSEN] = "Chosen";
		texts[MSG_CONFIRM_DELETE_ONE] = "Are you sure you wish to delete the selected translation?";
		texts[MSG_CONFIRM_DELETE_MANY] = "Are you sure you wish to delete those selected translations?";
		texts[TITLE_PRIVACY_STATEMENT] = "Privacy Statement";
		// Each continuation line begins with a tab inside the literal, so the displayed text keeps
		// that indentation after each newline.
		texts[MSG_PRIVACY_STATEMENT] = "Lingo Bridge does not store or process any personal or any other sensitive information in order to operate.\n"+
"	However, it does process and optionally stores transcripts of the translated information which may contain sensitive information if such information is included in what the user has spoken.\n"+
"	The transcripts are optionally stored locally, on the user's device, until the user activates the delete transcripts function.\n"+
"	The user's speech audio is sent to Google for processing into text, and that text is then again sent to Google for translating.\n"+
"	If the user activates the function that speaks the translated text, then the text may once again be sent to Google in order to convert the text to audio.\n"+
"	The user should ensure themselves of Google's privacy policy before using Lingo Bridge for any sensitive information.\n"+
"	\n"+
"	Please ensure you are comfortable with the above before using Lingo Bridge for personal or any other sensitive information.";
		texts[LABEL_VERSION] = "Version";
		texts[TITLE_ABOUT] = "About";
		texts[LABEL_DEDICATION] = "Dedicated to Dad";
		texts[LABEL_TURNED_ON] = "Turned on";
		texts[MSG_NEW_TRANSLATION_STARTED] = "New translation started";
		texts[MSG_NOTHING_TO_TRANSLATE] = "Nothing to translate";
		texts[MSG_LANGUAGE_DATA_NOT_FOUND] = "Language data not found";
		texts[MSG_TRANSLATED_COPIED] = "Translated text copied to clipboard";
		texts[MSG_ORIGINAL_COPIED] = "Original text copied to clipboard";
		texts[LABEL_ORIGINAL] = "Original";
		texts[LABEL_TRANSLATED] = "Translated";
		texts[MSG_NETWORK_ERROR] = "Network error. Are you connected to the Internet?";
		texts[MSG_ONE_MOMENT] = "One moment";
		texts[MSG_SWITCHING_LANGUAGE] = "Switching language";
		texts[TITLE_HINTS] = "Hints";
		// Four numbered hints joined with newlines into one string, with no trailing newline after
		// the last.
		texts[MSG_HINTS_TEXT] = "1. An Internet connection is required and the faster, the better.\n"+
"2. Your speech is sent for translation when a pause is detected, so remember to pause frequently.\n"+
"3. The last three chosen languages appear at the top of the language lists to ease selection.\n"+
"4. The stop button flashes when sound, not necessarily speech, is detected.";
		return "";
	}
	public static String _process_globals() throws Exception {
		ANSWER_NO = 0;
		ANSWER_YES = 2;
		BUTTON_CANCEL = 3;
		MSG_PERMISSION_DENIED = 4;
		MSG_DELETE_CURRENT = 5;
		MSG_LANGUAGE_DOWNLOAD = 6;
		MSG_AUTO_ACCURACY = 7;
		BUTTON_DELETE = 8;
		TITLE_MISSING_LANGUAGE = 9;
		MSG_OPEN_PAGE_HINT = 10;
		TITLE_SELECT_LANGUAGE = 11;
		MSG_RECORD_AUDIO_PERMISSION = 12;
		BUTTON_REQUEST_PERMISSION = 13;
		TITLE_WARNING = 14;
		MSG_NO_TRANSLATED_FILES = 15;
		MENU_SHARE_TRANSLATIONS = 16;
		MENU_DELETE_TRANSLATIONS = 17;
		BUTTON_SHARE = 18;
		LABEL_CHOSEN = 19;
		MSG_CONFIRM_DELETE_ONE = 20;
		MSG_CONFIRM_DELETE_MANY = 21;
		TITLE_PRIVACY_STATEMENT = 22;
		MSG_PRIVACY_STATEMENT = 23;
		LABEL_VERSION = 24;
		TITLE_ABOUT = 25;
		MSG_NEW_TRANSLATION_STARTED = 26;
		MSG_NOTHING_TO_TRANSLATE = 27;
		MSG_TRANSLATED_COPIED = 28;
		MSG_ORIGINAL_COPIED = 29;
		MSG_NETWORK_ERROR = 30;
		MSG_LANGUAGE_DATA_NOT_FOUND = 31;
		LABEL_ORIGINAL = 32;
		LABEL_TRANSLATED = 33;
		MSG_ONE_MOMENT = 34;
		MSG_SWITCHING_LANGUAGE = 35;
		MSG_HINTS_TEXT = 36;
		TITLE_HINTS = 37;
		LABEL_DEDICATION = 38;
		// Value 1 fills the gap left between ANSWER_NO (0) and ANSWER_YES (2). A new string would
		// need the next free value, 39, and TEXT_COUNT would have to rise to 40.
		LABEL_TURNED_ON = 1;
		// One more than the highest slot, 38. A smaller value would make initTexts throw
		// ArrayIndexOutOfBoundsException on the top slots.
		TEXT_COUNT = 39;
		texts = new String[TEXT_COUNT];
		// Slots that initTexts never writes, or all slots before it runs, read as empty strings
		// rather than null.
		Arrays.fill(texts, "");
		return "";
	}
	/**
	 * Unlike getText, this passes the stored text through starter._translateforapp and returns
	 * that result.
	 */
	public static String getTranslatedText(BA ___ba,int position) throws Exception {
		// The array lookup runs first, so a bad position fails before starter._translateforapp is
		// called.
		return starter._translateforapp(texts[position]);
	}
}
