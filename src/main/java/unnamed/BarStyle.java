/*
 * Pairs each page theme with the status and background color resources the activity applies;
 * isDark marks the theme that needs light bar icons.
 */
package unnamed;

import store.solartechnology.app.R;

public enum BarStyle {
    LIGHT(R.color.light_status, R.color.light_background, false),
    DARK(R.color.dark_status, R.color.dark_background, true);

    public final int statusColorRes;
    public final int backgroundColorRes;
    public final boolean isDark;

    BarStyle(int statusColorRes, int backgroundColorRes, boolean isDark) {
        this.statusColorRes = statusColorRes;
        this.backgroundColorRes = backgroundColorRes;
        this.isDark = isDark;
    }
}
