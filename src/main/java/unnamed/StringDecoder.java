/*
 * decode returns its argument unchanged, including null.
 */
package unnamed;

/**
 * Stands where the code's hidden strings are read; it decodes nothing and hands back its input.
 */
public class StringDecoder {
    public static String decode(String value) {
        return value;
    }
}
