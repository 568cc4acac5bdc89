/*
 * Shows the welcome and consent dialog on the main page, with the app name in its title, and
 * reports the user's choice through IServerContentBack. The agree button reports true and the exit
 * button reports false; each then closes the dialog. The decline button only shows a toast and
 * leaves the dialog open. The terms link opens a ServerContentDialog on top of this one. The back
 * key is swallowed, so it cannot close the dialog.
 */
package dallalio.xinmi.zal.dialogview;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import dallalio.xinmi.zal.BaseDialog;
import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.allview.ToastView;
import dallalio.xinmi.zal.dialogview.dialoginterfaces.IServerContentBack;

//这额弹窗，，是主页面的弹窗；
public class MainActivityServerDialog extends BaseDialog {
    private final IServerContentBack mIFirstdialogBack;
    private final Context mContext;

    public MainActivityServerDialog(Context context, IServerContentBack iDialogBack) {
        super(context);
        // The context is kept so the terms dialog opened from the ystk button is built on the same
        // context.
        this.mContext = context;
        this.mIFirstdialogBack = iDialogBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainserverdialog);
        TextView shotext = findViewById(R.id.shotext);
        shotext.setText("欢迎使用" + getContext().getResources().getString(R.string.app_name));

        findViewById(R.id.start_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             if(mIFirstdialogBack!=null) {
                 // The callback is optional: with null, agree still closes the dialog but reports
                 // nothing.
                 mIFirstdialogBack.serverContetBack(true);
             }
             dismiss();
            }
        });

        findViewById(R.id.exit_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastView.getInstance().showUtilsToast("需要您同意后，才可继续为您提供服务。");
            }
        });

        findViewById(R.id.exit_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIFirstdialogBack!=null) {
                    mIFirstdialogBack.serverContetBack(false);
                }
                dismiss();
            }
        });

        findViewById(R.id.ystk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 ServerContentDialog serverContentDialog = new ServerContentDialog(mContext);
                 serverContentDialog.show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes the back key, so it never reaches the default handling that
            // would cancel the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
