package unnamed;

import android.view.Window;

/** SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (0x2000) and, read from API 26, LIGHT_NAVIGATION_BAR (0x10). */
public class BarAppearanceLegacy extends BarAppearance {

    public BarAppearanceLegacy(Window window) {
        super(window);
    }

    @Override
    public void setLightStatusBars(boolean light) {
        setDecorFlag(0x2000, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setDecorFlag(0x10, light);
    }
}
