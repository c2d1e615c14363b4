/*
 * Eagerly created singleton with a public mutable flag; useCipher starts as false.
 */
package unnamed;

/** Which of the two string sources StringLookup reads. */
public final class StringConfig {
    private static final StringConfig INSTANCE = new StringConfig();
    public boolean useCipher;

    public static StringConfig getInstance() {
        return INSTANCE;
    }
}
