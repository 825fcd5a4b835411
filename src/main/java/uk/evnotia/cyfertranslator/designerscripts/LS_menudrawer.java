/*
 * Scales this layout's designer views with the same fixed rate and call order as the other
 * layouts.
 */
package uk.evnotia.cyfertranslator.designerscripts;

public class LS_menudrawer {

public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues initialSize, java.util.Map props, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> designerScale, int scale, int animationDuration,float animationDelay) throws Exception {
// The rate must be set first, since the scaleAll call below reads it when resizing views.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3d);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(designerScale);
}
}
