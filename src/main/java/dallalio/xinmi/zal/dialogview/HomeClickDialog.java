/*
 * Plays a cleaning animation while HomeCleanBackImpl deletes the given list of entries, and shows
 * the cleaned size and total size in a status line. The dialog passes itself to HomeCleanBackImpl
 * as the view callback. Of its callbacks, only cleanProgressBarSize and deleteDataCallBack do
 * anything. onCreate schedules the delete through mHandler, and progress updates are posted back
 * through the same handler. When the delete ends, the dialog waits until at least 8 seconds after
 * show() before calling dialogBack() and closing.
 */
package dallalio.xinmi.zal.dialogview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dallalio.xinmi.zal.BaseDialog;
import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.homecleanabout.OnClickChildEntity;
import dallalio.xinmi.zal.homecleanabout.OnClickGroupEntity;
import dallalio.xinmi.zal.homecleanabout.homecleantask.HomeCleanBackImpl;
import dallalio.xinmi.zal.homecleanabout.homecleantask.IHomePagerCleanDao;
import dallalio.xinmi.zal.tools.WeiXinPathUtils;

import protections.lock.camoufla.utils.MainContextKt;

public class HomeClickDialog extends BaseDialog implements IHomePagerCleanDao.HomeCleanBackView {
    private final DialogCallBack mdialogCallBack;
    private final IHomePagerCleanDao.HomeCleanBackTaskData mIOnClickCleanDao;
    String cleanText = "已清理：";
    String cleanOneText = "本次清理总大小：";
    private Handler mHandler;
    private TextView mBottomTextStatus;
    /**
     * The list is handed unchanged to beginDeleteListData once onCreate has run.
     */
    private final  List<OnClickChildEntity> needDeleteList;
    /**
     * Set in show() after super.show() returns, so it marks when the dialog became visible;
     * deleteDataCallBack measures its minimum display time from here.
     */
    private long  showTime;
    public HomeClickDialog(Activity activity, DialogCallBack callBack, List<OnClickChildEntity> list) {
        super(activity);
        this.mdialogCallBack = callBack;
        this.needDeleteList=list;
        // The dialog registers itself as the callback, so the impl reports progress and completion
        // back to this object.
        mIOnClickCleanDao = new HomeCleanBackImpl(this);
    }
    //弹窗的监听
    public interface DialogCallBack {
        void dialogBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_clean_dialog);
        ImageView gifImage = findViewById(R.id.animalimage);
        mBottomTextStatus = findViewById(R.id.bottom_text_status);
        Glide.with(MainContextKt.getMyapplications()).asGif().load(R.drawable.cleananimalimages).into(gifImage);
        mHandler = new Handler(); //在这里添加一个handler，设置一个延迟时间，让动画展示后，在进行数据的清理
        // The delete starts 310 ms later so the GIF shows first; the delayed call runs on
        // mHandler's thread. The executor is shut down once the task is handed over.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> mHandler.postDelayed(() -> mIOnClickCleanDao.beginDeleteListData(needDeleteList),310L));
        executor.shutdown();
    }

    //不做处理
    @Override
    public void initGroupViewCallBack(List<OnClickGroupEntity> list) {

    }

    //不做处理
    @Override
    public void refReshChildViewBack(List<List<OnClickChildEntity>> list) {

    }

    @Override
    public void scannerViewCallBack(String text) {

    }

    @Override
    public void scannerFileSizeBack(long fileSize) {

    }
  //回调的文件已清理大小，总的清理大小
    @Override
    public void cleanProgressBarSize(long progressSize, long allSize) {
        // Posting to mHandler, which onCreate creates on the thread that showed the dialog, puts
        // the TextView update on that thread whatever thread delivers this callback.
        mHandler.post(() -> {
            String showString;
            // A positive progress gives two lines, the cleaned size and then the total size,
            // joined by a newline; a zero progress shows only the total line.
            if (progressSize > 0L) {
                showString = cleanText + WeiXinPathUtils.byteToStringUnit(progressSize) + "\n" + cleanOneText + WeiXinPathUtils.byteToStringUnit(allSize);
            } else {
                showString = cleanOneText + WeiXinPathUtils.byteToStringUnit(allSize);
            }
            mBottomTextStatus.setText(showString);
        });
    }

    /**
     * isDelete is not read, so the dialog closes the same way whether or not the delete succeeded.
     */
    @Override
    public void deleteDataCallBack(boolean isDelete) {
      // If 8 s have not passed, the close waits for the remainder: done at 3 s closes at about
      // 8 s. mdialogCallBack is called unchecked, so it must not be null.
      if((System.currentTimeMillis()-showTime)>=8000L){
          mdialogCallBack.dialogBack();
          dismiss();
      }else{
          // With showTime at 0 and the callback arriving at 3000 ms, the delay is 8000 - 3000 =
          // 5000 ms.
          mHandler.postDelayed(()->{
              mdialogCallBack.dialogBack();
              dismiss();
          },8000L-(System.currentTimeMillis()-showTime));
      }
    }
    @Override
    public void show() {
        super.show();
        showTime=System.currentTimeMillis();
    }
}
