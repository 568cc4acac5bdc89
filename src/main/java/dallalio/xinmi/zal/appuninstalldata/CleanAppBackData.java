/*
 * Builds the list of user-installed launchable apps on a single background thread and hands it to
 * IAppDataCallBack. loadOtherAppList queries launcher activities, sorts them by display name, and
 * skips this app and system apps. It turns each remaining app into an AppEntity with formatted
 * dates, APK size and an icon bitmap, then sorts the result with AppEntity.compareTo. The callback
 * runs from the finally block on the worker thread, so it fires even after an exception, carrying
 * whatever entries were gathered, possibly none.
 */
package dallalio.xinmi.zal.appuninstalldata;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.tools.WeiXinPathUtils;

import protections.lock.camoufla.utils.MainContextKt;

public class CleanAppBackData {
    private final IAppDataCallBack mIAppDataCallBack ;
    private final SimpleDateFormat formatter  ;
    private PackageManager mPackageManager ;
    /**
     * One worker thread, so repeated calls run one after another in submission order, and the
     * shared formatter is used only on that thread.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor() ;
    public CleanAppBackData(IAppDataCallBack iAppDataCallBack){
        mPackageManager = Objects.requireNonNull(MainContextKt.getMyapplications()).getPackageManager();
        mIAppDataCallBack = iAppDataCallBack ;
        // Uses the default locale and time zone for both the install and update dates.
        formatter = new SimpleDateFormat("yyyy年MM月dd日");
    }

    public void loadOtherAppList(Context activity){
        mExecutorService.execute(()->{
            List<AppEntity> mDatas = new ArrayList<>() ;
            try{
                AppEntity mAppDataEntity;
                String ownPackageName = activity.getPackageName() ;
                Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
                mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                if (mPackageManager == null){
                    mPackageManager = Objects.requireNonNull(MainContextKt.getMyapplications()).getPackageManager();
                }
                // Returns one ResolveInfo per launcher activity, so an app with several launcher
                // entries yields several rows.
                List<ResolveInfo> mAllPackage = mPackageManager.queryIntentActivities(mIntent ,0);
                if (mAllPackage.size() > 0){
                    // Sorting by name first matters because Collections.sort is stable: apps that
                    // compareTo treats as equal, such as two of the same size, stay in name order.
                    Collections.sort(mAllPackage ,
                            new ResolveInfo.DisplayNameComparator(mPackageManager));
                    for (ResolveInfo mAppInfo : mAllPackage){
                        if (mAppInfo == null || mAppInfo.activityInfo == null){
                            continue;
                        }
                        String packageName = mAppInfo.activityInfo.packageName ;
                        if (TextUtils.isEmpty(packageName)){
                            continue;
                        }
                        if (ownPackageName.equals(packageName)){
                            continue;
                        }
                        // getApplicationInfo and getPackageInfo throw NameNotFoundException for a
                        // package that is gone; the outer catch then ends the loop, and the list
                        // collected so far is delivered.
                        ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(packageName , 0) ;
                        if (isSystemapp(applicationInfo)){//过滤掉系统应用
                            continue;
                        }
                        Drawable mDrawable = applicationInfo.loadIcon(mPackageManager) ;
                        PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName , 0);
                        if (mDrawable == null){
                            mDrawable = ContextCompat.getDrawable(activity ,R.mipmap.default_apks );
                        }
                        // The size is only the length of the base APK at publicSourceDir;
                        // File.length returns 0 if that file does not exist.
                        File apkFile = new File(applicationInfo.publicSourceDir) ;
                        mAppDataEntity = new AppEntity() ;
                        if (packageInfo != null){
                            long mFirstInstallTime = packageInfo.firstInstallTime ;
                            long mLastUpdateTime = packageInfo.lastUpdateTime ;
                            long mFileSize = apkFile.length() ;
                            mAppDataEntity.packagerName = packageName ;
                            mAppDataEntity.appName = applicationInfo.loadLabel(mPackageManager).toString() ;
                            mAppDataEntity.firstInstallTime = mFirstInstallTime ;
                            mAppDataEntity.lastUpdateTime = mLastUpdateTime ;
                            mAppDataEntity.showFirstInstallTime = formatter.format(mFirstInstallTime) ;
                            mAppDataEntity.showLastUpdateTime = formatter.format(mLastUpdateTime) ;
                            mAppDataEntity.appSize = mFileSize ;
                            mAppDataEntity.showAppSize = WeiXinPathUtils.byteToStringUnit(mFileSize);
                        }
                        if (mDrawable != null){
                            mAppDataEntity.mAppIcon = drawableToBitmap(mDrawable) ;
                        }
                        mDatas.add(mAppDataEntity) ;
                    }
                    //排序
                    Collections.sort(mDatas);
                }
            }catch (Exception e){
                // 出错时仍返回已收集的数据
            }finally {
                // The null check lets the class run without a listener; the list is delivered on
                // the worker thread, so receivers must post their UI work themselves.
                if (mIAppDataCallBack != null){
                    mIAppDataCallBack.callBackListData(mDatas);
                }
            }

        });

    }

    private boolean isSystemapp(ApplicationInfo applicationInfo) {
        // True for apps in the system image, including updated ones, which keeps them out of the
        // list.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
    }


    /**
     * Draws the drawable into a new bitmap of its intrinsic size, so it needs a positive width and
     * height, which createBitmap requires. Example: a 144 by 144 icon with transparency uses
     * ARGB_8888, 82,944 bytes, while an opaque one uses RGB_565, half that.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into its previous or empty
        // bounds.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap ;
    }
}
