/*
 * Any key, null included, is accepted, since transform never reads it.
 */
package unnamed;

/** Stands where the code's hidden strings are deciphered; it deciphers nothing and hands back its input. */
public class CipherEngine {
    public String transform(String source, String key) {
        return source;
    }
}
