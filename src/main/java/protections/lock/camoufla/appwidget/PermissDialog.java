/*
 * Dialog that explains the usage-access permission. Both buttons dismiss it; only OK then calls
 * the PermissDialogClickBack passed in, which may be null.
 */
package protections.lock.camoufla.appwidget;

import android.app.Activity;
import android.os.Bundle;

import dallalio.xinmi.zal.BaseDialog;
import dallalio.xinmi.zal.R;

/**
 * 使用情况访问权限说明弹窗: OK hands over to the caller, which opens the usage-access settings.
 */
public class PermissDialog extends BaseDialog {

    private final PermissDialogClickBack mPermissDialogClickBack;

    public PermissDialog(Activity activity, PermissDialogClickBack clickBack) {
        super(activity);
        this.mPermissDialogClickBack = clickBack;
    }

    public interface PermissDialogClickBack {
        void onPermissOkClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permiss_dialog_layout);
        findViewById(R.id.permiss_cancel).setOnClickListener((viewIn) -> dismiss());
        findViewById(R.id.permiss_ok).setOnClickListener((viewIn) -> {
            // The callback runs after dismiss, so anything it opens appears with the dialog
            // already closed.
            dismiss();
            if (mPermissDialogClickBack != null) {
                mPermissDialogClickBack.onPermissOkClick();
            }
        });
    }
}
