/*
 * Argument guards that throw IllegalArgumentException with a readable message when a condition
 * fails, and otherwise return the checked value for inline use.
 */
package app.guard;

/**
 * 参数校验工具
 */
public final class Preconditions {

    public static <T> T checkStateAndReturn(String message, T name,  boolean isTrue) {
        if (!isTrue) {
            // For example, checkState("open", false) throws with the message "state should be:
            // open".
            throw new IllegalArgumentException("state should be: " + message);
        }
        return name;
    }

    public static void checkState(String message, boolean isTrue) {
        if (!isTrue) {
            throw new IllegalArgumentException("state should be: " + message);
        }
    }

    public static <T> T checkNotNull(String description, T reference) {
        if (reference == null) {
            throw new IllegalArgumentException(description + " can not be null");
        }
        return reference;
    }
}
