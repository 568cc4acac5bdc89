/*
 * Checks on each onScrolled call, which RecyclerView makes after scrolls and after layout changes,
 * whether the last adapter row is visible, and if so posts one call to the registered
 * OnBottomCallback. The callback fires again on every later onScrolled call while the last row
 * stays visible.
 */
package dallalio.xinmi.zal.dialogview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that calls back once its last row is on screen after a scroll or layout change;
 * the callback is posted so the adapter may be changed from it.
 */
public class MyAllFileRecycleView extends RecyclerView {
    private OnBottomCallback mOnBottomCallback;

    public interface OnBottomCallback {
        void onBottom();
    }

    public MyAllFileRecycleView(Context context) {
        super(context);
    }

    public MyAllFileRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAllFileRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnBottomCallback(OnBottomCallback onBottomCallback) {
        this.mOnBottomCallback = onBottomCallback;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager manager = getLayoutManager();
        Adapter<?> adapter = getAdapter();
        // Only a LinearLayoutManager, or a subclass of it, offers findLastVisibleItemPosition; any
        // other manager, or a missing adapter or callback, skips the check.
        if (mOnBottomCallback == null || adapter == null || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int lastPosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // An empty adapter is excluded because count - 1 would be -1, and
        // findLastVisibleItemPosition also returns -1 (NO_POSITION) when no row is shown, which
        // would otherwise match.
        if (adapter.getItemCount() > 0 && lastPosition >= adapter.getItemCount() - 1) {
            // Posting delays the call until after the current scroll or layout pass. The callback
            // is read again inside because it may have been cleared before the post runs.
            post(() -> {
                if (mOnBottomCallback != null) mOnBottomCallback.onBottom();
            });
        }
    }
}
