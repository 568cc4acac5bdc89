/*
 * Robolectric tests of MainActivity's own behaviour: the first-run agreement dialog, starting the
 * lock service, tab switching, the one-tap speed-up on the home page, the recently used row on the
 * tools page, and the settings rows. The pages load their rows on background threads and post them
 * back, so tests call settle, which advances the main looper in 50 ms steps while real time
 * passes. rowTexts reads the labels of the rows a list has laid out. Tests that do not exercise
 * the first-run dialog save its flag first so it stays closed.
 */
package dallalio.xinmi.zal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import dallalio.xinmi.zal.dialogview.MainActivityServerDialog;
import dallalio.xinmi.zal.dialogview.ServerContentDialog;
import dallalio.xinmi.zal.tools.ShearUtils;
import protections.lock.camoufla.AppLockService;
import protections.lock.camoufla.utils.AppShearData;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MainJobsTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /**
     * setup() takes the activity through create, start and resume.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the fragments' background loads have posted their rows. */
    static void settle(long millis) throws InterruptedException {
        // Runs millis/50 rounds. settle(500), for example, means ten rounds, each advancing the
        // looper 50 ms and sleeping 5 ms of real time.
        for (long waited = 0; waited < millis; waited += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    private static List<String> rowTexts(RecyclerView recyclerView) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View row = recyclerView.getChildAt(i);
            TextView text = row.findViewById(R.id.content_text);
            // Tool tiles carry their label in content_text and section headers carry theirs in
            // titleshowtext. Rows with neither are skipped.
            if (text == null) {
                text = row.findViewById(R.id.titleshowtext);
            }
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void firstRunDialogAgreeSavesFlagAndAsksForPermissions() {
        // Only phone state is granted here, yet both permissions are expected in the request made
        // after agreeing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MainActivityServerDialog);

        dialog.findViewById(R.id.exit_app).performClick();
        assertEquals("需要您同意后，才可继续为您提供服务。", ShadowToast.getTextOfLatestToast());
        // Declining from the inner button shows the toast but keeps the dialog open.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ystk).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServerContentDialog);

        dialog.findViewById(R.id.start_app).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShearUtils.getShearUtils().getIsShowFirstDialog());
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstRunDialogExitClosesTheApp() {
        MainActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_).performClick();
        assertTrue(activity.isFinishing());
        // Leaving through this button finishes the activity without saving the first-run flag.
        assertFalse(ShearUtils.getShearUtils().getIsShowFirstDialog());
    }

    @Test
    public void savedPasswordStartsTheLockService() {
        ShearUtils.getShearUtils().saveNoShowFirstDialog();
        // A numeric and an image password are both saved before start, and launching then starts
        // AppLockService.
        AppShearData.getAppShearData().saveNumberUserPassWordData("1234");
        AppShearData.getAppShearData().saveImageUserPassWordData("01258");
        start();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppLockService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void tabTextsAndSwipesSwitchPages() throws Exception {
        ShearUtils.getShearUtils().saveNoShowFirstDialog();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        TextView home = activity.findViewById(R.id.onetext);
        TextView tools = activity.findViewById(R.id.twotext);
        TextView settings = activity.findViewById(R.id.threetxt);
        assertTrue(home.isSelected());

        tools.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tools.isSelected());
        assertFalse(home.isSelected());

        // Swiping the pager also moves the highlighted tab, not only tapping a tab.
        pager.setCurrentItem(2);
        assertTrue(settings.isSelected());
        assertFalse(tools.isSelected());
        home.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.isSelected());
        assertFalse(settings.isSelected());

        // Recreated before the pages' delayed loads ran: the system restores the three pages, and the
        // loads of the pages left behind do not run.
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects errors thrown on any thread while the recreated activity settles. The handler
        // is restored in finally so later tests keep the default one.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            controller.recreate();
            ((ViewPager) controller.get().findViewById(R.id.main_viewpager)).setCurrentItem(2);
            settle(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(new ArrayList<Throwable>(), uncaught);
        // After recreation the settings page still lists its 6 rows.
        assertEquals(6, ((RecyclerView) controller.get().findViewById(R.id.setting_recycleview)).getAdapter().getItemCount());
    }

    @Test
    public void oneTapSpeedUpShowsTwentyThreeAndThenGuardsForAMinute() throws Exception {
        ShearUtils.getShearUtils().saveNoShowFirstDialog();
        // Threads that already existed are recorded so that only pools started by this test are
        // waited on at the end.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        MainActivity activity = start();
        settle(500);
        RecyclerView home = activity.findViewById(R.id.homepager_recycleview);
        View header = home.findViewHolderForAdapterPosition(0).itemView;
        View spinner = header.findViewById(R.id.title_big_image);
        TextView number = header.findViewById(R.id.show_number_text);

        header.findViewById(R.id.one_clean_btn).performClick();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(spinner.getAnimation() != null);
        // Nine seconds of looper time lets the sweep animation finish, after which the number
        // shows 23 % and the spinner hides.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals("23 %", number.getText().toString());
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertFalse(ShearUtils.getShearUtils().isCanFirstClean());

        header.findViewById(R.id.one_clean_btn).performClick();
        // A second tap gives a toast instead of running again, and the spinner stays hidden.
        assertEquals(activity.getString(R.string.clean_oviers), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        // The pools that ran the page loads and the sweep end with their work.
        CleanerJobsTest.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> !earlier.contains(thread) && thread.getName().startsWith("pool-")));
    }

    @Test
    public void tappedToolIsKeptUnderRecentlyUsedAcrossStarts() throws Exception {
        ShearUtils.getShearUtils().saveNoShowFirstDialog();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.main_viewpager)).setCurrentItem(1);
        settle(500);
        RecyclerView tools = controller.get().findViewById(R.id.tools_recycleview);
        // Before any tap, the recently used header is followed by the tool that comes first.
        assertEquals(Arrays.asList("最近使用", "软件卸载"), rowTexts(tools).subList(0, 2));

        for (int tap = 0; tap < 2; tap++) {
            // The tool's own tile, which stays the last row of that name.
            View tile = null;
            for (int i = 0; i < tools.getChildCount(); i++) {
                TextView text = tools.getChildAt(i).findViewById(R.id.content_text);
                // Once the battery tool is shown as recently used, a second tile with the same
                // label sits above its own, so the loop keeps the last match.
                if (text != null && "电池管理".contentEquals(text.getText())) {
                    tile = tools.getChildAt(i);
                }
            }
            tile.performClick();
            settle(100);
            // Tapping the same tool twice leaves it listed once under the recently used header,
            // not twice.
            assertEquals(Arrays.asList("最近使用", "电池管理", "软件卸载", "空间清理"), rowTexts(tools).subList(0, 4));
        }
        controller.pause().stop().destroy();

        MainActivity again = start();
        ((ViewPager) again.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        settle(500);
        List<String> texts = rowTexts(again.findViewById(R.id.tools_recycleview));
        assertEquals("最近使用", texts.get(0));
        // The recently used row survives a full destroy and a new start. Only membership of the
        // first two slots is checked, not their order.
        assertTrue(texts.subList(1, 3).containsAll(Arrays.asList("电池管理", "软件卸载")));
    }

    @Test
    public void settingsRowsOpenTermsAndShareChooser() throws Exception {
        ShearUtils.getShearUtils().saveNoShowFirstDialog();
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(2);
        settle(500);
        RecyclerView settings = activity.findViewById(R.id.setting_recycleview);

        // Child 4 opens the terms dialog and child 5 starts the share chooser.
        settings.getChildAt(4).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServerContentDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        settings.getChildAt(5).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the share string followed by the app name.
        assertEquals(activity.getString(R.string.shear_txt) + activity.getString(R.string.app_name),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
