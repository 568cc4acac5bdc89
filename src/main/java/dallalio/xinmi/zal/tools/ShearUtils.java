/*
 * Keeps a few app-wide values in the app's private SharedPreferences file, which is named after
 * the package: a first-dialog flag, a first-install time and two clean timestamps. One lazily
 * created instance wraps that file, and every save method writes through an editor with apply().
 * The throttle checks subtract a stored timestamp from the current time, so each check only
 * tightens after its matching save method has run.
 */
package dallalio.xinmi.zal.tools;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Objects;

import protections.lock.camoufla.utils.MainContextKt;

public class ShearUtils {
    /**
     * Created on the first getShearUtils call and reused for the rest of the process.
     */
    private static ShearUtils mShearUtils;
    private final SharedPreferences sharedPreferences;
    private final String FIRSTDIALOGSHOWN = "first_show_dilaog";
    private final String FIRSTINSTALLTIME = "first_install_time";

    private final String CLEANTIME = "clean_time";
    private final String firstcleanTime = "clean_time_first";

    private ShearUtils() {
        // Objects.requireNonNull throws NullPointerException when no application is available yet,
        // so the first getShearUtils call must come after it is set.
        sharedPreferences = Objects.requireNonNull(MainContextKt.getMyapplications()).getSharedPreferences(MainContextKt.getMyapplications().getPackageName(), Application.MODE_PRIVATE);
    }

    public static ShearUtils getShearUtils() {
        if (mShearUtils == null) {
            mShearUtils = new ShearUtils();
        }
        return mShearUtils;
    }

    public void saveCleanTime(long lastTime) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(CLEANTIME, lastTime);
        // apply() writes to disk in the background, but the new value is visible to reads on this
        // same object right away.
        edit.apply();
    }

    public void saveFirstCleanTime(){
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(firstcleanTime, System.currentTimeMillis());
        edit.apply();
    }

    /**
     * Reads 0 when saveFirstCleanTime has never run, so the gap is the whole epoch time and the
     * result is true. If the time was saved at t, a call at t+60000 returns false and one at
     * t+61000 returns true.
     */
    public boolean isCanFirstClean(){
        long value = sharedPreferences.getLong(firstcleanTime, 0);
        long offTime = System.currentTimeMillis() - value;
        return offTime >= 61000;
    }

    /**
     * Same rule against the last time saved by saveCleanTime, with a 68-second (68000 ms) gap.
     */
    public boolean isCanCleanForTime() {
        long value = sharedPreferences.getLong(CLEANTIME, 0);
        long offTime = System.currentTimeMillis() - value;
        return offTime >= 68000;
    }

    /**
     * Stays false until saveNoShowFirstDialog has stored true.
     */
    public boolean getIsShowFirstDialog() {
        return sharedPreferences.getBoolean(FIRSTDIALOGSHOWN, false);
    }

    public void saveNoShowFirstDialog() {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(FIRSTDIALOGSHOWN, true);
        edit.apply();
    }

    public void saveFirstInstallTime(long installTime) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(FIRSTINSTALLTIME, installTime);
        edit.apply();
    }

    public long getFirstInstallTime() {
        // Returns -1 when no install time was ever saved, so callers can tell "unset" apart from
        // any stored time.
        return sharedPreferences.getLong(FIRSTINSTALLTIME, -1);
    }
}
