/*
 * Copies the home URL's whole cookie string into private preferences, but only while it holds the
 * session cookie, so a later cold start can put it back.
 */
package unnamed;

import android.webkit.CookieManager;

import store.solartechnology.app.MainActivity;

public final class SessionCookies {

    public static void save(MainActivity activity) {
        String cookies = CookieManager.getInstance().getCookie(MainActivity.HOME_URL);
        // The match is a case-sensitive search for the cookie name followed by =, and apply writes
        // in the background.
        if (cookies != null && StringUtils.contains(cookies, MainActivity.SESSION_COOKIE + "=", false)) {
            activity.getSharedPreferences(MainActivity.SESSION_PREFS, MainActivity.MODE_PRIVATE).edit()
                    .putString(MainActivity.SESSION_COOKIE_KEY, cookies).apply();
        }
    }
}
