/*
 * assemble appends source to the builder that begin returned and gives back the full content, so
 * it changes the builder itself.
 */
package unnamed;

/** Stands where the code's hidden strings are put together; it hands back its input. */
public final class StringAssembler {
    public static StringBuilder begin(StringBuilder builder) {
        return builder;
    }

    public static String assemble(String source, StringBuilder builder) {
        return builder.append(source).toString();
    }
}
