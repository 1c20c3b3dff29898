/*
 * Switches light bar icons by setting or clearing flags on the decor view's system UI visibility.
 */
package unnamed;

import android.view.View;
import android.view.Window;

/** The light navigation bar flag is read from API 26. */
public class BarAppearanceLegacy extends BarAppearance {

    public BarAppearanceLegacy(Window window) {
        super(window);
    }

    @Override
    public void setLightStatusBars(boolean light) {
        // True asks for dark icons on a light status bar, and false clears the flag.
        setDecorFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setDecorFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
