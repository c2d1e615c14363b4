/*
 * Transforms a string with the shared CipherEngine and a fixed key string.
 */
package unnamed;

public final class StringCipher
{
    public static final CipherEngine engine = new CipherEngine();

    public static String transform(String source)
    {
        return engine.transform(source, "CIPHER_KEY_PLACEHOLDER");
    }
}
