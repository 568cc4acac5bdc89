/*
 * Base activity whose creation step calls ScreenTools.transparencyBar with false right after the
 * framework onCreate, so every subclass inherits that screen setup.
 */
package dallalio.xinmi.zal;

import android.app.Activity;
import android.os.Bundle;

import dallalio.xinmi.zal.tools.ScreenTools;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenTools.transparencyBar(this,false);
    }
}
