/*
 * Receives the app list from CleanAppBackData on its worker thread; the list may be empty.
 */
package dallalio.xinmi.zal.appuninstalldata;

import java.util.List;

public interface IAppDataCallBack {
    void callBackListData(List<AppEntity> appList) ;
}
