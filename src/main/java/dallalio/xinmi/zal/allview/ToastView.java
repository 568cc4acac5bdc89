/*
 * Lazily created single instance that shows short toasts from a string or a resource id, using the
 * application context from MainContextKt so callers need no Activity.
 */
package dallalio.xinmi.zal.allview;

import android.widget.Toast;

import protections.lock.camoufla.utils.MainContextKt;

public class ToastView {
    private static ToastView mToastView ;

    private ToastView(){

    }

    public static ToastView getInstance(){

        if (mToastView == null){
            mToastView = new ToastView() ;
        }

        return mToastView ;
    }


    public void  showUtilsToast(String msg){
        Toast.makeText(MainContextKt.getMyapplications() , msg , Toast.LENGTH_SHORT).show();
    }


    public void showUtilsToast(int msgId){
        Toast.makeText(MainContextKt.getMyapplications() , msgId , Toast.LENGTH_SHORT).show();
    }
}
