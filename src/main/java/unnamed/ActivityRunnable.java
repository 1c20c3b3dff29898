/*
 * Runs one deferred MainActivity action on the main thread, chosen by id: a dark-mode check or the
 * download result toast.
 */
package unnamed;

import store.solartechnology.app.MainActivity;

/** 4 checks dark mode on resume; 1 and 0 report a saved or failed download. */
public final class ActivityRunnable implements Runnable {

    private final MainActivity activity;
    private final byte id;

    public ActivityRunnable(MainActivity activity, byte id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        if (id == 4) {
            activity.checkDarkMode();
        } else {
            // Any id other than 4 reports an outcome, and only 1 counts as saved.
            activity.showDownloadResult(id == 1);
        }
    }
}
