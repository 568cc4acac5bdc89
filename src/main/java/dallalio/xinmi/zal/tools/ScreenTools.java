/*
 * Screen helpers: status bar styling for an activity or dialog window, display size and
 * dp-to-pixel conversion, and a lookup from a tools-page group and index to an icon resource. The
 * two transparencyBar overloads run the same steps on whichever window they get and swallow any
 * exception. The FILETYPE and group constants are plain ints shared by the icon lookup and other
 * screens.
 */
package dallalio.xinmi.zal.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import dallalio.xinmi.zal.R;

public class ScreenTools {
    public static void transparencyBar(Activity activity,boolean isWhite) {
        if (activity == null)
            return;
        try {

            Window window = activity.getWindow();
            if (window == null)
                return;
            // From API 23 the status bar is drawn transparent, with content laid out beneath it.
            // Below that the window only gets FLAG_TRANSLUCENT_STATUS, and isWhite has no effect.
            if (Build.VERSION.SDK_INT >= 23){//23是6.0
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                // setSystemUiVisibility replaces the whole flag set, so the call in the branch
                // below overrides this one.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                if (isWhite){
                    // A light status bar means dark bar icons for a light background. This branch
                    // drops LAYOUT_STABLE, which the other branch keeps.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }else{
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                }
            }else{
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                );
            }

        }catch (Exception e){

        }
    }

    /**
     * Runs the same steps as the Activity overload on the dialog's own window; a dialog without a
     * window returns silently.
     */
    public static void transparencyBar(Dialog dialog,boolean isWhite) {
        if (dialog == null)
            return;
        try {

            Window window = dialog.getWindow();
            if (window == null)
                return;
            if (Build.VERSION.SDK_INT >= 23){//23是6.0
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                if (isWhite){
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }else{
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                }
            }else{
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                );
            }

        }catch (Exception e){

        }
    }





    /**
     * Reads the pixel metrics of the default display, filling a fresh DisplayMetrics on each call.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;         // 屏幕宽度（像素）
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;       // 屏幕高度（像素）
    }

    /**
     * Multiplies by density and adds 0.5 before truncating, which rounds positive results half up.
     * 16dp at density 2.75 is 44.0, plus 0.5 truncates to 44. 15dp at density 1.5 is 22.5, plus
     * 0.5 gives 23. Negative inputs truncate toward zero, so they do not round the same way.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }








    //图标类型

    public static final int toolsonegroupid = 0;


    /**
     * These have the same values as FileManangerUtils.IMAGES through ZIP.
     */
    public static final int FILETYPE_IMAGE = 0;


    public static final int FILETYPE_VIDEOS = 1;


    public static final int FILETYPE_MUSIC = 2;


    public static final int FILETYPE_DOC = 3;


    public static final int FILETYPE_APK = 4;


    public static final int FILETYPE_DOWNLOAD = 5;


    public static final int FILETYPE_ZIP = 6;


    public static final int toolstwogroupid = 1;

    public static final int toolsthreegroupid = 2;

    /**
     * Group 0 maps indices 0 to 10, group 1 indices 0 to 4 and group 2 indices 0 to 2. Any other
     * group or index falls through to ic_launcher. Index 0 is tested against toolsonegroupid,
     * which is 0.
     */
    public static int toolsResourceIconId(int group, int index) {
        if (toolsonegroupid == group) {
            if (toolsonegroupid == index) {
                return R.mipmap.tools_one_wxicon;
            } else if (1 == index) {
                return R.mipmap.tools_one_uninstallicon;
            } else if (2 == index) {
                return R.mipmap.tools_one_bigfileicon;
            } else if (3 == index) {
                return R.mipmap.tools_one_hasfile;
            } else if (4 == index) {
                return R.mipmap.tools_one_image;
            } else if (5 == index) {
                return R.mipmap.tools_one_video;
            } else if (6 == index) {
                return R.mipmap.musicicons;
            } else if (7 == index) {
                return R.mipmap.tools_one_fileicon;
            } else if (8 == index) {
                return R.mipmap.download_icon;
            } else if (9 == index) {
                return R.mipmap.tools_one_mydownicon;
            } else if (10 == index) {
                return R.mipmap.tools_one_zipicon;
            }
        } else if (toolstwogroupid == group) {
            if (toolsonegroupid == index) {
                return R.mipmap.tools_two_lajclean;
            } else if (1 == index) {
                return R.mipmap.tools_two_oneclickicon;
            } else if (2 == index) {
                return R.mipmap.tools_two_cq_shengdicon;
            }else if (3 == index) {
                return R.mipmap.tools_two_smxc;
            }  else if (4 == index) {
                return R.mipmap.tools_two_sm_videoicon;
            }
        } else if (toolsthreegroupid == group) {
            if (toolsonegroupid == index) {
                return R.mipmap.tools_three_applock;
            } else if (1 == index) {
                return R.mipmap.tools_three_privatecd;
            } else if (2 == index) {
                return R.mipmap.tools_three_llq;
            }
        }
        return R.mipmap.ic_launcher;
    }


}
