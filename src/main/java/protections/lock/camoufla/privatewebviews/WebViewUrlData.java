/*
 * Keeps the back and forward history of a private web view as two lists of URLs. addLinkList holds
 * visited pages with the current one last. Going back moves its last entry onto removeSaveUrl, and
 * going forward moves the last entry of removeSaveUrl back. The single instance keeps the callback
 * given when it was first created, later arguments are ignored, and changes are reported to that
 * callback through updateWebBackView.
 */
package protections.lock.camoufla.privatewebviews;

import android.text.TextUtils;

import java.util.LinkedList;

import dallalio.xinmi.zal.interfaces.IWebAddUpdateBackView;

public class WebViewUrlData {

   /**
    * Returned by both getters whenever there is nothing to move.
    */
   public static String HOMEABOUT = "about:blank";

    /****
     * 消耗集合
     */
    private final LinkedList<String> removeSaveUrl;

    /***
     * 保存集合
     */
    private final LinkedList<String> addLinkList;

    private  final IWebAddUpdateBackView mIWebAddUpdateBackView;


    private static  WebViewUrlData mWebViewUrlData;

    private WebViewUrlData(IWebAddUpdateBackView mUpdateBackView){
        mIWebAddUpdateBackView = mUpdateBackView;
        removeSaveUrl = new LinkedList<>();
        addLinkList = new LinkedList<>();
    }

    public static WebViewUrlData getWebViewUrlData(IWebAddUpdateBackView updateBackView){
           if (mWebViewUrlData == null){
               mWebViewUrlData = new WebViewUrlData(updateBackView);
           }
           return mWebViewUrlData;
    }

    /***
     * 保存使用过的链接
     */
    public void addOrRemoveDataForUrls(String url, boolean isAddUrl){
           if (TextUtils.isEmpty(url)){
               return;
           }
           if (isAddUrl){
               addLinkList.add(url);
           }
           mIWebAddUpdateBackView.updateWebBackView(true,false);
    }

    public void removeAllUrl(){
        addLinkList.clear();
        removeSaveUrl.clear();
        mIWebAddUpdateBackView.updateWebBackView(false,false);
    }


    /**
     * 获取可以后退链接
     */
    public String getLeftSaveWebUrl(){
        try {
            // At least two entries are needed, one to drop as the current page and one to return;
            // with [a, b, c] the call moves c to the forward list and returns b.
            if (addLinkList.size() > 1 ){
                removeSaveUrl.add(addLinkList.pollLast());
                return addLinkList.getLast();
            }
        }catch (Exception e){}
        return HOMEABOUT;
    }

    /***
     * 获取可以前进链接
     */
    public String getRightSaveWebUrl(){
        try {
            if (removeSaveUrl.size() > 0 ){
                String s =  removeSaveUrl.pollLast();
                 addLinkList.add(s);
                 mIWebAddUpdateBackView.updateWebBackView(false,false);
                 return s;
            }
        }catch (Exception e){}
        return HOMEABOUT;
    }
}
