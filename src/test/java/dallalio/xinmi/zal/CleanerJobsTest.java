/*
 * End-to-end Robolectric tests that reach each tool the way a user would. A test taps a tile on
 * the tools page of MainActivity, checks the intent that the tap starts, and opens the target
 * activity with that same intent. From there the tests check junk cleaning, uninstalling, browsing
 * and deleting documents, the speed-up dialog, and the battery and dictionary tiles. The static
 * helpers for file creation, looper polling and text reading are shared with CleanRulesTest. The
 * tall screen qualifier gives the lists room to lay out many rows at once.
 */
package dallalio.xinmi.zal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import dallalio.xinmi.zal.activitys.AppUninstallActivity;
import dallalio.xinmi.zal.activitys.HomePagerCleanActivity;
import dallalio.xinmi.zal.activitys.MyAllFileManager;
import dallalio.xinmi.zal.dialogview.HomeClickDialog;
import dallalio.xinmi.zal.dialogview.ToolsDialog;
import dallalio.xinmi.zal.filemanager.VideoAndImageAdapter;
import dallalio.xinmi.zal.tools.AppTools;
import dallalio.xinmi.zal.tools.FileManangerUtils;
import dallalio.xinmi.zal.tools.ShearUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CleanerJobsTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Created on the first fromTools call of a test and reused by later calls in the same test.
     * JUnit makes a new instance for each test, so each test starts with it null.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        // Size order is the starting sort, which is why the largest user app is expected at the
        // top of the uninstall list.
        AppTools.adapterSelectType = AppTools.appshow_appsize;
        // Granted up front so code that checks storage and phone-state permissions runs as if the
        // user had allowed them.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Writes size zero bytes to a file under external storage, creating parent folders first. An
     * existing file at that path is overwritten.
     */
    static File make(String path, int size, long time) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // Set after the write, because writing would otherwise leave the modification time at the
        // current moment.
        file.setLastModified(time);
        return file;
    }

    /**
     * Polls for at most ten seconds of real time. Each round advances the main looper by 100 ms so
     * posted work and delayed callbacks run, then sleeps 5 ms so background threads can make
     * progress. The final assertion fails the test if the condition never held.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list has laid out a holder for that position. Positions not yet laid out
     * would otherwise return null.
     */
    static View row(RecyclerView list, int position) throws InterruptedException {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Searches only the rows currently attached to the list and matches the tile label exactly. It
     * returns null while the tools page has not shown that tile yet.
     */
    private static View toolRow(RecyclerView tools, String label) {
        for (int i = 0; i < tools.getChildCount(); i++) {
            TextView text = tools.getChildAt(i).findViewById(R.id.content_text);
            if (text != null && label.equals(text.getText().toString())) return tools.getChildAt(i);
        }
        return null;
    }

    /** Taps a tile of the tools tab as a user does and returns the screen it starts, if any. */
    Intent fromTools(String label) throws InterruptedException {
        // The first-run flag is saved before MainActivity is built, so its agreement dialog does
        // not open and cover the tools page.
        if (main == null) {
            ShearUtils.getShearUtils().saveNoShowFirstDialog();
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        }
        RecyclerView tools = main.findViewById(R.id.tools_recycleview);
        // Gives the tools page's delayed load a first chance to post its rows before polling for
        // the tile.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        idleUntil(() -> toolRow(tools, label) != null);
        toolRow(tools, label).performClick();
        // Returns null when the tile shows a dialog or a toast instead of starting an activity.
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early if the tile started a different screen. The activity is then built with the
        // tile's own intent so that its extras arrive too.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void junkCleanScansGroupsAndCleansChosenWithProgress() throws Exception {
        long now = System.currentTimeMillis();
        // Sizes are chosen so every sum is distinct: cache 100, log 400, temp 200 and an untouched
        // text file 600.
        File cache = make("a/x.cache", 100, now);
        File log = make("d/w.log", 400, now);
        File tmp = make("b/y.tmp", 200, now);
        File keep = make("e/keep.txt", 600, now);
        HomePagerCleanActivity activity = open(HomePagerCleanActivity.class, fromTools("一键清理"));
        idleUntil(() -> !AppTools.SCANNERISLOADING);
        // Only the cache group starts selected, so the header shows just its 100B.
        assertEquals("100B", text(activity.getWindow().getDecorView(), R.id.selectfilesize));
        assertEquals(View.GONE, activity.findViewById(R.id.scanner_view).getVisibility());

        CleanRulesTest.group(activity, FileManangerUtils.system_log_file).findViewById(R.id.group_select).performClick();
        // Adding the log group gives 100 + 400 = 500B.
        assertEquals("500B", text(activity.getWindow().getDecorView(), R.id.selectfilesize));
        activity.findViewById(R.id.mastclean).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HomeClickDialog);
        // The dialog's status text ends at the full 500B, both as the amount cleaned and as the
        // total for this run.
        idleUntil(() -> text(dialog.getWindow().getDecorView(), R.id.bottom_text_status).equals("已清理：500B\n本次清理总大小：500B"));
        assertFalse(cache.exists() || log.exists());
        // The temp group was never selected and the text file belongs to no group, so both files
        // must survive.
        assertTrue(tmp.exists() && keep.exists());
        idleUntil(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    /**
     * Registers a package and a launcher entry with the shadow package manager. Its apk is a real
     * file of the given size, and the uninstall button later reports that size (Small: 1000
     * becomes 1000B). The flags argument marks system apps.
     */
    private static void install(String name, String label, int size, long updated, int flags) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.publicSourceDir = make("apks/" + name + ".apk", size, updated).getPath();
        shadowOf(app().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = name;
        launcher.activityInfo.name = name + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        // A launcher ResolveInfo is added for each app, so every app shows up in queries for
        // MAIN/LAUNCHER activities.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    @Test
    public void uninstallListsUserAppsSortsSelectsAndDropsRemovedRow() throws Exception {
        install("com.big", "Big", 3000, 2_000_000_000_000L, 0);
        install("com.small", "Small", 1000, 1_000_000_000_000L, 0);
        install("com.smallpro", "Small Pro", 2000, 1_200_000_000_000L, 0);
        // The system-flagged app is the fourth install but is left out of the list, which is why
        // the count waits for 3.
        install("com.sys", "Sys", 5000, 1_500_000_000_000L, ApplicationInfo.FLAG_SYSTEM);
        AppUninstallActivity activity = open(AppUninstallActivity.class, fromTools("软件卸载"));
        RecyclerView list = activity.findViewById(R.id.applist_recycleview);
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("已安装 3 个应用", text(activity.getWindow().getDecorView(), R.id.app_install_size));
        assertEquals("Big", text(row(list, 0), R.id.appname));

        activity.findViewById(R.id.right_view_layout).performClick();
        // Picks the date order from the popup. The oldest update is Small's (1.0e12), then Small
        // Pro (1.2e12), then Big (2.0e12), so Small moves to row 0 and Small Pro to row 1.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.uninstall_date).performClick();
        assertEquals("Small", text(row(list, 0), R.id.appname));
        TextView button = activity.findViewById(R.id.uninstall_btn);
        row(list, 0).performClick();
        assertEquals("卸载 (1个, 1000B)", button.getText().toString());

        row(list, 1).performClick();

        button.performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.smallpro", delete.getDataString());
        // Only Small Pro's row goes, though its package name holds Small's.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.smallpro")));
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Small", text(row(list, 0), R.id.appname));
        // Small is still selected after Small Pro's row is removed, so the button keeps Small's
        // count and size.
        assertEquals("卸载 (1个, 1000B)", button.getText().toString());
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.small")));
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("已安装 1 个应用", text(activity.getWindow().getDecorView(), R.id.app_install_size));
        // With no selection left, the button shows its bare label.
        assertEquals("卸载", button.getText().toString());
    }

    @Test
    public void documentsArePagedGroupedByDateOpenedAndDeleted() throws Exception {
        // The test media store is installed before any rows are inserted, so the inserts and the
        // screen's queries reach it.
        TestMediaStore.install();
        ContentResolver resolver = app().getContentResolver();
        File[] docs = new File[32];
        for (int id = 1; id <= 32; id++) {
            // Ids 1 to 11 share an older timestamp and ids 12 to 32 a newer one. Id 32 is a PNG,
            // so it is not among the documents.
            long time = (id <= 11 ? 1_700_000_000L : 1_710_000_000L) * 1000;
            docs[id - 1] = make("Documents/d" + id + (id == 32 ? ".png" : ".txt"), 10, time);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, docs[id - 1].getPath());
            values.put(MediaStore.MediaColumns.SIZE, 10);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, time / 1000);
            values.put(MediaStore.MediaColumns.MIME_TYPE, id == 32 ? "image/png" : "text/plain");
            resolver.insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
        }
        Intent documents = fromTools("文档");
        assertEquals(MyAllFileManager.class.getName(), documents.getComponent().getClassName());
        ActivityController<MyAllFileManager> controller = Robolectric.buildActivity(MyAllFileManager.class, documents).setup();
        MyAllFileManager activity = controller.get();
        assertEquals("文档", text(activity.getWindow().getDecorView(), R.id.filetitle));
        RecyclerView list = activity.findViewById(R.id.item_recycleivews);
        // The list first waits for the initial load. Scrolling to the end then brings in the
        // remaining rows, for 35 in total.
        idleUntil(() -> list.getAdapter().getItemCount() >= 33);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleUntil(() -> list.getAdapter().getItemCount() == 35);
        assertEquals("200B", text(row(list, 0), R.id.end_show_size_text));
        assertEquals("d31.txt", text(row(list, 1), R.id.file_names));
        // Row 0 heads the newer date with 200B, twenty 10-byte files (d31 down to d12). Row 21
        // heads the older date with 100B, ten files. d1 only appears at row 33, after the scroll
        // has loaded more.
        assertEquals("100B", text(row(list, 21), R.id.end_show_size_text));
        assertEquals("d1.txt", text(row(list, 33), R.id.file_names));

        assertTrue(row(list, 1).isLongClickable());
        row(list, 1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // Outside edit mode a tap opens the file for viewing through a content URI under the app's
        // provider authority, with the file's MIME type.
        assertEquals("dallalio.xinmi.zal.authority", view.getData().getAuthority());

        activity.findViewById(R.id.right_edit_text).performClick();
        // Edit mode is on but nothing is selected yet, so cleaning only shows the prompt toast.
        activity.findViewById(R.id.bottom_clean_btn).performClick();
        assertEquals(app().getString(R.string.select_files), ShadowToast.getTextOfLatestToast());
        row(list, 1).performClick();
        activity.findViewById(R.id.bottom_clean_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDelete).performClick();
        idleUntil(() -> app().getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(docs[30].exists());
        // docs[30] is d31, the selected row. Its neighbour d30 and the oldest file d1 stay on
        // disk.
        assertTrue(docs[29].exists() && docs[0].exists());
        idleUntil(() -> list.getAdapter().getItemCount() == 33);
        // Once the list has reloaded, d30 has moved up to row 1 and d1 to row 31.
        assertEquals("d30.txt", text(row(list, 1), R.id.file_names));
        assertEquals("d1.txt", text(row(list, 31), R.id.file_names));

        // A pull to refresh shows the rows unselected, and so drops the selection.
        activity.findViewById(R.id.right_edit_text).performClick();
        row(list, 1).performClick();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.layout_swipe_refresh);
        // SwipeRefreshLayout exposes no getter for its listener, so it is read by reflection and
        // called directly, which stands in for the pull gesture.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(swipe)).onRefresh();
        idleUntil(() -> !swipe.isRefreshing());
        // Clears the earlier toast so the assertion below can only pass on a toast raised by this
        // click.
        ShadowToast.reset();
        activity.findViewById(R.id.bottom_clean_btn).performClick();
        assertEquals(app().getString(R.string.select_files), ShadowToast.getTextOfLatestToast());
        // A file that cannot be removed, here now a folder with a file in it, is reported and keeps its row.
        row(list, 1).performClick();
        // d30 is replaced by a folder that holds a file, so deleting that path fails.
        assertTrue(docs[29].delete() && docs[29].mkdir() && new File(docs[29], "in").createNewFile());
        activity.findViewById(R.id.bottom_clean_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDelete).performClick();
        idleUntil(() -> app().getString(R.string.delete_fial).equals(ShadowToast.getTextOfLatestToast()));
        try (Cursor rows = resolver.query(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{docs[29].getPath()}, null)) {
            // A failed delete leaves the file's media store row in place.
            assertEquals(1, rows.getCount());
        }

        // Another type arriving as a new intent is loaded in its own list, out of edit mode.
        controller.newIntent(fromTools("图片"));
        assertEquals("图片", text(activity.getWindow().getDecorView(), R.id.filetitle));
        assertEquals("编辑", text(activity.getWindow().getDecorView(), R.id.right_edit_text));
        // Waits for the adapter to switch to the image and video adapter and to hold more rows
        // than headers alone, which means the PNG has loaded.
        idleUntil(() -> list.getAdapter() instanceof VideoAndImageAdapter && list.getAdapter().getItemCount() > 2);
        assertTrue(row(list, 1).isLongClickable());
        activity.findViewById(R.id.right_edit_text).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_clean_btn).getVisibility());
    }

    @Test
    public void speedUpDialogCountsDownThenKillsOtherAppsAndCloses() throws Exception {
        ActivityManager manager = (ActivityManager) app().getSystemService(Activity.ACTIVITY_SERVICE);
        // Two other apps' processes are running for the speed-up to find.
        shadowOf(manager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.other", 4242, new String[]{"com.other"}),
                new ActivityManager.RunningAppProcessInfo("com.other.push", 4243, new String[]{"com.other.push"})));
        // This tile starts no activity and opens a dialog instead, so fromTools returns null.
        assertNull(fromTools("手机加速"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ToolsDialog);
        TextView number = dialog.findViewById(R.id.bottomtext);
        // The dialog counts down in megabytes before it finishes.
        idleUntil(() -> number.getText().toString().matches("正在优化:\\d+ M"));
        idleUntil(() -> "加速完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        // The shadow activity manager records the last package passed to killBackgroundProcesses,
        // so this waits until com.other has been killed.
        idleUntil(() -> "com.other".equals(shadowOf(manager).getBackgroundPackage()));
    }

    @Test
    public void batteryOpensItsSystemScreenAndDictionaryWithoutOneToasts() throws Exception {
        // Once activities are checked, a start intent that no registered activity can resolve
        // throws instead of being recorded.
        shadowOf(app()).checkActivities(true);
        ComponentName battery = new ComponentName("com.android.settings", "com.android.settings.Battery");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(battery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_USAGE_SUMMARY);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a settings activity that answers the power-usage intent in the default
        // category, so the battery tile has something to open.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(battery, filter);

        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, fromTools("电池管理").getAction());
        // No activity handles the dictionary tile's intent, so nothing starts and a toast reports
        // it.
        assertNull(fromTools("个人词典"));
        assertEquals("系统暂不支持", ShadowToast.getTextOfLatestToast());
    }
}
