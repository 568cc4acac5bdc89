/*
 * Robolectric tests for the junk-clean screen. They create files on the emulated external storage,
 * let HomePagerCleanActivity scan them, and then check three things: which group of the expandable
 * list each file lands in, how the header total follows child and group selection, and how
 * AppEntity compares. The helpers fetch the list's adapter and build group or child views on
 * demand, then click their select controls, so each tap runs the same listeners a user would. File
 * creation, polling and text reading come from CleanerJobsTest's static helpers.
 */
package dallalio.xinmi.zal;

import static dallalio.xinmi.zal.CleanerJobsTest.app;
import static dallalio.xinmi.zal.CleanerJobsTest.idleUntil;
import static dallalio.xinmi.zal.CleanerJobsTest.make;
import static dallalio.xinmi.zal.CleanerJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dallalio.xinmi.zal.activitys.HomePagerCleanActivity;
import dallalio.xinmi.zal.appuninstalldata.AppEntity;
import dallalio.xinmi.zal.homecleanabout.OnClickChildEntity;
import dallalio.xinmi.zal.homecleanabout.OnClickGroupEntity;
import dallalio.xinmi.zal.tools.AppTools;
import dallalio.xinmi.zal.tools.FileManangerUtils;

@RunWith(RobolectricTestRunner.class)
public class CleanRulesTest {

    @Before
    public void setUp() {
        // Runs before each test so that state an earlier test left in singletons does not leak
        // into this one.
        TestSupport.resetSingletons();
    }

    /**
     * Looks the adapter up on every call instead of caching it, so callers always see the list's
     * current adapter.
     */
    static ExpandableListAdapter adapter(HomePagerCleanActivity activity) {
        return ((ExpandableListView) activity.findViewById(R.id.cleans_recycleview)).getExpandableListAdapter();
    }

    /**
     * Builds a fresh group view with no view to reuse, parented to the list. Clicking a control
     * inside it triggers whatever listener the adapter attached to that view.
     */
    static View group(HomePagerCleanActivity activity, int group) {
        return adapter(activity).getGroupView(group, false, null, activity.findViewById(R.id.cleans_recycleview));
    }

    private static void tapChild(HomePagerCleanActivity activity, int group, int child) {
        adapter(activity).getChildView(group, child, false, null, activity.findViewById(R.id.cleans_recycleview))
                .findViewById(R.id.child_select).performClick();
    }

    /**
     * Sorted so the assertions do not depend on the order in which the scan found the files.
     */
    private static List<String> names(HomePagerCleanActivity activity, int group) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter(activity).getChildrenCount(group); i++) {
            names.add(((OnClickChildEntity) adapter(activity).getChild(group, i)).bottomFileName);
        }
        Collections.sort(names);
        return names;
    }

    /**
     * setup() runs create, start and resume. The scan then runs in the background until
     * AppTools.SCANNERISLOADING clears, and idleUntil fails the test if that takes more than ten
     * seconds.
     */
    private static HomePagerCleanActivity scanned() throws InterruptedException {
        HomePagerCleanActivity activity = Robolectric.buildActivity(HomePagerCleanActivity.class,
                new Intent(app(), HomePagerCleanActivity.class)).setup().get();
        idleUntil(() -> !AppTools.SCANNERISLOADING);
        return activity;
    }

    private static String header(HomePagerCleanActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.selectfilesize);
    }

    @Test
    public void scanSortsFilesIntoTheCleanGroups() throws Exception {
        long now = System.currentTimeMillis();
        make("a/x.cache", 1, now);
        make("a/y.dir", 1, now);
        make("b/t.tmp", 1, now);
        make("b/t.temp", 1, now);
        make("c/p.apk", 1, now);
        make("c/p.apk.bak", 1, now);
        make("d/s.log", 1, now);
        // The video is exactly BIG_FILE bytes and lands in the big-file group, while the 10-byte
        // video shows up in none of the groups asserted below.
        make("e/movie.mp4", (int) FileManangerUtils.BIG_FILE, now);
        make("e/small.mp4", 10, now);
        HomePagerCleanActivity activity = scanned();
        assertEquals(6, adapter(activity).getGroupCount());
        assertEquals(Arrays.asList("x.cache", "y.dir"), names(activity, FileManangerUtils.sys_file_cache));
        assertEquals(Arrays.asList("t.temp", "t.tmp"), names(activity, FileManangerUtils.sys_temp_file));
        assertEquals(Arrays.asList("p.apk", "p.apk.bak"), names(activity, FileManangerUtils.no_use_apk));
        assertEquals(Arrays.asList("s.log"), names(activity, FileManangerUtils.system_log_file));
        assertEquals(Arrays.asList("movie.mp4"), names(activity, FileManangerUtils.sys_big_file));
        assertEquals("10.0MB", text(group(activity, FileManangerUtils.sys_big_file), R.id.group_size));
        // Only the cache group starts out selected after a scan.
        assertTrue(((OnClickGroupEntity) adapter(activity).getGroup(FileManangerUtils.sys_file_cache)).titleIsSelect);
    }

    @Test
    public void selectionSumsFollowChildrenAndGroupsAndNothingChosenToasts() throws Exception {
        long now = System.currentTimeMillis();
        make("d/one.log", 100, now);
        make("d/two.log", 200, now);
        make("b/t.tmp", 50, now);
        HomePagerCleanActivity activity = scanned();
        // The scan found no cache files, so nothing is preselected and cleaning only shows the
        // prompt toast.
        activity.findViewById(R.id.mastclean).performClick();
        assertEquals(app().getString(R.string.select_files), ShadowToast.getTextOfLatestToast());

        int logs = FileManangerUtils.system_log_file;
        OnClickGroupEntity logGroup = (OnClickGroupEntity) adapter(activity).getGroup(logs);
        // The two logs may come back in either order, so the first child's size (100 or 200) is
        // read from the adapter rather than assumed.
        long first = ((OnClickChildEntity) adapter(activity).getChild(logs, 0)).bottomItemSize;
        tapChild(activity, logs, 0);
        assertEquals(first + "B", header(activity));
        assertFalse(logGroup.titleIsSelect);
        tapChild(activity, logs, 1);
        assertEquals("300B", header(activity));
        assertTrue(logGroup.titleIsSelect);

        // The log group is fully selected, so clicking its title clears every child in it and the
        // total drops to 0B.
        group(activity, logs).findViewById(R.id.group_select).performClick();
        assertEquals("0B", header(activity));
        assertFalse(((OnClickChildEntity) adapter(activity).getChild(logs, 1)).bottomIsSelect);
        group(activity, FileManangerUtils.sys_temp_file).findViewById(R.id.group_select).performClick();
        assertEquals("50B", header(activity));
        tapChild(activity, logs, 1);
        // The temp group gives 50 and the second log child gives 300 minus first. For example, if
        // first is 100, the second child is 200 and the header shows 250B.
        assertEquals((350 - first) + "B", header(activity));
    }

    @Test
    public void appsOfEqualSizeOrDateCompareEqualBothWays() {
        AppEntity one = new AppEntity();
        AppEntity two = new AppEntity();
        one.appSize = two.appSize = 1000;
        one.lastUpdateTime = two.lastUpdateTime = 1_000_000_000_000L;
        // Sets the static sort mode before each pair of comparisons. Equal values must compare as
        // 0 in both directions for each mode.
        for (int order : new int[]{AppTools.appshow_appsize, AppTools.appshow_lastupdatetime}) {
            AppTools.adapterSelectType = order;
            assertEquals(0, one.compareTo(two));
            assertEquals(0, two.compareTo(one));
        }
    }
}
