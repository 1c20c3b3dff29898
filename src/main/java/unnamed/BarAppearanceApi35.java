/*
 * Adds nothing of its own: both bars are set through the inherited flag and controller calls.
 */
package unnamed;

import android.view.Window;

/** API 35 reads the insets controller alone; the decor flags do no harm. */
public final class BarAppearanceApi35 extends BarAppearanceApi30 {

    public BarAppearanceApi35(Window window) {
        super(window);
    }
}
