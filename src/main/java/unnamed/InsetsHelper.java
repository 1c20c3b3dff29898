/*
 * Installs the insets listener and asks for insets at once, so the listener runs without waiting
 * for an inset change.
 */
package unnamed;

import android.view.View;

public final class InsetsHelper {

    public static void setOnApplyWindowInsetsListener(View view, ActivityCallback listener) {
        view.setOnApplyWindowInsetsListener(listener);
        view.requestApplyInsets();
    }
}
