/*
 * Converts one object to its text form, one object per call.
 */
package logging.format;

public interface Stringifier {
    String stringify(Object obj);
}
