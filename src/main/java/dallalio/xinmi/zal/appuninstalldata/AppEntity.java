/*
 * Data row for one installed app, filled by CleanAppBackData and shown by AppManangerAdapter; its
 * sort order depends on the static AppTools.adapterSelectType at the moment of sorting.
 */
package dallalio.xinmi.zal.appuninstalldata;

import android.graphics.Bitmap;

import dallalio.xinmi.zal.tools.AppTools;

public class AppEntity implements Comparable<AppEntity> {
    public String packagerName ;
    public String appName ;
    public boolean isSystemapp ;
    public long firstInstallTime ;
    public long lastUpdateTime ;
    public String showFirstInstallTime ;
    public String showLastUpdateTime ;
    public long appSize ;
    public String showAppSize ;
    public int systemApp ;
    /**
     * Compared with AppTools.adapterSelectType in compareTo, so the sort key changes with that
     * shared setting; it starts in app-size mode.
     */
    public int adapterShowType = AppTools.appshow_appsize ;
    public Bitmap mAppIcon ;
    public boolean isSelect ;///是否是选中状态

    /**
     * When AppTools.adapterSelectType equals adapterShowType, larger appSize sorts first.
     * Otherwise older lastUpdateTime sorts first. Equal values compare as 0.
     */
    @Override
    public int compareTo(AppEntity mAppEntity) {
        // Example in size mode: sizes of 5 MB and 2 MB give -1 for the 5 MB entry, so it sorts
        // ahead; in the other mode, a lastUpdateTime of 100 against 200 also gives -1, so the
        // older entry comes first.
        if (AppTools.adapterSelectType == adapterShowType){
            if (mAppEntity.appSize - appSize > 0){
                return 1 ;
            } else if (mAppEntity.appSize == appSize){
                return 0 ;
            }
        }else {
            if (lastUpdateTime - mAppEntity.lastUpdateTime > 0){
                return 1 ;
            } else if (lastUpdateTime == mAppEntity.lastUpdateTime){
                return 0 ;
            }
        }
        return -1;
    }
}
