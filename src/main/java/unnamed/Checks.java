/*
 * Thin static wrappers: a null-safe equality test, and the context's own permission check, which
 * returns PERMISSION_GRANTED or PERMISSION_DENIED.
 */
package unnamed;

import android.content.Context;

import java.util.Objects;

public final class Checks {

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
