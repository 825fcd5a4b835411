// Stand-in for the FileProvider library module: the folder whose files the app may share.
package uk.evnotia.cyfertranslator;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class fileprovider {
    public String _sharedfolder = "";

    public String _initialize(BA ba) {
        File.MakeDir(File.getDirInternal(), "shared");
        _sharedfolder = File.Combine(File.getDirInternal(), "shared");
        return "";
    }
}
