/*
 * Helpers that create or extend a StringBuilder.
 */
package unnamed;

public class StringBuilderUtils {

    //创建带初始内容的StringBuilder
    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    //合并字符串
    public static StringBuilder appendAll(StringBuilder builder, String first, char separator, String second) {
        // Appends to the caller's builder and returns it; a, ':' and b add a:b.
        builder.append(first);
        builder.append(separator);
        builder.append(second);
        return builder;
    }
}
