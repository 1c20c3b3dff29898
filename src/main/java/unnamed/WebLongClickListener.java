/*
 * Consumes long presses on links and images, so the WebView's own long-press handling does not
 * start there; other targets, such as text fields, keep it.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView.HitTestResult;

import store.solartechnology.app.MainActivity;

public final class WebLongClickListener implements View.OnLongClickListener {

    private final MainActivity activity;

    public WebLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        int type = activity.web.getHitTestResult().getType();
        return type == HitTestResult.SRC_ANCHOR_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                || type == HitTestResult.IMAGE_TYPE;
    }
}
