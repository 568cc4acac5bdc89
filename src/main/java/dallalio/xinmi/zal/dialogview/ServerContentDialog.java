/*
 * Shows the privacy terms page bundled in the app's assets inside a WebView, with an exit button
 * that closes the dialog.
 */
package dallalio.xinmi.zal.dialogview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import dallalio.xinmi.zal.BaseDialog;
import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.tools.ScreenTools;

public class ServerContentDialog extends BaseDialog {
    private final Context mContext;
    public ServerContentDialog(Context context) {
        super(context);
        // Kept so ScreenTools can measure the screen width in onCreate.
        this.mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_contentdialog);
        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        WebView webView = findViewById(R.id.webview);
        ViewGroup.LayoutParams layoutParams=webView.getLayoutParams();
        // Widens the WebView to the full screen width by writing into its current layout params
        // before the first layout pass.
        layoutParams.width= ScreenTools.getScreenWidth(mContext);
        webView.loadUrl("file:///android_asset/mainprivateserverweb.html");
    }
}
