/*
 * Runs the general layout script for this layout, scaling its designer views by a fixed rate.
 */
package uk.evnotia.cyfertranslator.designerscripts;

public class LS_acomboboxplus2l {

public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues initialSize, java.util.Map props, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> designerScale, int scale, int animationDuration,float animationDelay) throws Exception {
// Set before scaleAll so that the following call scales with a rate of 0.3.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3d);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(designerScale);
}
}
