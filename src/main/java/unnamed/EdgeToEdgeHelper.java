/*
 * Lets the window draw behind the system bars, so the app pads its own content from the insets.
 */
package unnamed;

import android.view.Window;

public final class EdgeToEdgeHelper {

    public static void applyApi30(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    /** API 35 draws behind the bars already, when the app targets it. */
    public static void applyApi35(Window window) {
        applyApi30(window);
    }
}
