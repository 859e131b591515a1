// Stand-in for the HA (high-availability monitoring) SDK, which no registry serves: only the
// members the app's plugins call. Nothing here reaches a network.
package sampling;

/** A sampling ratio for one event type. */
public class FilterConfig {
    public String ratio;
    public int denominator;
    public int numerator;
    public int counter;
}
