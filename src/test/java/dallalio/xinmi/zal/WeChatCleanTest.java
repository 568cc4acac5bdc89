/*
 * Robolectric tests of the WeChat cleaning screens. They write files of known size and
 * modification time under WeChat's directory paths, open the screens, and check the shown totals,
 * date groups, selection and deletion against the files on disk. The helpers create files, idle
 * the main looper until a UI condition holds, and read text from list rows once those rows are
 * bound. Each test removes the files it leaves behind, directly or through the screen being
 * tested.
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
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import dallalio.xinmi.zal.activitys.WeiXRemoveActivity;
import dallalio.xinmi.zal.activitys.WeiXinImageVideoActivity;
import dallalio.xinmi.zal.tools.AppTools;
import dallalio.xinmi.zal.tools.WeiXinPathUtils;

@RunWith(RobolectricTestRunner.class)
public class WeChatCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the parent directories, writes size zero bytes, then sets the timestamp. The size
     * drives the totals the screens show and the time drives the date grouping. For example,
     * make(p, 1024, now) gives a 1024-byte file dated now.
     */
    private static File make(String path, int size, long time) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(time);
        return file;
    }

    /**
     * Advances the main looper 20 ms per pass until the condition holds or five seconds of wall
     * time pass. The final assert fails the test if the condition never became true.
     */
    private static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Rows are bound only after the adapter loads, so this waits for the holder at that position
     * before returning its item view.
     */
    private static View row(Activity activity, int recycleId, int position) {
        RecyclerView recycle = activity.findViewById(recycleId);
        idleUntil(() -> recycle.findViewHolderForAdapterPosition(position) != null);
        return recycle.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeHeaderOpensWxCleanOnlyWithWeChatAndCleansJunk() throws IOException {
        // Clears singletons so shared app data is tied to this test's application.
        TestSupport.resetSingletons();
        // Granted before the activity is built, because setup runs the whole start-up lifecycle at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.findViewById(R.id.wx_clean_view) != null);
        // With no WeChat package installed, the click only shows a toast and starts nothing.
        main.findViewById(R.id.wx_clean_view).performClick();
        assertEquals(app.getString(R.string.no_install_wx), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A bare PackageInfo carrying WeChat's package name is enough for the install check the
        // click performs.
        PackageInfo wx = new PackageInfo();
        wx.packageName = WeiXinPathUtils.WXPACKAGENAME;
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        shadowOf(app.getPackageManager()).installPackage(wx);
        main.findViewById(R.id.wx_clean_view).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WeiXRemoveActivity.class.getName(), started.getComponent().getClassName());

        // Two junk files (1024 B in the first junk folder, 2048 B nested in the third) and one 300
        // B image that is not junk.
        long now = System.currentTimeMillis();
        File crash = make(WeiXinPathUtils.WEIXINLAJIFILE1 + "/c1.dat", 1024, now);
        File cache = make(WeiXinPathUtils.WEIXINLAJIFILE3 + "/sub/c2.dat", 2048, now);
        File image = make(WeiXinPathUtils.WEIXINIMAGEANDVIDEOFILE + "keep.jpg", 300, now);
        WeiXRemoveActivity wxActivity = Robolectric.buildActivity(WeiXRemoveActivity.class, started).setup().get();
        // 1024 + 2048 = 3072 B, shown as 3.0KB. The image's 300 B is not part of this total.
        idleUntil(() -> "3.0KB".equals(text(wxActivity.getWindow().getDecorView(), R.id.wx_all_size)));
        // The cache row shows 2.0KB, which comes only from the file in a subfolder, so the scan
        // reaches nested directories.
        assertEquals("2.0KB", text(row(wxActivity, R.id.wx_title_recycle, AppTools.cleanwxtitle_cachelaji), R.id.title_detail));
        assertEquals("300B", text(row(wxActivity, R.id.wx_bottom_recycle, AppTools.SHOWTYPE_IMAGE), R.id.title_detail));

        wxActivity.findViewById(R.id.wx_clean_btn).performClick();
        // After cleaning, the total drops to 0B. The junk files are gone, but the junk folder
        // itself and the image remain.
        idleUntil(() -> "0B".equals(text(wxActivity.getWindow().getDecorView(), R.id.wx_all_size)));
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertFalse(crash.exists());
        assertFalse(cache.exists());
        assertTrue(new File(WeiXinPathUtils.WEIXINLAJIFILE3).isDirectory());
        assertTrue(image.exists());

        // A category row opens the list screen with the row's type as an extra. The started
        // activity is only inspected here, not built.
        row(wxActivity, R.id.wx_bottom_recycle, AppTools.SHOWTYPE_VOICE).performClick();
        Intent category = shadowOf(wxActivity).getNextStartedActivity();
        assertEquals(WeiXinImageVideoActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(AppTools.SHOWTYPE_VOICE, category.getIntExtra(AppTools.STARTFILEITEMKEY, -1));
        image.delete();
    }

    /**
     * Opens the list screen for one category type. It waits until the loading text is hidden or
     * shows the no-data message, since either one means the scan has finished.
     */
    private WeiXinImageVideoActivity openCategory(int type) {
        Intent intent = new Intent(app, WeiXinImageVideoActivity.class).putExtra(AppTools.STARTFILEITEMKEY, type);
        WeiXinImageVideoActivity activity = Robolectric.buildActivity(WeiXinImageVideoActivity.class, intent).setup().get();
        idleUntil(() -> activity.findViewById(R.id.loadtext).getVisibility() == View.GONE
                || app.getString(R.string.no_data).equals(text(activity.getWindow().getDecorView(), R.id.loadtext)));
        return activity;
    }

    @Test
    public void imagesGroupByDateWithSizesAndDeleteOnlyChosen() throws IOException {
        // Today's group has a 50 B png. A fixed past day has a 100 B jpg at noon and a 200 B file
        // without an extension one minute earlier, in an account's image2 folder. A 400 B mp4
        // dated today belongs only to the video category.
        long now = System.currentTimeMillis();
        String account = WeiXinPathUtils.TENCENTPATHMAIN + "0123abcd/";
        File newest = make(WeiXinPathUtils.WEIXINIMAGEANDVIDEOTWOPATH + "/n.png", 50, now);
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JANUARY, 10, 12, 0);
        File oldOne = make(WeiXinPathUtils.WEIXINIMAGEANDVIDEOFILE + "a.jpg", 100, day.getTimeInMillis());
        File oldTwo = make(account + "image2/ab/th_x", 200, day.getTimeInMillis() - 60000);
        File video = make(WeiXinPathUtils.WEIXINIMAGEANDVIDEOFILE + "v.mp4", 400, now);

        WeiXinImageVideoActivity activity = openCategory(AppTools.SHOWTYPE_IMAGE);
        RecyclerView grid = activity.findViewById(R.id.file_item_recycleview);
        // Five items: today's header, the png, the past day's header, then the jpg and the
        // extensionless file, newest first. The mp4 is left out.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getAdapter().getItemViewType(0));
        assertEquals("50B", text(row(activity, R.id.file_item_recycleview, 0), R.id.end_show_size_text));
        View oldHeader = row(activity, R.id.file_item_recycleview, 2);
        assertEquals(0, grid.getAdapter().getItemViewType(2));
        // A header sums its own day's files: 100 + 200 = 300B.
        assertEquals("300B", text(oldHeader, R.id.end_show_size_text));
        assertEquals("2024年01月10日", text(oldHeader, R.id.show_time_text));

        View edit = activity.findViewById(R.id.right_edit_text);
        // Turning edit mode off and back on clears the selection made at position 3.
        edit.performClick();
        row(activity, R.id.file_item_recycleview, 3).performClick();
        edit.performClick();
        edit.performClick();
        assertFalse(row(activity, R.id.file_item_recycleview, 3).findViewById(R.id.edit_select_image).isSelected());
        // With nothing selected, cleaning only shows a toast.
        activity.findViewById(R.id.wxclean_btn).performClick();
        assertEquals(app.getString(R.string.select_files), ShadowToast.getTextOfLatestToast());
        // Position 4 is the extensionless file. Only it is chosen and then confirmed in the delete
        // dialog.
        row(activity, R.id.file_item_recycleview, 4).performClick();
        activity.findViewById(R.id.wxclean_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDelete).performClick();
        // Four items remain, because the past day's header stays while the jpg is still in that
        // day.
        idleUntil(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse(oldTwo.exists());
        assertTrue(oldOne.exists() && newest.exists() && video.exists());
        // The header is recomputed from the one remaining 100 B file.
        assertEquals("100B", text(row(activity, R.id.file_item_recycleview, 2), R.id.end_show_size_text));

        WeiXinImageVideoActivity videos = openCategory(AppTools.SHOWTYPE_VIDEO);
        // A header plus the single mp4.
        assertEquals(2, ((RecyclerView) videos.findViewById(R.id.file_item_recycleview)).getAdapter().getItemCount());
        for (File file : new File[]{newest, oldOne, video}) file.delete();
    }

    @Test
    public void deletingTheLastFileEmptiesTheList() throws IOException {
        File pdf = make(WeiXinPathUtils.WEIXINJIESHOUFILE2 + "report.pdf", 10, System.currentTimeMillis());
        WeiXinImageVideoActivity files = openCategory(AppTools.SHOWTYPE_FILE);
        // Position 1 holds the file's row.
        View fileRow = row(files, R.id.otherfile_recycle, 1);
        assertEquals("report.pdf", text(fileRow, R.id.filename));
        // A file dated today shows only its hours and minutes.
        assertTrue(text(fileRow, R.id.filetwotime).matches("\\d\\d:\\d\\d"));
        // Outside edit mode, a tap opens the file with ACTION_VIEW and the MIME type taken from
        // its extension.
        fileRow.performClick();
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        files.findViewById(R.id.right_edit_text).performClick();
        row(files, R.id.otherfile_recycle, 1).performClick();
        files.findViewById(R.id.wxclean_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDelete).performClick();
        RecyclerView list = files.findViewById(R.id.otherfile_recycle);
        // Removing the only file drops its header too, leaving zero items and the no-data text.
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(pdf.exists());
        assertEquals(View.VISIBLE, files.findViewById(R.id.loadtext).getVisibility());
        assertEquals(app.getString(R.string.no_data), text(files.getWindow().getDecorView(), R.id.loadtext));
    }
}
