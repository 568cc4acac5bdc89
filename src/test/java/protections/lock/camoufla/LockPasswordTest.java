/*
 * Robolectric tests of creating and choosing lock passwords. A pattern or number is saved only
 * when it is entered twice the same way. Recovery questions are saved only when all four fields
 * hold text. The chosen lock style is stored and shown again. The settings screen switches only to
 * a type that already has a saved password. Patterns are drawn as touch events over a
 * three-by-three grid, and numbers are typed through keys found by tag. Each test first resets the
 * singletons so AppShearData is built for that test's application.
 */
package protections.lock.camoufla;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dallalio.xinmi.zal.MainActivity;
import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.TestSupport;
import protections.lock.camoufla.patternview.LockPatternView;
import protections.lock.camoufla.patternview.NumberLockView;
import protections.lock.camoufla.utils.AppShearData;

@RunWith(RobolectricTestRunner.class)
public class LockPasswordTest {

    private AppShearData data;

    @Before
    public void resetPrefs() {
        TestSupport.resetSingletons();
        data = AppShearData.getAppShearData();
    }

    /**
     * Cells are numbered 1 to 9 row by row. For example, cell 6 maps to column 2, row 1. Unlike a
     * lift at the origin, this lifts the finger at the last cell's position.
     */
    private static void draw(LockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = ((cells[i] - 1) % 3 + 0.5f) * view.getWidth() / 3f;
            float y = ((cells[i] - 1) / 3 + 0.5f) * view.getHeight() / 3f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static void type(NumberLockView view, String digits) {
        for (char c : digits.toCharArray()) {
            view.findViewWithTag(String.valueOf(c)).performClick();
        }
        view.findViewWithTag("ok").performClick();
    }

    /**
     * Opens the home screen's third tab and idles in 100 ms steps, for up to five seconds of wall
     * time, until the settings list has its six rows and the requested row is bound. It then taps
     * that row and returns the intent it started. If the list never appears, rows stays null and
     * the tap throws.
     */
    private static Intent openSettingsRow(MainActivity main, int row) {
        main.findViewById(R.id.threetxt).performClick();
        RecyclerView rows = null;
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            rows = main.findViewById(R.id.setting_recycleview);
            if (rows != null && rows.getAdapter().getItemCount() == 6
                    && rows.findViewHolderForAdapterPosition(row) != null) {
                break;
            }
        }
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void settingsRowsCreatePatternAndNumberPassword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 2 leads to pattern creation and row 1 to number creation.
        Intent patternIntent = openSettingsRow(main, 2);
        CreatePassWordActivity pattern = Robolectric.buildActivity(CreatePassWordActivity.class, patternIntent).setup().get();
        LockPatternView patternView = pattern.findViewById(R.id.create_pattern_view);
        // The first draw is the entry and the second is the confirmation. The saved value is the
        // cell numbers in order, "1236".
        draw(patternView, 1, 2, 3, 6);
        draw(patternView, 1, 2, 3, 6);
        assertEquals("1236", data.getImageUserPassWordData());
        assertTrue(pattern.isFinishing());

        Intent numberIntent = openSettingsRow(main, 1);
        CreatePassWordActivity number = Robolectric.buildActivity(CreatePassWordActivity.class, numberIntent).setup().get();
        NumberLockView numberView = number.findViewById(R.id.create_number_view);
        type(numberView, "2580");
        type(numberView, "2580");
        assertEquals("2580", data.getNumberUserPassWordData());
        assertTrue(number.isFinishing());
    }

    @Test
    public void aCreateScreenLeftBehindTakesNoInputFromTheUnlockScreen() {
        data.saveImageUserPassWordData("1236");
        // A create screen is left paused and stopped behind the unlock screen. Three wrong
        // patterns on the unlock screen must not reach it: the saved pattern stays and the unlock
        // screen does not finish.
        Robolectric.buildActivity(CreatePassWordActivity.class).setup().pause().stop();
        TransitActivity transit = Robolectric.buildActivity(TransitActivity.class).setup().get();
        LockPatternView input = (LockPatternView) ((ViewGroup) transit.findViewById(R.id.lock_input_container)).getChildAt(0);
        for (int i = 0; i < 3; i++) {
            draw(input, 1, 4, 7, 8);
        }
        assertEquals("1236", data.getImageUserPassWordData());
        assertFalse(transit.isFinishing());
    }

