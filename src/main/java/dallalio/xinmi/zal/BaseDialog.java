/*
 * Dialog base that builds each instance with the all_dalog_styels theme and, once created, applies
 * ScreenTools.transparencyBar with false to the dialog itself.
 */
package dallalio.xinmi.zal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import dallalio.xinmi.zal.tools.ScreenTools;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.all_dalog_styels);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenTools.transparencyBar(this,false);
    }

}
