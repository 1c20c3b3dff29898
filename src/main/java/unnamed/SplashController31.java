/*
 * Inherits the theme switch and the pre-draw hold unchanged.
 */
package unnamed;

import android.app.Activity;

/** API 31+: the platform draws the splash from the launch theme; the hold is the same. */
public final class SplashController31 extends SplashController {

    public SplashController31(Activity activity) {
        super(activity);
    }
}