    @Test
    public void recoveryQuestionsAreSaved() {
        CreateFolgotPdActivity activity = Robolectric.buildActivity(CreateFolgotPdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.folgot_queue_one)).setText("q1");
        ((EditText) activity.findViewById(R.id.folgot_answer_one)).setText("a1");
        ((EditText) activity.findViewById(R.id.folgot_queue_two)).setText("q2");
        ((EditText) activity.findViewById(R.id.folgot_answer_two)).setText("a2");
        activity.findViewById(R.id.folgot_save).performClick();
        // Concatenating all four values checks every field in one assertion.
        assertEquals("q1a1q2a2", data.getQueueOneData() + data.getAnswerOneData() + data.getQueueTwoData() + data.getAnswerTwoData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockStyleSavesAndShowsBackground() {
        PatternActivity activity = Robolectric.buildActivity(PatternActivity.class).setup().get();
        // Style tag 1 is saved as id 1, and a new screen shows holo_blue_dark in its preview.
        activity.findViewById(R.id.pattern_bg_list).findViewWithTag(1).performClick();
        assertEquals(1, data.getPattentResouceBgId());
        PatternActivity again = Robolectric.buildActivity(PatternActivity.class).setup().get();
        ColorDrawable bg = (ColorDrawable) again.findViewById(R.id.pattern_preview).getBackground();
        assertEquals(again.getColor(android.R.color.holo_blue_dark), bg.getColor());
    }

    @Test
    public void lockSettingChoosesOnlyASavedType() {
        data.saveImageUserPassWordData("1236");
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With no number saved, choosing the number type only shows a toast. The mode stays
        // pattern and the radio group stays on pattern.
        activity.findViewById(R.id.setting_number_type).performClick();
        assertEquals(text(R.string.lockpd_no_number), ShadowToast.getTextOfLatestToast());
        assertFalse(data.isNumberPassWord());
        assertEquals(R.id.setting_pattern_type, ((RadioGroup) activity.findViewById(R.id.setting_type_group)).getCheckedRadioButtonId());

        // Once a number exists, the same click switches the mode, and getUserPassWordData returns
        // the number.
        data.saveNumberUserPassWordData("2580");
        activity.findViewById(R.id.setting_number_type).performClick();
        assertTrue(data.isNumberPassWord());
        assertEquals("2580", data.getUserPassWordData());
    }

    @Test
    public void shortOrMismatchedPasswordIsRefused() {
        CreatePassWordActivity activity = Robolectric.buildActivity(CreatePassWordActivity.class).setup().get();
        LockPatternView view = activity.findViewById(R.id.create_pattern_view);
        // Three cells are refused as too short, while four are accepted as a first entry.
        draw(view, 1, 2, 3);
        assertEquals(text(R.string.lockpd_pattern_short), ShadowToast.getTextOfLatestToast());
        draw(view, 1, 2, 3, 6);
        draw(view, 1, 2, 3, 5);
        assertEquals(text(R.string.lockpd_not_same), ShadowToast.getTextOfLatestToast());
        // A further 1-2-3-5 after the mismatch still saves nothing, and the screen stays open.
        draw(view, 1, 2, 3, 5);
        assertEquals("", data.getImageUserPassWordData());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyRecoveryFieldIsRefused() {
        CreateFolgotPdActivity activity = Robolectric.buildActivity(CreateFolgotPdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.folgot_queue_one)).setText("q1");
        ((EditText) activity.findViewById(R.id.folgot_answer_one)).setText("a1");
        ((EditText) activity.findViewById(R.id.folgot_queue_two)).setText("q2");
        ((EditText) activity.findViewById(R.id.folgot_answer_two)).setText("  ");
        activity.findViewById(R.id.folgot_save).performClick();
        assertEquals(text(R.string.lockpd_folgot_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("", data.getQueueOneData());
        assertFalse(activity.isFinishing());
    }
}
