/*
 * Does the same general layout step as the other layouts here: it sets a fixed 0.3 scale rate,
 * then scales all views.
 */
package uk.evnotia.cyfertranslator.designerscripts;

public class LS_mainpage {

public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues initialSize, java.util.Map props, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> designerScale, int scale, int animationDuration,float animationDelay) throws Exception {
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3d);
// Acts on every entry of designerScale, and the other parameters go unused.
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(designerScale);
}
}
