/*
 * Appends two strings to the given builder and returns the builder's whole content.
 */
package unnamed;

public final class TextUtil {
    public static String appendAll(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }
}
