/*
 * Integer layout identifiers held as mutable public static fields.
 */
package res;

public final class Layouts {
    public static int layoutMain = 2131296485;
    public static int layoutItem = 2131296733;
    public static int layoutDialog = 2131296874;
}
