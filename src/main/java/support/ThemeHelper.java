/*
 * Holds one shared instance whose applyTheme turns a stored theme choice into AppCompat's
 * process-wide default night mode, which AppCompat then uses for the app's activities.
 */
package support;

import androidx.appcompat.app.AppCompatDelegate;

import org.jetbrains.annotations.NotNull;

public final class ThemeHelper {

    public static final ThemeHelper instance = new ThemeHelper();

    private ThemeHelper() {
    }

    /* applica il tema scelto: "0" segue il sistema, "1" chiaro, "2" scuro */
    public final void applyTheme(@NotNull String theme) {
        switch (theme) {
            case "1":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "2":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            // Any string other than "1" or "2" lands here, so an empty or unknown value follows
            // the system instead of failing.
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
