/*
 * Robolectric tests of the app lock. They cover the home-screen entry and its usage-access prompt,
 * the app lists and the lock table behind them, the service that puts a lock window over a locked
 * app in front, and the rules for when an app is locked again. The foreground app is simulated by
 * adding MOVE_TO_FOREGROUND usage events. The lock window is found among the views
 * WindowManagerGlobal holds. Passwords are entered by clicking keys found by tag or by sending
 * touch events over a three-by-three pattern grid. setUp clears static state before each test,
 * because Robolectric keeps static fields from one test to the next.
 */
package protections.lock.camoufla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import dallalio.xinmi.zal.MainActivity;
import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.TestSupport;
import dallalio.xinmi.zal.tools.ShearUtils;
import protections.lock.camoufla.appwidget.PermissDialog;
import protections.lock.camoufla.dbmanager.AppListTable;
import protections.lock.camoufla.dbmanager.MyDataBaseMessage;
import protections.lock.camoufla.patternview.LockPatternView;
import protections.lock.camoufla.utils.AppShearData;
import protections.lock.camoufla.utils.AppUtilsKt;

/**
 * The tall screen gives the lists room to bind the rows the tests look up by position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class LockCoreTest {

    private Application app;
    private AppShearData data;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // The cached window manager is cleared so the next use fetches it from this test's
        // application. The screen is marked as on and no window is marked as shown, so earlier
        // tests leave no lock state behind.
        Field windowManager = AppUtilsKt.class.getDeclaredField("mWindowManager");
        windowManager.setAccessible(true);
        windowManager.set(null, null);
        AppUtilsKt.setScreenIsOpen(true);
        AppUtilsKt.setWindowIsShow(false);
        app = RuntimeEnvironment.getApplication();
        data = AppShearData.getAppShearData();
        // Overlay permission is granted so the lock window can be added.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Sets the usage-stats app op for this package's uid. When access is denied the mode is
     * MODE_IGNORED.
     */
    private void usageAccess(boolean allowed) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /**
     * Registers the package and a launcher activity with a MAIN/LAUNCHER filter, so launcher
     * queries find the app. The system flag decides which list the app appears in.
     */
    private void installApp(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static AppListTable table() {
        return MyDataBaseMessage.getInstance().getAppListTables();
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 100 passes of 50 ms of looper time each. The short real sleep lets background
        // threads make progress between passes.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Stamps the event with the current time, then waits until the wall clock has moved past it,
     * so the event lies strictly in the past when usage events are queried. After that it idles
     * the main looper for one second so checks scheduled on it can run.
     */
    private void frontApp(String pkg) throws InterruptedException {
        long time = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(pkg, time, UsageEvents.Event.MOVE_TO_FOREGROUND);
        while (System.currentTimeMillis() <= time) {
            Thread.sleep(1);
        }
        idle(1000);
    }

    /**
     * Runs pending main-looper work first, then returns the attached root view that holds the lock
     * input. It returns null once the window has been removed or was never added.
     */
    private static View lockWindow() {
        ShadowLooper.idleMainLooper();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.findViewById(R.id.lock_input_container) != null && view.isAttachedToWindow()) {
                return view;
            }
        }
        return null;
    }

    /**
     * Each character is clicked on the key whose tag is that character, and the "ok" tag submits.
     * A character with no such key throws a NullPointerException.
     */
    private static void type(View root, String keys) {
        for (char c : keys.toCharArray()) {
            root.findViewWithTag(String.valueOf(c)).performClick();
        }
        root.findViewWithTag("ok").performClick();
    }

    /**
     * Cells are numbered 1 to 9 row by row. Cell c is at the centre ((c-1)%3 + 0.5, (c-1)/3 + 0.5)
     * in thirds of the view. For example, cell 6 is column 2, row 1, at (2.5w/3, 1.5h/3). The
     * first cell gets DOWN, the others MOVE, and UP is sent at the origin.
     */
    private static void draw(LockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = ((cells[i] - 1) % 3 + 0.5f) * view.getWidth() / 3f;
            float y = ((cells[i] - 1) / 3 + 0.5f) * view.getHeight() / 3f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Marks a package as locked directly in the table, without going through the UI.
     */
    private void lockInTable(String pkg) {
        protections.lock.camoufla.applock.AppLockEntity entity = new protections.lock.camoufla.applock.AppLockEntity();
        entity.setPackageName(pkg);
        entity.setAppIsLock(true);
        table().updateOrInsertAppLock(entity);
    }

    /**
     * Waits 600 ms of looper time after the tap so delayed updates to the row and the table can
     * run.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(600);
    }

    private static boolean rowChecked(RecyclerView list, int position) {
        return ((CheckBox) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.app_lock_check)).isChecked();
    }

    @Test
    public void appLockEntryAsksForUsageAccessThenForThePassword() throws Exception {
        // Marks the first-run dialog as shown, so the latest dialog below is the permission
        // prompt.
        ShearUtils.getShearUtils().saveNoShowFirstDialog();
        usageAccess(false);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccess";
        // A resolvable Settings activity, so starting the usage-access intent is recorded.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.homepager_recycleview);
        // Position 1 of the home list is the app-lock entry.
        waitFor(() -> home.findViewHolderForAdapterPosition(1) != null);

        // Without usage access, the entry shows PermissDialog, and its OK button opens
        // usage-access settings.
        home.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissDialog);
        dialog.findViewById(R.id.permiss_ok).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        usageAccess(true);
        home.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent transit = shadowOf(main).getNextStartedActivity();
        assertEquals(TransitActivity.class.getName(), transit.getComponent().getClassName());
        // With no password saved, the transit screen forwards straight to the lock main screen.
        TransitActivity noPassword = Robolectric.buildActivity(TransitActivity.class, transit).setup().get();
        assertEquals(AppLockMainActivity.class.getName(), shadowOf(noPassword).getNextStartedActivity().getComponent().getClassName());

        data.savePassWordType(true);
        data.saveNumberUserPassWordData("2580");
        TransitActivity locked = Robolectric.buildActivity(TransitActivity.class, transit).setup().get();
        // No recovery questions are saved yet, so the forgot link is hidden.
        assertEquals(View.GONE, locked.findViewById(R.id.lock_forgot).getVisibility());
        type(locked.findViewById(R.id.lock_root), "2580");
        assertEquals(AppLockMainActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
        assertTrue(locked.isFinishing());

        data.saveQueueOneData("城市");
        data.saveAnwerOneData("北京");
        data.saveQueueTwoData("颜色");
        data.saveAnwerTwoData("红");
        // With both questions saved, correct answers in the forgot form also open the lock main
        // screen.
        TransitActivity forgot = Robolectric.buildActivity(TransitActivity.class, transit).setup().get();
        forgot.findViewById(R.id.lock_forgot).performClick();
        assertEquals("城市", ((TextView) forgot.findViewById(R.id.queue_one_text)).getText().toString());
        ((EditText) forgot.findViewById(R.id.answer_one_edit)).setText("北京");
        ((EditText) forgot.findViewById(R.id.answer_two_edit)).setText("红");
        forgot.findViewById(R.id.forgot_ok_btn).performClick();
        assertEquals(AppLockMainActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockListSplitsAppsAndKeepsTheTappedLockAfterARestart() throws Exception {
        installApp("com.test.dialer", "Dialer", true);
        installApp("com.test.notes", "Notes", false);
        data.saveImageUserPassWordData("14789");
        AppLockMainActivity lockMain = Robolectric.buildActivity(AppLockMainActivity.class).setup().get();
        lockMain.findViewById(R.id.applock).performClick();
        Intent listIntent = shadowOf(lockMain).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), listIntent.getComponent().getClassName());

        // The controller is kept so the screen can be destroyed later and rebuilt from the table
        // alone.
        ActivityController<AppLockActivity> controller = Robolectric.buildActivity(AppLockActivity.class, listIntent).setup();
        AppLockActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.loadtext).getVisibility() == View.GONE);
        idle(600);
        ViewPager pager = activity.findViewById(R.id.app_viewpager);
        // Child 0 is the system-app list and child 1 is the list of other apps.
        RecyclerView system = (RecyclerView) pager.getChildAt(0);
        RecyclerView other = (RecyclerView) pager.getChildAt(1);
        assertEquals(1, system.getAdapter().getItemCount());
        assertEquals("Dialer", ((TextView) system.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.app_name)).getText().toString());

        activity.findViewById(R.id.otherapp_text).performClick();
        idle(600);
        assertEquals(1, other.getAdapter().getItemCount());
        assertFalse(rowChecked(other, 0));
        // Tapping the row both checks it and locks that package in the table. The system app stays
        // unlocked.
        clickRow(other, 0);
        assertTrue(rowChecked(other, 0));
        assertTrue(table().isLockApp("com.test.notes"));
        assertFalse(table().isLockApp("com.test.dialer"));
        controller.pause().stop().destroy();

        AppLockActivity again = Robolectric.buildActivity(AppLockActivity.class, listIntent).setup().get();
        waitFor(() -> again.findViewById(R.id.loadtext).getVisibility() == View.GONE);
        again.findViewById(R.id.otherapp_text).performClick();
        idle(600);
        RecyclerView otherAgain = (RecyclerView) ((ViewPager) again.findViewById(R.id.app_viewpager)).getChildAt(1);
        // After a rebuild, the checked state comes from the table.
        assertTrue(rowChecked(otherAgain, 0));
    }

    @Test
    public void lockedAppInFrontGetsTheLockWindowUntilTheRightPassword() throws Exception {
        installApp("com.test.bank", "Bank", false);
        installApp("com.test.mail", "Mail", false);
        data.savePassWordType(true);
        data.saveNumberUserPassWordData("1234");
        data.saveResourceBgId(1);
        lockInTable("com.test.bank");
        lockInTable("com.test.mail");
        // Bank and mail are both locked. Background id 1 is expected below to show holo_blue_dark.
        Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);

        // A package that is not in the table gets no lock window.
        frontApp("com.test.notlocked");
        assertNull(lockWindow());
        frontApp("com.test.bank");
        View window = lockWindow();
        assertNotNull(window);
        // The title names the app's label.
        assertTrue(((TextView) window.findViewById(R.id.lock_title)).getText().toString().contains("Bank"));
        assertEquals(app.getColor(android.R.color.holo_blue_dark), ((ColorDrawable) window.getBackground()).getColor());
        // The right number removes the window and records bank as the last unlocked package.
        type(window, "1234");
        assertNull(lockWindow());
        assertEquals("com.test.bank", data.getLastAppApckageName());

        frontApp("com.test.mail");
        View mailWindow = lockWindow();
        assertNotNull(mailWindow);
        // Back, as a down and an up event, closes the window and starts the home screen instead of
        // returning to the locked app.
        mailWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mailWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(lockWindow());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void wrongPasswordIsRefusedByTheLockWindowAndTheEntry() throws Exception {
        data.savePassWordType(true);
        data.saveNumberUserPassWordData("1234");
        lockInTable("com.test.bank");
        // Only create is run here, with no start command, and that is enough for the lock window
        // to appear.
        Robolectric.buildService(AppLockService.class).create();
        frontApp("com.test.bank");
        // A wrong number gives an error toast, keeps the window, and records no unlocked package.
        type(lockWindow(), "4321");
        assertEquals(app.getString(R.string.lockcore_password_error), ShadowToast.getTextOfLatestToast());
        assertNotNull(lockWindow());
        assertEquals("", data.getLastAppApckageName());

        // Switches to pattern mode with cells 1-2-3-5. The transit screen is built without an
        // intent.
        data.savePassWordType(false);
        data.saveImageUserPassWordData("1235");
        data.saveQueueOneData("城市");
        data.saveAnwerOneData("北京");
        TransitActivity transit = Robolectric.buildActivity(TransitActivity.class).setup().get();
        LockPatternView pattern = (LockPatternView) ((android.view.ViewGroup) transit.findViewById(R.id.lock_input_container)).getChildAt(0);
        draw(pattern, 1, 2, 3, 6);
        assertEquals(app.getString(R.string.lockcore_password_error), ShadowToast.getTextOfLatestToast());
        transit.findViewById(R.id.lock_forgot).performClick();
        ((EditText) transit.findViewById(R.id.answer_one_edit)).setText("上海");
        transit.findViewById(R.id.forgot_ok_btn).performClick();
        assertEquals(app.getString(R.string.lockcore_answer_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(transit).getNextStartedActivity());
        assertFalse(transit.isFinishing());

        // The right pattern still works after the failed recovery and finishes the screen.
        draw(pattern, 1, 2, 3, 5);
        assertTrue(transit.isFinishing());
    }

    @Test
    public void unlockedAppIsNotLockedAgainUntilTheScreenGoesOff() throws Exception {
        data.savePassWordType(true);
        data.saveNumberUserPassWordData("1234");
        lockInTable("com.test.bank");
        Robolectric.buildService(AppLockService.class).create();
        frontApp("com.test.bank");
        type(lockWindow(), "1234");

        // Moving to another app and back does not lock bank again.
        frontApp("com.test.other");
        frontApp("com.test.bank");
        assertNull(lockWindow());

        // Screen off then on clears the unlock, so bank is locked once more.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1000);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(1000);
        assertNotNull(lockWindow());
    }

    @Test
    public void lockMainScreenKeepsTheLockStateInTheAppTable() throws Exception {
        installApp("com.test.camera", "Camera", true);
        ActivityController<AppLockMainActivity> controller = Robolectric.buildActivity(AppLockMainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.system_list_app_recycleview);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);

        // As asserted, the first tap on a freshly opened screen leaves the lock unchanged, and the
        // second tap locks the app.
        clickRow(list, 0);
        assertFalse(table().isLockApp("com.test.camera"));
        clickRow(list, 0);
        assertTrue(rowChecked(list, 0));
        assertTrue(table().isLockApp("com.test.camera"));
        controller.pause().stop().destroy();

        AppLockMainActivity again = Robolectric.buildActivity(AppLockMainActivity.class).setup().get();
        RecyclerView listAgain = again.findViewById(R.id.system_list_app_recycleview);
        waitFor(() -> listAgain.findViewHolderForAdapterPosition(0) != null);
        assertTrue(rowChecked(listAgain, 0));
        // On the rebuilt screen the row starts checked. Two taps again end with it unchecked and
        // unlocked in the table.
        clickRow(listAgain, 0);
        clickRow(listAgain, 0);
        assertFalse(rowChecked(listAgain, 0));
        assertFalse(table().isLockApp("com.test.camera"));
    }
}
