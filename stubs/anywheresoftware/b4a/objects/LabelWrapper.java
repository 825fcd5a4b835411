// Stand-in for the compiler's runtime Label: an Android TextView.
package anywheresoftware.b4a.objects;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

public class LabelWrapper extends B4XViewWrapper {
    public void Initialize(BA ba, String eventName) {
        setObject(new TextView(ba.context));
        wireClick(ba, (View) getObject(), eventName);
    }

    public void setBackground(Drawable drawable) {
        ((View) getObject()).setBackground(drawable);
    }
}
