/*
 * Keeps BarAppearanceLegacy's decor-flag behavior unchanged for its API range.
 */
package unnamed;

import android.view.Window;

/** API 26-29: both decor flags take effect. */
public class BarAppearanceApi26 extends BarAppearanceLegacy {

    public BarAppearanceApi26(Window window) {
        super(window);
    }
}
