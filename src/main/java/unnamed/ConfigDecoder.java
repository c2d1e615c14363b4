/*
 * Callers get the same reference back, null included.
 */
package unnamed;

/**
 * Stands where an encoded config asset is read; it decodes nothing and hands back its input.
 */
public class ConfigDecoder {
    public static String decode(String value) {
        return value;
    }
}
