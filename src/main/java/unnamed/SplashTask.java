/*
 * Main-thread step of the splash sequence, chosen by id; only 1 calls hideSplash, and every other
 * id sets the overlay GONE, so it no longer takes touches or layout space.
 */
package unnamed;

import android.view.View;

import store.solartechnology.app.MainActivity;

/** 1 hides the splash; 0 ends the fade with the overlay gone. */
public final class SplashTask implements Runnable {

    private final MainActivity activity;
    private final byte id;

    public SplashTask(MainActivity activity, byte id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        if (id == 1) {
            activity.hideSplash();
        } else {
            activity.splashOverlay.setVisibility(View.GONE);
        }
    }
}
