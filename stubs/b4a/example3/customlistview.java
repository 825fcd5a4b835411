// Stand-in for the CustomListView library class: a scrolling list of item panels, each with a
// value, raising <event>_ItemClick(index, value) in its callback when an item is tapped.
package b4a.example3;

import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class customlistview extends B4AClass.ImplB4AClass {
    private Object callback;
    private String eventName;
    private B4XViewWrapper base;
    private ScrollView scroll;
    private AbsoluteLayout items;
    private final ArrayList<View> panels = new ArrayList<>();
    private final ArrayList<Object> values = new ArrayList<>();

    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = new BA(ba, this, null, getClass().getName());
        this.callback = callback;
        this.eventName = eventName;
        return "";
    }

    /**
     * The label and the designer properties are ignored, unlike the library class, which reads its
     * divider, colours and other settings from them.
     */
    public void _designercreateview(Object base, LabelWrapper label, Map props) {
        this.base = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
        scroll = new ScrollView(ba.context);
        items = new AbsoluteLayout(ba.context);
        scroll.addView(items);
        this.base.AddView(scroll, 0, 0, this.base.getWidth(), this.base.getHeight());
    }

    public B4XViewWrapper _getbase() {
        return base;
    }

    public void _base_resize(double width, double height) {
        scroll.setLayoutParams(new AbsoluteLayout.LayoutParams((int) width, (int) height, 0, 0));
    }

    public int _getsize() {
        return panels.size();
    }

    public Object _getvalue(int index) {
        return values.get(index);
    }

    public void _add(B4XViewWrapper panel, Object value) {
        _insertat(panels.size(), panel, value);
    }

    public void _insertat(int index, B4XViewWrapper panel, Object value) {
        View view = (View) panel.getObject();
        panels.add(index, view);
        values.add(index, value);
        items.addView(view);
        view.setOnClickListener(v -> {
            int i = panels.indexOf(v);
            Common.CallSubNew3(ba, callback, eventName + "_ItemClick", i, values.get(i));
        });
        stack();
    }

    public void _removeat(int index) {
        items.removeView(panels.remove(index));
        values.remove(index);
        stack();
    }

    public void _clear() {
        items.removeAllViews();
        panels.clear();
        values.clear();
    }

    /** Puts the items one below the other, in their order. */
    private void stack() {
        // Items are stacked with no gap, unlike the library class, which leaves a divider between
        // them.
        int top = 0;
        for (View view : panels) {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
            lp.x = 0;
            lp.y = top;
            top += lp.height;
            view.setLayoutParams(lp);
        }
    }
}
