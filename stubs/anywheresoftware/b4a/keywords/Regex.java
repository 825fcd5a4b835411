// Stand-in for the BASIC-to-Java compiler's runtime keywords: Regex (Java's split, so trailing
// empty strings are dropped).
package anywheresoftware.b4a.keywords;

public class Regex {
    public static String[] Split(String pattern, String text) {
        return text.split(pattern);
    }
}
