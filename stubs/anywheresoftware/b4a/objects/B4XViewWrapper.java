// Stand-in for the cross-platform view wrapper (B4XView, XUI, B4XFont) of the compiler's runtime,
// over Android's own views. Panels are AbsoluteLayouts; sizes are read from the layout params, so
// a panel's size is known before Android lays it out.
package anywheresoftware.b4a.objects;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {

    /** Raises <eventName>_Click on ba when the view is tapped, if ba has that sub. */
    public static void wireClick(BA ba, View view, String eventName) {
        String sub = eventName + "_click";
        if (ba.subExists(sub)) {
            view.setOnClickListener(v -> ba.raiseEvent(v, sub));
        }
    }

    private View view() {
        return (View) getObject();
    }

    private TextView text() {
        return (TextView) getObject();
    }

    private AbsoluteLayout.LayoutParams params() {
        ViewGroup.LayoutParams lp = view().getLayoutParams();
        if (lp instanceof AbsoluteLayout.LayoutParams) {
            return (AbsoluteLayout.LayoutParams) lp;
        }
        return new AbsoluteLayout.LayoutParams(view().getWidth(), view().getHeight(), 0, 0);
    }

    public Object getTag() {
        return view().getTag();
    }

    public void setTag(Object tag) {
        view().setTag(tag);
    }

    public int getWidth() {
        return params().width;
    }

    public int getHeight() {
        return params().height;
    }

    public void setHeight(int height) {
        AbsoluteLayout.LayoutParams lp = params();
        lp.height = height;
        view().setLayoutParams(lp);
    }

    public boolean getVisible() {
        return view().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        view().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void AddView(View child, int left, int top, int width, int height) {
        ((ViewGroup) getObject()).addView(child, new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    /**
     * The view is placed at once and duration is ignored, unlike the library, which animates the
     * view to its new layout over that many milliseconds.
     */
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        view().setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    public void LoadLayout(String name, BA ba) throws Exception {
        LayoutBuilder.LoadLayout(name, ba, (ViewGroup) getObject());
    }

    public void setColor(int color) {
        view().setBackgroundColor(color);
    }

    public void SetColorAndBorder(int color, int borderWidth, int borderColor, int cornerRadius) {
        android.graphics.drawable.GradientDrawable d = new android.graphics.drawable.GradientDrawable();
        d.setColor(color);
        d.setStroke(borderWidth, borderColor);
        d.setCornerRadius(cornerRadius);
        view().setBackground(d);
    }

    public String getText() {
        return text().getText().toString();
    }

    public void setText(CharSequence value) {
        text().setText(value);
    }

    public void setTextColor(int color) {
        text().setTextColor(color);
    }

    /** In the designer's units (sp), as the text size is set. */
    public float getTextSize() {
        return text().getTextSize() / text().getResources().getDisplayMetrics().scaledDensity;
    }

    public void setTextSize(float size) {
        text().setTextSize(size);
    }

    public B4XFont getFont() {
        return new B4XFont(text().getTypeface(), getTextSize());
    }

    public void setFont(B4XFont font) {
        text().setTypeface(font.typeface);
        text().setTextSize(font.size);
    }

    public void SetTextAlignment(String vertical, String horizontal) {
        int v = vertical.equals("TOP") ? Gravity.TOP : vertical.equals("BOTTOM") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        int h = horizontal.equals("LEFT") ? Gravity.LEFT : horizontal.equals("RIGHT") ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        text().setGravity(v | h);
    }

    public static class B4XFont {
        final Typeface typeface;
        final float size;

        B4XFont(Typeface typeface, float size) {
            this.typeface = typeface;
            this.size = size;
        }

        public Typeface ToNativeFont() {
            return typeface;
        }
    }

    public static class XUI {
        public final int Color_Transparent = 0;

        public int Color_RGB(int r, int g, int b) {
            return 0xff000000 | r << 16 | g << 8 | b;
        }

        public int PaintOrColorToColor(Object color) {
            return ((Number) color).intValue();
        }

        public B4XViewWrapper CreatePanel(BA ba, String eventName) {
            AbsoluteLayout panel = new AbsoluteLayout(ba.context);
            wireClick(ba, panel, eventName);
            return ConvertToWrapper(new B4XViewWrapper(), panel);
        }

        public B4XFont CreateFont(Typeface typeface, float size) {
            return new B4XFont(typeface, size);
        }

        /** The icon font, from the app's assets. */
        public B4XFont CreateFontAwesome(float size) {
            return new B4XFont(Typeface.createFromAsset(BA.applicationContext.getAssets(), "FontAwesome.ttf"), size);
        }
    }
}
