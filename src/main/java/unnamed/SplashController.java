/*
 * Holds the first frame until a keep condition releases it. A pre-draw listener on the content
 * view cancels each draw while the condition holds, then removes itself.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import store.solartechnology.app.R;

/** The launch theme shows the splash until install switches to the app theme. */
public class SplashController implements ViewTreeObserver.OnPreDrawListener {

    protected final Activity activity;
    private SplashKeepCondition condition;
    private View content;

    public SplashController(Activity activity) {
        this.activity = activity;
    }

    public void install() {
        // setTheme only affects views inflated after it, so install has to come before the layout
        // is set.
        activity.setTheme(R.style.AppTheme);
    }

    public final void setKeepOnScreenCondition(SplashKeepCondition condition) {
        this.condition = condition;
        content = activity.findViewById(android.R.id.content);
        // From here every draw consults the condition, which must therefore be set before the
        // first one.
        content.getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public final boolean onPreDraw() {
        if (condition.shouldKeepOnScreen()) {
            // False cancels this draw, so the launch window stays on screen and the check repeats
            // before the next frame.
            return false;
        }
        content.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
