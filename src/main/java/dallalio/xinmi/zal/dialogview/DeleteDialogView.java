/*
 * Shows a delete confirmation dialog: the delete button calls DeleteBack.onDelete() and then
 * closes, and cancel just closes. Both buttons act only when a callback was passed in.
 */
package dallalio.xinmi.zal.dialogview;

import android.app.Activity;
import android.os.Bundle;

import dallalio.xinmi.zal.BaseDialog;
import dallalio.xinmi.zal.R;

/**
 * 定义一个弹窗视图
 */
public class DeleteDialogView extends BaseDialog {
    private final DeleteBack mDeleteBack;

    public DeleteDialogView(Activity activity,DeleteBack deleteBack) {
        super(activity);
        this.mDeleteBack=deleteBack;
    }
  //  弹窗的按钮，回掉的数据
    public interface DeleteBack {
        void onDelete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_layout);
        // Cancel is also gated on mDeleteBack, so with a null callback this button does nothing
        // and the dialog stays open.
        findViewById(R.id.buttonCancel).setOnClickListener((viewIn)->{
         if(mDeleteBack!=null){
            dismiss();
         }
        });
        findViewById(R.id.buttonDelete).setOnClickListener((viewIn)->{
            if(mDeleteBack!=null){
                // onDelete runs before dismiss, so the callback runs while the dialog is still
                // showing.
                mDeleteBack.onDelete();
                dismiss();
            }
        });
    }
}
