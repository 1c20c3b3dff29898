/*
 * Starts an activity for a result, or asks for one permission, under its own request code, so
 * CompatActivity can route the answer back to callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public final class ResultLauncher {

    private final Activity activity;
    private final int requestCode;
    final ActivityCallback callback;
    private final ResultContract contract;

    ResultLauncher(Activity activity, int requestCode, ActivityCallback callback, ResultContract contract) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
        this.contract = contract;
    }

    public void launch(Object input) {
        if (contract.id == 2) {
            // The input must match the contract, an Intent for id 2 and a permission name
            // otherwise, or the cast throws.
            activity.startActivityForResult((Intent) input, requestCode);
        } else {
            activity.requestPermissions(new String[]{(String) input}, requestCode);
        }
    }
}
