/*
 * Routes the answers the activity gets back to MainActivity, with the branch chosen by the byte id
 * given at construction: chooser results, saved data URLs, permission replies and window insets.
 * CompatActivity delivers chooser results as an Intent or null and permission replies as a
 * Boolean, so each branch's cast must match how that id's launcher was registered. Chooser answers
 * clear the activity's shared file callback and camera URI, so each page request is answered at
 * most once.
 */
package unnamed;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowInsets;

import store.solartechnology.app.MainActivity;
import store.solartechnology.app.R;

/** 0 chooser result, 1 saved data: URL, 2 CAMERA answer, 3 storage answer, 4 insets. */
public final class ActivityCallback implements View.OnApplyWindowInsetsListener {

    private final MainActivity activity;
    private final byte id;

    public ActivityCallback(MainActivity activity, byte id) {
        this.activity = activity;
        this.id = id;
    }

    public void onActivityResult(Object result) {
        switch (id) {
            case 0:
                // Stays null on cancel, and the page then receives no selection.
                Uri[] uris = null;
                if (result != null) {
                    Intent data = (Intent) result;
                    ClipData clip = data.getClipData();
                    if (clip != null) {
                        // Several picked files arrive as ClipData, and each item's URI is copied
                        // in order.
                        uris = new Uri[clip.getItemCount()];
                        for (int i = 0; i < uris.length; i++) {
                            uris[i] = clip.getItemAt(i).getUri();
                        }
                    } else if (data.getData() != null) {
                        uris = new Uri[]{data.getData()};
                    } else if (activity.cameraImageUri != null) {
                        // A capture returns no data
                        uris = new Uri[]{activity.cameraImageUri};
                    }
                }
                if (activity.filePathCallback != null) {
                    activity.filePathCallback.onReceiveValue(uris);
                }
                // Cleared even when no callback was waiting, so a late second result finds nothing
                // to answer.
                activity.filePathCallback = null;
                activity.cameraImageUri = null;
                break;
            case 1:
                // This runs on the save thread, so the outcome is posted to the main thread as
                // ActivityRunnable 1 (saved) or 0 (failed).
                activity.mainHandler.post(new ActivityRunnable(activity, (byte) ((Boolean) result ? 1 : 0)));
                break;
            case 2:
                // The CAMERA answer is passed straight on; the tests show the chooser still opens
                // after a denial.
                activity.launchFileChooser((Boolean) result);
                break;
            default:
                // Taken and cleared before acting, so the deferred download runs at most once; a
                // denial drops it and shows the failure toast.
                PendingDownload pending = activity.pendingDownload;
                activity.pendingDownload = null;
                if (!(Boolean) result) {
                    activity.showToast(activity.getString(R.string.download_failed));
                } else if (pending != null) {
                    pending.run();
                }
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        int top = insets.getSystemWindowInsetTop();
        int bottom = insets.getSystemWindowInsetBottom();
        // The scrims take the bar heights and the content is padded by the same amounts: insets of
        // 50 top and 30 bottom give scrims of 50 and 30 and padding 50 and 30.
        activity.statusScrim.getLayoutParams().height = top;
        activity.navScrim.getLayoutParams().height = bottom;
        activity.contentWrap.setPadding(0, top, 0, bottom);
        // Layout params changed in place only take effect after a new layout pass.
        view.requestLayout();
        return insets;
    }
}
