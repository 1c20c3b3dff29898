/*
 * Small string helpers built on the standard String and regex calls.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class StringUtils {

    public static boolean contains(String text, String other, boolean ignoreCase) {
        return ignoreCase
                ? text.toLowerCase(Locale.ROOT).contains(other.toLowerCase(Locale.ROOT))
                : text.contains(other);
    }

    public static List<String> split(String text, char[] delimiters) {
        // Each delimiter becomes one member of a quoted character class, and limit -1 keeps
        // trailing empties: a;;b; split on ; gives a, empty, b, empty, in a fixed-size list.
        return Arrays.asList(text.split("[" + Pattern.quote(new String(delimiters)) + "]", -1));
    }

    public static String trim(String text) {
        return text.trim();
    }

    public static boolean isBlank(String text) {
        // True for empty and all-whitespace text, using trim's rule that any char up to space
        // counts as whitespace.
        return text.trim().isEmpty();
    }
}
