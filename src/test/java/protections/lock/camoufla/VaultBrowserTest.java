/*
 * Robolectric tests that drive the photo vault and the private browser through their real views
 * and check the files, MediaStore rows and database tables behind them. Helpers lay views out so
 * list rows exist, seed photos as both files and MediaStore rows, and click through the vault's
 * add, hide and restore modes. The browser tests load addresses through the shadow WebView, then
 * call the WebView client's callbacks by hand, because bookmarks and history are checked only
 * after those callbacks run. Every test builds its activities afresh after setUp has run.
 */
package protections.lock.camoufla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.ShowImage;
import dallalio.xinmi.zal.TestMediaStore;
import dallalio.xinmi.zal.TestSupport;
import protections.lock.camoufla.dbmanager.MyDataBaseMessage;
import protections.lock.camoufla.privatewebviews.WebViewUrlData;
import protections.lock.camoufla.utils.AppUtilsKt;

@RunWith(RobolectricTestRunner.class)
public class VaultBrowserTest {

    @Before
    public void setUp() throws Exception {
        // The later count assertions, such as exactly one bookmark or zero media rows, assume each
        // test starts without rows left by an earlier one, so these hooks run before any activity
        // is built.
        TestSupport.resetSingletons();
        TestMediaStore.install();
    }

