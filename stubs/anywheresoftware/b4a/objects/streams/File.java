// Stand-in for the compiler's runtime File: files under a folder, and the app's assets under
// DirAssets read through Android's AssetManager.
package anywheresoftware.b4a.objects.streams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    public static String getDirAssets() {
        return ASSETS;
    }

    private static java.io.File file(String dir, String name) {
        return new java.io.File(dir, name);
    }

    public static boolean Exists(String dir, String name) {
        if (dir.equals(ASSETS)) {
            try (InputStream in = BA.applicationContext.getAssets().open(name)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return file(dir, name).exists();
    }

    public static String Combine(String dir, String name) {
        return file(dir, name).toString();
    }

    public static void MakeDir(String parent, String dir) {
        file(parent, dir).mkdirs();
    }

    public static boolean Delete(String dir, String name) {
        return file(dir, name).delete();
    }

    public static void Copy(String dir1, String name1, String dir2, String name2) throws IOException {
        // Both names are read as plain file paths, so a source under DirAssets is not handled,
        // unlike the library, whose Copy reads such a source from the app's assets.
        Files.copy(file(dir1, name1).toPath(), file(dir2, name2).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
        InputStream in = dir.equals(ASSETS) ? BA.applicationContext.getAssets().open(name) : new FileInputStream(file(dir, name));
        return AbsObjectWrapper.ConvertToWrapper(new InputStreamWrapper(), in);
    }

    public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
        return AbsObjectWrapper.ConvertToWrapper(new OutputStreamWrapper(), new FileOutputStream(file(dir, name), append));
    }

    public static String ReadString(String dir, String name) throws IOException {
        try (InputStream in = OpenInput(dir, name).getObject()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void WriteString(String dir, String name, String text) throws IOException {
        Files.write(file(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** One item a line. */
    public static List ReadList(String dir, String name) throws IOException {
        List list = new List();
        list.Initialize();
        TextReaderWrapper reader = new TextReaderWrapper();
        reader.Initialize(OpenInput(dir, name).getObject());
        for (String line = reader.ReadLine(); line != null; line = reader.ReadLine()) {
            list.Add(line);
        }
        reader.Close();
        return list;
    }

    public static void WriteList(String dir, String name, List list) throws IOException {
        TextWriterWrapper writer = new TextWriterWrapper();
        writer.Initialize(OpenOutput(dir, name, false).getObject());
        for (int i = 0; i < list.getSize(); i++) {
            writer.WriteLine(String.valueOf(list.Get(i)));
        }
        writer.Close();
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
    }

    public static class TextReaderWrapper extends AbsObjectWrapper<BufferedReader> {
        public void Initialize(InputStream in) {
            setObject(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }

        public String ReadLine() throws IOException {
            return getObject().readLine();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class TextWriterWrapper extends AbsObjectWrapper<Writer> {
        public void Initialize(OutputStream out) {
            setObject(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        }

        public void WriteLine(String text) throws IOException {
            getObject().write(text + "\n");
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
