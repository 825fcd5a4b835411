// Stand-in for the Locale library: java.util.Locale as the language sees it.
package uk.co.martinpearman.b4a.util;

import anywheresoftware.b4a.AbsObjectWrapper;

/**
 * Each getter reads straight through to the wrapped java.util.Locale, and GetDefault wraps the
 * JVM's current default locale.
 */
public class Locale extends AbsObjectWrapper<java.util.Locale> {
    public static Locale GetDefault() {
        return AbsObjectWrapper.ConvertToWrapper(new Locale(), java.util.Locale.getDefault());
    }

    public String GetCountry() {
        return getObject().getCountry();
    }

    public String GetDisplayCountry() {
        return getObject().getDisplayCountry();
    }

    public String GetDisplayLanguage() {
        return getObject().getDisplayLanguage();
    }

    public String GetDisplayName() {
        return getObject().getDisplayName();
    }

    public String GetDisplayVariant() {
        return getObject().getDisplayVariant();
    }

    public String GetISO3Country() {
        return getObject().getISO3Country();
    }

    public String GetISO3Language() {
        return getObject().getISO3Language();
    }

    public String GetLanguage() {
        return getObject().getLanguage();
    }

    public String GetVariant() {
        return getObject().getVariant();
    }
}
