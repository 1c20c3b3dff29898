/*
 * Base for the per-API classes that switch the status and navigation bar icons between light and
 * dark. Subclasses use either decor flags or the insets controller, through the two helpers below.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class BarAppearance {

    protected final Window window;

    BarAppearance(Window window) {
        this.window = window;
    }

    public abstract void setLightStatusBars(boolean light);

    public abstract void setLightNavigationBars(boolean light);

    public static Set<String> setOf(String[] values) {
        // Duplicates in the array collapse into a single entry.
        return new HashSet<>(Arrays.asList(values));
    }

    final void setDecorFlag(int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The read-modify-write keeps every other system UI flag as it was.
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    final void setAppearance(int mask, boolean on) {
        // The mask limits the change to that one appearance bit: on sets it, and off writes 0
        // under the mask, which clears it.
        window.getInsetsController().setSystemBarsAppearance(on ? mask : 0, mask);
    }
}
