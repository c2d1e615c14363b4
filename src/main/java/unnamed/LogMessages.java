/*
 * Callers pass message text through get() and receive the same string.
 */
package unnamed;

/**
 * Stands where the code's hidden log messages are read; it decodes nothing and hands back its input.
 */
public class LogMessages {
    public static String get(String value) {
        return value;
    }
}
