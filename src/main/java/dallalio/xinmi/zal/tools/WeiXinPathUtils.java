/*
 * Builds fixed absolute paths under the external storage root for one messaging app's cache, log,
 * media and download folders, plus two folders under MobileQQ. It also turns byte counts into
 * short size strings and checks whether the package WXPACKAGENAME is installed. All paths are
 * computed once, when the class loads.
 */
package dallalio.xinmi.zal.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.text.DecimalFormat;
import java.util.List;

public class WeiXinPathUtils {

    public static final String SDBASEPATH = "/Android/data/";
    public static final String WXPACKAGENAME = "com.tencent.mm";
    /**
     * Read once during class initialisation, and every path constant below is built from it, so
     * all of them stay fixed for the life of the process.
     */
    public static final String SDCARDBASE = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Ends with a separator. WXLAJTOWBASENAME and WEIXINLAJIFILE11 to 13 add "/MicroMsg/" with a
     * leading slash, so their strings hold a doubled slash, while TENCENTPATHMAIN appends without
     * one.
     */
    public static final String LAJITWOPATH = SDCARDBASE + "/tencent/";
    //微信需要扫描的垃圾文件路径
    public static final String WXLAJBASENAME = SDCARDBASE + "/Android/data/" + WXPACKAGENAME + "/MicroMsg/";
    public static final String WXLAJTOWBASENAME = LAJITWOPATH + "/MicroMsg/";

    //微信缓存路径
    public static final String FRIENDCACHEFILE = SDCARDBASE + "/Android/data/" + WXPACKAGENAME + "/cache";
    //手机存储中微信路径1
    public static final String WEIXINLAJIFILE1 = WXLAJBASENAME + "crash";
    //手机存储中微信路径7
    public static final String WEIXINLAJIFILE7 = WXLAJBASENAME + "xlog";
    //手机存储中微信路径3
    public static final String WEIXINLAJIFILE3 = WXLAJBASENAME + "wxacache";
    //手机存储中微信路径4
    public static final String WEIXINLAJIFILE4 = WXLAJBASENAME + "WebNetFile";
    //手机存储中微信路径5
    public static final String WEIXINLAJIFILE5 = WXLAJBASENAME + "CheckResUpdate";
    //手机存储中微信路径2
    public static final String WEIXINLAJIFILE2 = WXLAJBASENAME + "FailMsgFileCache";
    //手机存储中微信路径6
    public static final String WEIXINLAJIFILE6 = WXLAJBASENAME + "mapsdk/tencentmapsdk/com.tencent.mm/logs";
    //手机存储中微信路径9
    public static final String WEIXINLAJIFILE9 = WXLAJBASENAME + "vusericon";
    //手机存储中微信路径10
    public static final String WEIXINLAJIFILE10 = WXLAJBASENAME + "CDNTemp";

    /**
     * Three folders under the second root's MicroMsg directory, in addition to the Android/data
     * ones above.
     */
    public static final String WEIXINLAJIFILE11 = LAJITWOPATH + "/MicroMsg/SQLTrace";
    public static final String WEIXINLAJIFILE12 = LAJITWOPATH + "/MicroMsg/crash";
    public static final String WEIXINLAJIFILE13 = LAJITWOPATH + "/MicroMsg/wxvideotmp";

    public static final String TENCENTPATHMAIN = LAJITWOPATH + "MicroMsg/";
    public static final String WEIXINLAJI1 = LAJITWOPATH + "ams/cache";

    //微信的图片，视频，存放路径
    public static final String WEIXINIMAGEANDVIDEOFILE = LAJITWOPATH + "MicroMsg/WeiXin/";
    public static final String WEIXINIMAGEANDVIDEOTWOPATH = SDCARDBASE + "/Pictures/WeiXin";
    //微信图片路径
    public static final String WEIXINIMAGEPATH = SDCARDBASE + "/com.tencent.mm/images/";
    public static final String WEIXINIMAGEPATHTWO = SDCARDBASE + "/Android/data/com.tencent.mm";

    //QQ的文件路径
    private static final String QQBASEPATH = LAJITWOPATH + "MobileQQ/";
    public static final String QQLAJONE = QQBASEPATH + "log/";
    public static final String QQLAJTWO = QQBASEPATH + "doodle_template/";

    //微信表情文件路径
    public static final String EMOJIFILEPATH = LAJITWOPATH + "MicroMsg/";

    //微信接收的文件路径
    public static final String WEIXINJIESHOUFILE = LAJITWOPATH + "MicroMsg/Download/";
    public static final String WEIXINJIESHOUFILE2 = SDCARDBASE + "/Download/WeiXin/";

    public static final String QQIMAGEANDVIDEOTWOPATH = SDCARDBASE + "/Pictures/QQ";

    /**
     * Picks the largest unit the size reaches, divides by 1024 to that power, and formats with
     * "###.0", which always gives one decimal. For example, 1536 gives 1.5KB, 5000000 gives
     * 4.768... which prints as 4.8MB, and 1073741824 gives 1.0GB. Sizes below 1024 print as whole
     * bytes, and zero or negative sizes give "0B".
     */
    public static String byteToStringUnit(long size) {
        StringBuilder sizeText = new StringBuilder();
        DecimalFormat mDecimalFormat = new DecimalFormat("###.0");
        if (size >= 1024 * 1024 * 1024) {
            double fileGb = (size / 1073741824d);
            sizeText.append(mDecimalFormat.format(fileGb)).append("GB");
        } else if (size >= 1024 * 1024) {
            double fileM = (size / 1048576d);
            sizeText.append(mDecimalFormat.format(fileM)).append("MB");
        } else if (size >= 1024) {
            double fileKb = (size / 1024d);
            sizeText.append(mDecimalFormat.format(fileKb)).append("KB");
        } else if (size < 1024) {
            if (size <= 0) {
                sizeText.append("0").append("B");
            } else {
                sizeText.append((int) size).append("B");
            }
        }
        return sizeText.toString();
    }

    /**
     * Walks the list of installed packages and returns true at the first name equal to
     * WXPACKAGENAME. It returns false for an empty or null list. Under Android's package
     * visibility rules the list can leave out packages this app is not allowed to see.
     */
    public static boolean haiWxApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int j = 0; j < installedPackages.size(); j++) {
                String packageName = installedPackages.get(j).packageName;
                if (WXPACKAGENAME.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
