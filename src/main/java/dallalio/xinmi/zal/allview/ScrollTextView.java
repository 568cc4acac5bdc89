/*
 * Single-line TextView that scrolls its text as an endless marquee; isFocused always returns true
 * so the marquee runs even while another view holds focus.
 */
package dallalio.xinmi.zal.allview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ScrollTextView extends AppCompatTextView {
    public ScrollTextView(Context context) {
        // This constructor goes straight to AppCompatTextView and skips formatText, so only views
        // created with attributes get the marquee setup.
        super(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        formatText() ;
    }

    private void formatText(){
        setSingleLine(true);
        setLines(1);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSelected(true);
        setSelectAllOnFocus(true);
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE) ;
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
