// Stand-in for the BASIC-to-Java compiler's runtime constants: Colors.
package anywheresoftware.b4a.keywords.constants;

public class Colors {
    public static final int Transparent = 0;

    public static int RGB(int r, int g, int b) {
        return ARGB(255, r, g, b);
    }

    public static int ARGB(int a, int r, int g, int b) {
        return a << 24 | r << 16 | g << 8 | b;
    }
}
