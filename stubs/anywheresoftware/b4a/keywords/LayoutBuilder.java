// Stand-in for the BASIC-to-Java compiler's layout loader. The designer's binary layout files can't
// be written here, so a layout is read from assets/<name in lower case>.json: its designed size in
// dip and its views (name, type, left, top, width, height, text, textSize, color, visible, props).
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

public class LayoutBuilder {
    private static double scaleRate;
    private static double screenScale = 1;

    public static class ViewWrapperAndAnchor {
        public final B4XViewWrapper vw;

        public ViewWrapperAndAnchor(B4XViewWrapper vw) {
            this.vw = vw;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** Scales each view's position and size by 1 + rate x (s - 1), s being the screen over the designed size. */
    public static void scaleAll(java.util.Map<String, ViewWrapperAndAnchor> views) {
        double k = 1 + scaleRate * (screenScale - 1);
        for (ViewWrapperAndAnchor v : views.values()) {
            View view = (View) v.vw.getObject();
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
            lp.x = (int) Math.round(lp.x * k);
            lp.y = (int) Math.round(lp.y * k);
            lp.width = (int) Math.round(lp.width * k);
            lp.height = (int) Math.round(lp.height * k);
            view.setLayoutParams(lp);
        }
    }

    public static void LoadLayout(String name, BA ba, ViewGroup parent) throws Exception {
        String file = name.toLowerCase(Locale.ROOT);
        JSONObject layout = new JSONObject(File.ReadString(File.getDirAssets(), file + ".json"));
        Context context = ba.context;
        Class<?> module = Class.forName(ba.className);
        Object component = ba.eventTarget != null ? ba.eventTarget : module;
        LinkedHashMap<String, ViewWrapperAndAnchor> designerScale = new LinkedHashMap<>();
        ArrayList<Object[]> customViews = new ArrayList<>();
        JSONArray views = layout.getJSONArray("views");
        for (int i = 0; i < views.length(); i++) {
            JSONObject v = views.getJSONObject(i);
            String viewName = v.getString("name");
            String type = v.getString("type");
            View view;
            // Only these three types get their own widget. Unlike in B4A, every other designer
            // type becomes a bare AbsoluteLayout, which, unless it is Panel, is built as a class
            // of that full name.
            switch (type) {
                case "Label": view = new TextView(context); break;
                case "EditText": view = new EditText(context); break;
                case "Button": view = new Button(context); break;
                default: view = new AbsoluteLayout(context); // a Panel, or a custom view's base
            }
            if (view instanceof TextView) {
                ((TextView) view).setText(v.optString("text"));
                ((TextView) view).setTextSize((float) v.optDouble("textSize", 14));
            }
            if (v.has("color")) {
                view.setBackgroundColor(v.getInt("color"));
            }
            view.setVisibility(v.optBoolean("visible", true) ? View.VISIBLE : View.GONE);
            parent.addView(view, new AbsoluteLayout.LayoutParams(Common.DipToCurrent(v.getInt("width")),
                    Common.DipToCurrent(v.getInt("height")), Common.DipToCurrent(v.getInt("left")), Common.DipToCurrent(v.getInt("top"))));
            Object value;
            if (view instanceof AbsoluteLayout && !type.equals("Panel")) {
                value = Class.forName(type).getDeclaredConstructor().newInstance();
                value.getClass().getMethod("_initialize", BA.class, Object.class, String.class).invoke(value, ba, component, viewName);
                customViews.add(new Object[] {value, view, v.optJSONObject("props")});
            } else {
                B4XViewWrapper.wireClick(ba, view, viewName);
                value = null;
            }
            Field field = fieldOf(module, "_" + viewName.toLowerCase(Locale.ROOT));
            if (field != null) {
                if (value == null) {
                    value = AbsObjectWrapper.ConvertToWrapper((AbsObjectWrapper<?>) field.getType().getDeclaredConstructor().newInstance(), view);
                }
                field.set(Modifier.isStatic(field.getModifiers()) ? null : ba.eventTarget, value);
            }
            designerScale.put(viewName.toLowerCase(Locale.ROOT), new ViewWrapperAndAnchor(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), view)));
        }
        Configuration screen = context.getResources().getConfiguration();
        screenScale = Math.hypot(screen.screenWidthDp, screen.screenHeightDp) / Math.hypot(layout.getInt("width"), layout.getInt("height"));
        String scripts = ba.className.substring(0, ba.className.lastIndexOf('.')) + ".designerscripts.LS_" + file;
        Class.forName(scripts).getMethod("LS_general", BA.class, View.class, LayoutValues.class, java.util.Map.class, java.util.Map.class,
                int.class, int.class, float.class).invoke(null, ba, parent,
                new LayoutValues(parent.getWidth(), parent.getHeight(), Common.Density), new LinkedHashMap<>(), designerScale, 1, 0, 0f);
        // B4A hands DesignerCreateView a Lbl carrying the designer's text and font; in this stub
        // it is always an empty label, and props holds only the entries of the JSON's props
        // object.
        for (Object[] custom : customViews) {
            LabelWrapper label = new LabelWrapper();
            label.Initialize(ba, "");
            Map props = new Map();
            props.Initialize();
            JSONObject json = custom[2] == null ? new JSONObject() : (JSONObject) custom[2];
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                props.Put(key, json.get(key));
            }
            custom[0].getClass().getMethod("_designercreateview", Object.class, LabelWrapper.class, Map.class).invoke(custom[0], custom[1], label, props);
        }
    }

    private static Field fieldOf(Class<?> module, String name) {
        try {
            return module.getField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