    /**
     * Runs the tasks queued on the main looper, so that updates the screen posts there are applied
     * before the next assertion reads the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the view out at a fixed 1080x1920 size. Without this pass, a RecyclerView creates no
     * view holders and a ListView has no children, so lookups by position would return null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * The position is an adapter position, so header rows such as date titles count. For example,
     * the hidden-photo lists use position 1 or 0 depending on the mode.
     */
    private static void clickItem(RecyclerView recyclerView, int position) {
        layout(recyclerView);
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Each photo's bytes are its own name, which lets the restore test confirm the content came
     * back unchanged. The date column is in seconds, so a lastModified of 1700000000123 ms is
     * stored as 1700000000.
     */
    private static File makePhoto(String dir, String name) throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), name.getBytes(StandardCharsets.UTF_8));
        ContentValues row = new ContentValues();
        row.put("_data", photo.getAbsolutePath());
        row.put("_size", photo.length());
        row.put("date_modified", photo.lastModified() / 1000);
        row.put("_display_name", name);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), row);
        return photo;
    }

    /**
     * Counts every row under the external Files URI, which lets a test confirm that hiding a photo
     * removed its MediaStore row. The try-with-resources block closes the cursor.
     */
    private static int mediaRows() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * The classkey extra picks the vault's category. The image entry on the main screen sends 0,
     * and hidden photos are then stored as type 0.
     */
    private static ActivityController<PrivateMyFileItemActivity> openVault(int classkey) {
        Intent intent = new Intent().putExtra("classkey", classkey);
        return Robolectric.buildActivity(PrivateMyFileItemActivity.class, intent).setup();
    }

    /** Chooses the MediaStore row at position 1 (after its date title) and hides it. */
    private static void hideFirstChoice(PrivateMyFileItemActivity activity) throws Exception {
        TextView bottom = activity.findViewById(R.id.private_bottom_btn);
        // "添加" marks add mode. The first click switches the list from hidden files to the
        // MediaStore rows that can be chosen.
        assertEquals("添加", bottom.getText().toString());
        bottom.performClick();
        RecyclerView list = activity.findViewById(R.id.private_recycleview);
        // The rows may appear only after later main-looper work, so this loop polls for up to five
        // seconds, idling the looper between 5 ms sleeps. If time runs out, the assertion below
        // fails with the real count instead of hanging.
        long deadline = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
            idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        clickItem(list, 1);
        // Choosing a row turns the button into "加密", and the second click hides the chosen file.
        assertEquals("加密", bottom.getText().toString());
        bottom.performClick();
    }

    /**
     * Hidden files keep their display name under the private directory, so this gives the path
     * where a hidden file is expected.
     */
    private static String privatePath(String name) {
        return new File(AppUtilsKt.getPrivateFileDirPath(), name).getAbsolutePath();
    }

    @Test
    public void j18_vaultHidesChosenPhotoListsAndOpensIt() throws Exception {
        // Starts from the main screen to prove that its image entry opens the vault with classkey
        // 0.
        Activity main = Robolectric.buildActivity(PrivateMainFileManager.class).setup().get();
        click(main, R.id.private_image_item);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivateMyFileItemActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("classkey", -1));

        File photo = makePhoto("DCIM", "cat.jpg");
        PrivateMyFileItemActivity vault = openVault(0).get();
        // The empty text must show before any file is hidden.
        assertEquals(View.VISIBLE, vault.findViewById(R.id.private_empty_text).getVisibility());
        hideFirstChoice(vault);

        String hidden = privatePath("cat.jpg");
        // After hiding, the photo has moved: it is gone from its old path, exists in the private
        // directory, has no MediaStore row and has one type-0 table row.
        assertFalse(photo.exists());
        assertTrue(new File(hidden).exists());
        assertEquals(0, mediaRows());
        assertEquals(1, MyDataBaseMessage.getInstance().getPrivateFileTable().queryPrivateFilesForType(0).size());
        assertEquals(0, MyDataBaseMessage.getInstance().getPrivateFileTable().queryPrivateFilesForType(1).size());

        // Back in the hidden list, two adapter items remain, and position 0 opens the hidden file.
        RecyclerView list = vault.findViewById(R.id.private_recycleview);
        assertEquals(2, list.getAdapter().getItemCount());
        clickItem(list, 0);
        Intent show = shadowOf(vault).getNextStartedActivity();
        assertEquals(ShowImage.class.getName(), show.getComponent().getClassName());
        assertEquals(hidden, show.getStringExtra("images"));
        Activity showImage = Robolectric.buildActivity(ShowImage.class, show).setup().get();
        // ShowImage gets the private path in the "images" extra, and the video view stays hidden
        // for a photo.
        assertEquals(View.GONE, showImage.findViewById(R.id.videoview).getVisibility());
    }

    @Test
    public void vaultRestoreReturnsFileToOldPathAndDropsRow() throws Exception {
        // A nested folder checks that restore recreates the full old path, not just the file name.
        File photo = makePhoto("Pictures/trip", "sea.jpg");
        PrivateMyFileItemActivity vault = openVault(0).get();
        hideFirstChoice(vault);
        assertFalse(photo.exists());

        // The right text switches the vault to restore mode ("恢复"). The first bottom click, with
        // nothing chosen, must leave the photo hidden.
        click(vault, R.id.private_right_text);
        TextView bottom = vault.findViewById(R.id.private_bottom_btn);
        assertEquals("恢复", bottom.getText().toString());
        bottom.performClick();
        assertFalse(photo.exists());
        clickItem(vault.findViewById(R.id.private_recycleview), 0);
        bottom.performClick();

        // Restoring brings back the same bytes, removes the private copy and the table row, and
        // returns the screen to empty add mode.
        assertTrue(photo.exists());
        assertEquals("sea.jpg", new String(Files.readAllBytes(photo.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(privatePath("sea.jpg")).exists());
        assertEquals(0, MyDataBaseMessage.getInstance().getPrivateFileTable().queryPrivateFilesForType(0).size());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.private_empty_text).getVisibility());
        assertEquals("添加", bottom.getText().toString());
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.private_webview));
    }

    /**
     * The shadow WebView records loads without running client callbacks, so this delivers
     * onPageFinished by hand with the given URL.
     */
    private static void finishPage(Activity activity, String url) {
        WebView webView = activity.findViewById(R.id.private_webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    @Test
    public void j19_browserShortcutBookmarkAndBookmarkScreen() {
        PrivateWebViewActivity browser = Robolectric.buildActivity(PrivateWebViewActivity.class).setup().get();
        RecyclerView grid = browser.findViewById(R.id.webcontent_def_recycleview);
        // The shortcut grid has more than four entries. Entry 1 loads its site and hides the grid,
        // and the home icon shows the grid again.
        assertTrue(grid.getAdapter().getItemCount() > 4);
        clickItem(grid, 1);
        assertEquals("http://www.baidu.com", web(browser).getLastLoadedUrl());
        assertEquals(View.GONE, grid.getVisibility());
        finishPage(browser, "http://www.baidu.com");
        // The bookmark icon is clicked only after the page has finished, so the bookmark stores
        // that URL.
        click(browser, R.id.collectonicon);
        assertEquals(1, MyDataBaseMessage.getInstance().getWebMakeTable().getAllWebMakeData().size());
        click(browser, R.id.homeicon);
        assertEquals(View.VISIBLE, grid.getVisibility());

        click(browser, R.id.bookmakeicon);
        Intent bookIntent = shadowOf(browser).getNextStartedActivity();
        assertEquals(BookMakActivity.class.getName(), bookIntent.getComponent().getClassName());
        Activity books = Robolectric.buildActivity(BookMakActivity.class, bookIntent).setup().get();
        ListView bookList = books.findViewById(R.id.bookmake_list);
        assertEquals(1, bookList.getCount());
        layout(bookList);
        // Clicking the bookmark starts the browser with a "make_url" extra. The browser loads that
        // URL at once and keeps the shortcut grid hidden.
        bookList.performItemClick(bookList.getChildAt(0), 0, 0);
        Intent open = shadowOf(books).getNextStartedActivity();
        assertEquals("http://www.baidu.com", open.getStringExtra("make_url"));

        PrivateWebViewActivity opened = Robolectric.buildActivity(PrivateWebViewActivity.class, open).setup().get();
        assertEquals("http://www.baidu.com", web(opened).getLastLoadedUrl());
        assertEquals(View.GONE, opened.findViewById(R.id.webcontent_def_recycleview).getVisibility());
    }

    /**
     * Types the text, presses search and returns the URL the WebView was asked to load.
     */
    private static String search(PrivateWebViewActivity browser, String text) {
        ((EditText) browser.findViewById(R.id.edittext)).setText(text);
        click(browser, R.id.searchbtn);
        return web(browser).getLastLoadedUrl();
    }

    @Test
    public void typedAddressLoadsAndKeywordSearches() {
        PrivateWebViewActivity browser = Robolectric.buildActivity(PrivateWebViewActivity.class).setup().get();
        assertEquals("http://www.qq.com", search(browser, "www.qq.com"));
        assertEquals("https://m.jd.com/a?b=1", search(browser, "https://m.jd.com/a?b=1"));
        // Text that is not an address becomes a search URL whose wd parameter decodes back to the
        // exact typed words, space included.
        String keyword = search(browser, "手机 清理");
        assertTrue(keyword, keyword.startsWith("https://www.baidu.com/s?wd="));
        assertEquals("手机 清理", Uri.parse(keyword).getQueryParameter("wd"));
    }

    @Test
    public void bookmarkAddedOnceAndDeleted() {
        PrivateWebViewActivity browser = Robolectric.buildActivity(PrivateWebViewActivity.class).setup().get();
        search(browser, "www.qq.com");
        // Clicking the bookmark icon twice on one page still leaves a single row.
        click(browser, R.id.collectonicon);
        click(browser, R.id.collectonicon);
        assertEquals(1, MyDataBaseMessage.getInstance().getWebMakeTable().getAllWebMakeData().size());

        Activity books = Robolectric.buildActivity(BookMakActivity.class).setup().get();
        ListView bookList = books.findViewById(R.id.bookmake_list);
        // Rows can be checked only in edit mode. After the delete, the table, the list and the
        // lookup by URL all show no bookmark, and the empty view appears.
        click(books, R.id.bookmake_edit);
        bookList.setItemChecked(0, true);
        click(books, R.id.bookmake_delete);
        assertEquals(0, MyDataBaseMessage.getInstance().getWebMakeTable().getAllWebMakeData().size());
        assertEquals(0, bookList.getCount());
        assertEquals(View.VISIBLE, books.findViewById(R.id.bookmake_empty).getVisibility());
        assertFalse(MyDataBaseMessage.getInstance().getWebMakeTable().getOneWebMakeData("http://www.qq.com"));

        // A link followed inside the bookmarked page leads to a page that is not bookmarked yet.
        WebView webView = browser.findViewById(R.id.private_webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.qq.com/news");
        finishPage(browser, "http://www.qq.com/news");
        click(browser, R.id.collectonicon);
        assertTrue(MyDataBaseMessage.getInstance().getWebMakeTable().getOneWebMakeData("http://www.qq.com/news"));
    }

    @Test
    public void leftAndRightWalkTheHistory() {
        PrivateWebViewActivity browser = Robolectric.buildActivity(PrivateWebViewActivity.class).setup().get();
        finishPage(browser, search(browser, "www.a.com"));
        // Nothing behind or ahead of the first page: back and forward leave it, and the pages after it, in the history.
        for (int button : new int[]{R.id.leftbackicon, R.id.rightbackicon}) {
            // Resetting first means the toast checked below comes from this click only.
            ShadowToast.reset();
            click(browser, button);
            assertEquals("无效的地址", ShadowToast.getTextOfLatestToast());
        }
        for (String site : new String[]{"www.b.com", "www.c.com"}) {
            finishPage(browser, search(browser, site));
        }
        // The array holds pairs of a button and the URL it must load. Back steps from c to b and
        // then a, and forward returns to b and then c, with each page finished as it would be in a
        // real load.
        String[] steps = {"L", "http://www.b.com", "L", "http://www.a.com", "R", "http://www.b.com", "R", "http://www.c.com"};
        for (int i = 0; i < steps.length; i += 2) {
            click(browser, "L".equals(steps[i]) ? R.id.leftbackicon : R.id.rightbackicon);
            assertEquals(steps[i + 1], web(browser).getLastLoadedUrl());
            finishPage(browser, steps[i + 1]);
        }
        // After one step back, going home leaves the home marker as the page saved for the forward
        // button.
        click(browser, R.id.leftbackicon);
        click(browser, R.id.homeicon);
        assertEquals(WebViewUrlData.HOMEABOUT, WebViewUrlData.getWebViewUrlData(browser).getRightSaveWebUrl());
    }
}
