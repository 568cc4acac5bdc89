/*
 * show() picks a random run time and starts the counter at half of it. A single background thread
 * then posts a counter update to handler every 600 ms until the run ends. The loop needs
 * mDcTextViewRunNumber from onCreate, which super.show() triggers on first show; if that view is
 * missing, no loop starts and the dialog stays open.
 */
package dallalio.xinmi.zal.dialogview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dallalio.xinmi.zal.BaseDialog;
import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.allview.ToastView;
import dallalio.xinmi.zal.tools.AppTools;

import protections.lock.camoufla.utils.MainContextKt;

/*
 加速弹窗：播放动画，随机递减显示的数字，结束后调用 AppTools.killAll() 并关闭弹窗
 */
public class ToolsDialog extends BaseDialog {
    int time;
    private TextView mDcTextViewRunNumber;
    private int stepCount; //存储，记录流程已经多少数字
    private int textShowSize; //判断数字，大小
    private final int maxCleantime = 9000; //最大的展示时间
    /**
     * A no-argument Handler built at field init binds to the looper of the thread that constructs
     * the dialog, so the posted text updates and the dismiss run there.
     */
    private Handler handler = new Handler();  //handler，，这里加载控件

    public ToolsDialog(Context context) {
        super(context);

    }

    //随机生产几位随机数。设置随机数效果，逐渐减少效果
    private int getRandomNumber(int min, int max) {
        Random random = new Random();
        // For show()'s call (2000, 9000), nextInt gives 0..8999, mod 7001 maps that to 0..7000,
        // and adding 2000 gives 2000..9000. With min 1 the result is 1..max, and max must be
        // positive or nextInt throws.
        return random.nextInt(max) % (max - min + 1) + min;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cleananimal);
        ImageView gifImage = findViewById(R.id.imageone);
        mDcTextViewRunNumber = findViewById(R.id.bottomtext);
        Glide.with(MainContextKt.getMyapplications()).asGif().load(R.drawable.add_dialog_animals).into(gifImage);
    }

    //重写show(),能够进行一系列的逻辑处理
    @Override
    public void show() {
        super.show();
        try {
            stepCount = 0;  //首先，设置存储的内容
            time = getRandomNumber(2000, maxCleantime);
            // For example, time 5000 starts the counter at 2500.
            textShowSize = Math.abs(time / 2);
            if (mDcTextViewRunNumber != null) {
                // The executor is shut down once the loop is handed over, so its thread ends
                // with the loop.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> {
                    while (true) {
                        try {
                            handler.post(()->{
                                //textShowSize  设置delete 效果
                                if (textShowSize > 0) {
                                    // Subtracting 1..textShowSize can reach 0, which is reset to
                                    // 1, so the shown number never drops below 1.
                                    textShowSize -= getRandomNumber(1, textShowSize);
                                    if (textShowSize == 0) {
                                        textShowSize = 1;
                                    }
                                    mDcTextViewRunNumber.setText("正在优化:" + textShowSize + " M");
                                } else {
                                    mDcTextViewRunNumber.setText("正在优化:" + 1 + " M");
                                }
                            });
                            try {
                                Thread.sleep(600);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            stepCount++;
                            // Each step counts as 1000 ms but sleeps only 600 ms, so time 5000
                            // ends after 5 steps, about 3 seconds.
                            if (stepCount * 1000 >= time) {
                                handler.post(()->{
                                    AppTools.killAll();
                                    ToastView.getInstance().showUtilsToast("加速完成");
                                    dismiss();
                                });
                                break;
                            }
                        }catch (Exception e){
                            //出错时继续循环
                        }
                    }
                });
                executor.shutdown();
            }
        } catch (Exception e) {
            ToastView.getInstance().showUtilsToast("无可优化的内容");
            dismiss();
        }
    }


}
