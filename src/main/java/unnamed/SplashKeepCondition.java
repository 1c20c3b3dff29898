/*
 * Keeps the splash until the activity hides it or 2000 ms of uptime pass; shown at 1000, it still
 * holds at 2500 and releases at 3000.
 */
package unnamed;

import android.os.SystemClock;

import store.solartechnology.app.MainActivity;

public final class SplashKeepCondition {

    private final MainActivity activity;
    private final long shownAt;

    public SplashKeepCondition(MainActivity activity, long shownAt) {
        this.activity = activity;
        this.shownAt = shownAt;
    }

    public boolean shouldKeepOnScreen() {
        return !activity.splashHidden && SystemClock.uptimeMillis() - shownAt < 2000L;
    }
}
