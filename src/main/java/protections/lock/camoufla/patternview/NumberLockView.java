/*
 * Builds a numeric keypad in code: a text row of dots, then four rows of three buttons from KEYS,
 * each button tagged with its key string. Digits and delete edit mPassWord and refresh the dots.
 * Ok sends the current digits to each registered callback without clearing them, so clearing is
 * left to clearPassWord.
 */
package protections.lock.camoufla.patternview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dallalio.xinmi.zal.R;

import protections.lock.camoufla.interfaces.IImageLockCallBack;
import protections.lock.camoufla.utils.ImageLockBack;

/**
 * 数字密码输入: a row of dots and a keypad 1..9, delete, 0, ok. The keys are tagged "0".."9",
 * "del" and "ok"; ok reports the typed digits to the callback.
 */
public class NumberLockView extends LinearLayout implements View.OnClickListener {

    /**
     * The order lays out the pad three keys per row, so indices 9 ("del"), 10 ("0") and 11 ("ok")
     * form the bottom row.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "del", "0", "ok"};
    private final StringBuilder mPassWord = new StringBuilder();
    private final TextView mShowText;

    public NumberLockView(Context context) {
        this(context, null);
    }

    public NumberLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mShowText = new TextView(context);
        mShowText.setGravity(Gravity.CENTER);
        mShowText.setTextColor(Color.WHITE);
        mShowText.setTextSize(24);
        addView(mShowText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at indices 0, 3, 6 and 9, so row is already set when the first
            // button is added.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button key = new Button(context);
            key.setTag(KEYS[i]);
            if ("del".equals(KEYS[i])) {
                key.setText(R.string.lockpd_delete);
            } else if ("ok".equals(KEYS[i])) {
                key.setText(R.string.lockpd_ok);
            } else {
                key.setText(KEYS[i]);
            }
            key.setOnClickListener(this);
            // Width 0 with weight 1 splits each row into equal thirds.
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void clearPassWord() {
        mPassWord.setLength(0);
        mShowText.setText("");
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if ("ok".equals(key)) {
            for (IImageLockCallBack back : new ArrayList<>(ImageLockBack.getImageLockBack().getAllImageBackData())) {
                // An empty entry is sent as an empty string.
                back.imageLockPassWordBack(mPassWord.toString());
            }
            return;
        }
        if ("del".equals(key)) {
            if (mPassWord.length() > 0) {
                mPassWord.deleteCharAt(mPassWord.length() - 1);
            }
        } else {
            mPassWord.append(key);
        }
        // The display shows one dot per digit and never the digits themselves, so "407" shows
        // three dots.
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < mPassWord.length(); i++) {
            dots.append('●');
        }
        mShowText.setText(dots);
    }
}
