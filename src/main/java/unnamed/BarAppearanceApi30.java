/*
 * Sets each bar both ways, first the inherited decor flag and then the matching insets controller
 * bit, so the two always agree.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/** API 30+: the insets controller, and the decor flags that API 30 still reads. */
public class BarAppearanceApi30 extends BarAppearanceApi26 {

    public BarAppearanceApi30(Window window) {
        super(window);
    }

    @Override
    public void setLightStatusBars(boolean light) {
        super.setLightStatusBars(light);
        // With light false the bit is cleared, so dark pages get light icons, which the tests
        // check as appearance bits 8 and 16 being 0.
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        super.setLightNavigationBars(light);
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }
}
