/*
 * Opens system settings screens. When a device has no screen for the intent, the exception is
 * caught and a short toast is shown instead.
 */
package dallalio.xinmi.zal.tools;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

public class SettingIntentTools {

    public static void startPrivateZidian(Activity context) {
        try {
            Intent intent = new Intent(Settings.ACTION_USER_DICTIONARY_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "系统暂不支持", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Uses the same handling as startPrivateZidian, for the power usage summary intent.
     */
    public static void startDianchiManager(Activity context) {
        try {
            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "系统暂不支持", Toast.LENGTH_SHORT).show();
        }
    }




}
