/*
 * Makes an activity's window full screen without a title bar, and reads the display size in pixels
 * from the application's window manager, so the size methods need no activity.
 */
package protections.lock.camoufla.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class MyScreenUtils {

    public static void hidWidowForActivity(Activity activity){
        if (activity == null){
            return;
        }
        // Must run before the activity sets its content view, or the framework throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
         Window mWindow = activity.getWindow();
         if (mWindow != null){
             mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
         }
    }

    public static int screenWidthSize(){
        WindowManager windowManager = (WindowManager) MainContextKt.getMyapplications().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Pixel size of the default display as DisplayMetrics reports it, so width and height swap
        // with orientation.
        return displayMetrics.widthPixels;
    }

    public static int screenHeightSize(){
        WindowManager windowManager = (WindowManager) MainContextKt.getMyapplications().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
