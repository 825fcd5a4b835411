package uk.evnotia.cyfertranslator;

import android.graphics.Paint;
import android.graphics.Typeface;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

/**
 * Logging, the settings folder and small file, colour and text-size helpers that the other
 * modules share.
 */
public class debuglog {
    public static String _settingsdirectory = "";

    public static String _process_globals() throws Exception {
        _settingsdirectory = File.getDirInternal();
        return "";
    }

    public static String _log(BA _ba, String _text) throws Exception {
        Common.LogImpl("", _text, 0);
        return "";
    }

    public static String _logerror(BA _ba, String _text) throws Exception {
        Common.LogImpl("", "Error: " + _text + " " + BA.ObjectToString(Common.LastException(_ba)), 0);
        return "";
    }

    public static String _deletefile(BA _ba, String _dir, String _filename) throws Exception {
        if (File.Exists(_dir, _filename)) {
            File.Delete(_dir, _filename);
        }
        return "";
    }

    // A colour's alpha, red, green and blue, in that order.
    public static int[] _buildcolorarray(BA _ba, int _color) throws Exception {
        return new int[] {_color >>> 24, (_color >> 16) & 0xff, (_color >> 8) & 0xff, _color & 0xff};
    }

    // The width in pixels of the text drawn in that font and size.
    public static float _measuretextwidth(BA _ba, String _text, Typeface _font, int _textsize) throws Exception {
        Paint _paint = new Paint();
        _paint.setTypeface(_font);
        _paint.setTextSize(_textsize * Common.Density);
        return _paint.measureText(_text);
    }

    // The largest size, at most the given one, at which the text fits the width.
    public static int _fittextsize(BA _ba, String _text, Typeface _font, int _textsize, int _width) throws Exception {
        while (_textsize > 1 && _measuretextwidth(_ba, _text, _font, _textsize) > _width) {
            _textsize = _textsize - 1;
        }
        return _textsize;
    }
}
