/*
 * Runs an in-app browser. Typed text, a tapped shortcut entry or a "make_url" extra all go through
 * goWebData, which checks the network, converts the text with converKeywordLoadOrSearch, loads the
 * result into the LoadingWebView and sets the bookmark icon from the web bookmark table.
 * MyWebViewClient keeps link navigation inside the view. On each finished page it writes the URL
 * into the input field and passes it, with isCanAddBackUrl, to WebViewUrlData. The left and right
 * buttons load URLs saved in that same WebViewUrlData, and both the home button and onDestroy
 * clear them.
 */
package protections.lock.camoufla

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

import dallalio.xinmi.zal.BaseActivity
import dallalio.xinmi.zal.R
import dallalio.xinmi.zal.allview.ToastView
import dallalio.xinmi.zal.interfaces.IWebAddUpdateBackView
import dallalio.xinmi.zal.tools.AppTools

import protections.lock.camoufla.dbmanager.MyDataBaseMessage
import protections.lock.camoufla.interfaces.IRecycleItemClick
import protections.lock.camoufla.privatewebviews.LoadingWebView
import protections.lock.camoufla.privatewebviews.WebDefEntity
import protections.lock.camoufla.privatewebviews.WebDefRecycleAdapter
import protections.lock.camoufla.privatewebviews.WebMakeEntity
import protections.lock.camoufla.privatewebviews.WebViewUrlData
import protections.lock.camoufla.privatewebviews.converKeywordLoadOrSearch
import protections.lock.camoufla.privatewebviews.getRecycleItemTitle
import protections.lock.camoufla.utils.serviceIsRuning

/**
 * The activity is the click listener for every toolbar view and the grid's item-click callback. It
 * is also the IWebAddUpdateBackView handed to MyWebViewClient, but its updateWebBackView does
 * nothing.
 */
class PrivateWebViewActivity : BaseActivity(),View.OnClickListener,IRecycleItemClick, IWebAddUpdateBackView{

    private lateinit var  mWebView:LoadingWebView
    private lateinit var defText:TextView
    private lateinit var titleView:View
    private lateinit var inputEdit:EditText
    private lateinit var mRecycleView:RecyclerView
    private lateinit var backLeftImage:ImageView
    private lateinit var backRightImage:ImageView
    private lateinit var collectionImage:ImageView
    /**
     * Serves as the Context for intents, toasts and the grid layout manager, so it is set before
     * any of them is created in onCreate.
     */
    private lateinit var weakReference: WeakReference<Activity>
    /**
     * Passed to addOrRemoveDataForUrls in onPageFinished. It is false only between a left or right
     * tap and the next finished page.
     */
    private var isCanAddBackUrl = true
    /**
     * Entry 0 is the header built from getRecycleItemTitle() and entries 1 to 8 are sites. Adapter
     * positions index straight into this list.
     */
    private lateinit var mAdapterListData:List<WebDefEntity>
    private lateinit var mRecycleAdapter:WebDefRecycleAdapter
    /**
     * This is the grid's column count and also the span given to a header entry, so the header
     * fills a whole row. The eight sites then take two rows of four.
     */
    private val RECYCLEITEM = 4
    private var mMakeIntent:Intent? = null
    /**
     * Tells whether the current URL is in the bookmark table. While it is true, the collect button
     * does nothing.
     */
    var isCollectionEd = false
    /**
     * One instance is reused for every insert, and only webUrl is reassigned before each one.
     */
    private lateinit var mWebMakeEntity:WebMakeEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_privateweb)
        weakReference = WeakReference(this)
        defText = findViewById(R.id.defaultdtext)
        mWebView = findViewById(R.id.private_webview)
        titleView = findViewById(R.id.titleview)
        backLeftImage = findViewById(R.id.leftbackicon)
        backLeftImage.setOnClickListener(this)
        backRightImage = findViewById(R.id.rightbackicon)
        backRightImage.setOnClickListener(this)
        collectionImage = findViewById(R.id.collectonicon)
        collectionImage.setOnClickListener(this)
        mRecycleView = findViewById(R.id.webcontent_def_recycleview)
        findViewById<View>(R.id.bookmakeicon).setOnClickListener(this)
        findViewById<View>(R.id.homeicon).setOnClickListener(this)

        // Sends a start request only when serviceIsRuning() reports false.
        if(!serviceIsRuning()){
            startService(Intent(weakReference.get(),AppLockService::class.java))
        }
        inputEdit = findViewById(R.id.edittext)
        findViewById<View>(R.id.web_back).setOnClickListener(this)
        findViewById<View>(R.id.searchbtn).setOnClickListener(this)

        // Must be set before the "make_url" load below, so that page's onPageFinished is handled
        // and recorded.
        mWebView.webViewClient = MyWebViewClient(this)
        backLeftImage.isEnabled = true
        backRightImage.isEnabled = true
        mWebMakeEntity = WebMakeEntity()
        val loadUrl:String? = intent?.getStringExtra("make_url")
        // A "make_url" extra, such as one from the bookmark screen, is loaded like typed text, so the
        // shortcut grid is hidden.
        if(!TextUtils.isEmpty(loadUrl)){
            goWebData(loadUrl!!)
        }

        // Enter or the IME send action passes "", so goWebData reads the field itself. Returning
        // true consumes the action.
        inputEdit.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                //处理事件
                goWebData("")

                true
            } else {
                false
            }

        }

        val gridLayoutManager = GridLayoutManager(weakReference.get(),RECYCLEITEM)
        mRecycleView.layoutManager = gridLayoutManager
        // Yields nine entries: the header first, then one WebDefEntity per site string.
        mAdapterListData = listOf(WebDefEntity("常用网站", getRecycleItemTitle())) + listOf("www.baidu.com", "m.sohu.com", "www.sina.com.cn",
                "www.qq.com", "www.163.com", "m.jd.com", "www.taobao.com", "www.bilibili.com").map { WebDefEntity(it) }
        mRecycleAdapter = WebDefRecycleAdapter(mAdapterListData,this)
        mRecycleView.adapter = mRecycleAdapter
        gridLayoutManager.spanSizeLookup = SpanSizeLop()

    }


    inner class SpanSizeLop:GridLayoutManager.SpanSizeLookup() {

        /**
         * Returns RECYCLEITEM for entries whose recycleItemType equals getRecycleItemTitle(), so
         * they span a full row of four. Any other entry takes one column.
         */
        override fun getSpanSize(position: Int): Int {
            return if(getRecycleItemTitle() == mAdapterListData[position].recycleItemType) RECYCLEITEM else 1
        }


    }

    /**
     * An empty loadText means "use the input field". Text from any source must pass
     * converKeywordLoadOrSearch and the URL checks before it is loaded.
     */
    private fun goWebData(loadText:String){

        // With no network it returns before touching the views, so the grid stays visible.
        if (!AppTools.hasNetWork()) {
            ToastView.getInstance().showUtilsToast("网络不太好，请稍后重试")
            return
        }
        mRecycleView.visibility = View.GONE
        var urlString:String? = loadText

        if(TextUtils.isEmpty(urlString)){
            urlString = inputEdit.text.toString()
        }

        if(TextUtils.isEmpty(urlString)){
            Toast.makeText(weakReference.get(),"请输入地址",Toast.LENGTH_SHORT).show()
            return
        }else{
            // Only the converted string is checked, loaded and looked up in the bookmark table.
            urlString = converKeywordLoadOrSearch(urlString!!)
        }

        if(URLUtil.isNetworkUrl(urlString) && URLUtil.isValidUrl(urlString)){
            mWebView.loadUrl(urlString!!)
            defText.visibility = View.GONE
        }else{
            Toast.makeText(weakReference.get(),"无效的地址",Toast.LENGTH_SHORT).show()
        }
        // Hiding the keyboard and the bookmark lookup run whether or not the URL was loaded.
        hideKeyboard(inputEdit)
        isCollectionEd = MyDataBaseMessage.getInstance().webMakeTable.getOneWebMakeData(urlString!!)
        if(isCollectionEd ){
            collectionImage.setImageResource(R.mipmap.collectioned)
        }else{
            collectionImage.setImageResource(R.mipmap.collectionicon)
        }

    }

    override fun onClick(v: View) {

        when(v.id){
            R.id.leftbackicon->{
                val leftUrl = WebViewUrlData.getWebViewUrlData(this).leftSaveWebUrl
                Log.e("webnav","leftUrl== $leftUrl")
                // Clearing this before loading a saved left or right URL keeps onPageFinished from
                // recording that page as a new history entry. The flag goes back to true after the
                // next finished page. With nothing behind or ahead, nothing loads and the flag stays.
                if (leftUrl != WebViewUrlData.HOMEABOUT) isCanAddBackUrl = false
                goWebData(leftUrl)

            }
            R.id.rightbackicon->{
                val rightURl = WebViewUrlData.getWebViewUrlData(this).rightSaveWebUrl
                Log.e("webnav","rightURl== $rightURl")
                if (rightURl != WebViewUrlData.HOMEABOUT) isCanAddBackUrl = false
                goWebData(rightURl)
            }
            R.id.searchbtn ->{
               goWebData("")
            }
            // A page already bookmarked is left as is, because this button only adds.
            R.id.collectonicon->{//收藏网址
                if(isCollectionEd){
                    return
                }
                // The URL comes from the view, not the field, so it is the page actually shown. It
                // is null before any load, and then the insert is skipped.
                mWebMakeEntity.webUrl = mWebView.url
                if(!TextUtils.isEmpty(mWebMakeEntity.webUrl)){
                    MyDataBaseMessage.getInstance().webMakeTable.insertOneWebMakeData(mWebMakeEntity)
                    collectionImage.setImageResource(R.mipmap.collectioned)
                    isCollectionEd = true
                }
            }
            R.id.homeicon->{
                // Brings back the shortcut grid and empties the field and the saved left and right
                // URLs. The WebView keeps its current page.
                mRecycleView.visibility = View.VISIBLE
                inputEdit.setText("")
                WebViewUrlData.getWebViewUrlData(this).removeAllUrl()
            }
            R.id.bookmakeicon->{//书签
                // The intent is built on the first tap and reused afterwards.
                if(mMakeIntent == null){
                    mMakeIntent = Intent(weakReference.get(),BookMakActivity::class.java)
                }
                startActivity(mMakeIntent)
            }
            R.id.web_back->{
                // Finishing leads to onDestroy, which clears the saved URLs.
                finish()
            }


        }
    }


    private fun hideKeyboard(v:View){
        // If the input service is missing, the cast throws a NullPointerException.
        (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken,0)
    }

    /**
     * Keeps the activity as IWebAddUpdateBackView and passes it to getWebViewUrlData on every
     * finished page.
     */
    private inner class MyWebViewClient(iWebAddUpdateBackView:IWebAddUpdateBackView):WebViewClient(){

         var mIWebAddUpdateBackView:IWebAddUpdateBackView = iWebAddUpdateBackView

        /**
         * Any non-empty URL is loaded in this same view and true is returned, so links never open
         * another app. An empty URL returns false and is left to the WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            if(TextUtils.isEmpty(url)){
                return false
            }
            view.loadUrl(url!!)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if(!TextUtils.isEmpty(url)){
                if(!TextUtils.isEmpty(WebViewUrlData.HOMEABOUT)){
                    inputEdit.setText(url)
                    inputEdit.setSelection(url!!.length)
                }
                // The flag is reset right after use, so only the first page finished after a left
                // or right tap is passed as false.
                WebViewUrlData.getWebViewUrlData(mIWebAddUpdateBackView).addOrRemoveDataForUrls(url!!,isCanAddBackUrl)
                isCanAddBackUrl = true
                // A link followed inside the page reaches no goWebData, so the bookmark flag and
                // icon are refreshed here for the page that finished.
                isCollectionEd = MyDataBaseMessage.getInstance().webMakeTable.getOneWebMakeData(url)
                collectionImage.setImageResource(if (isCollectionEd) R.mipmap.collectioned else R.mipmap.collectionicon)
            }

        }
    }

    /**
     * Puts the entry's urlName in the field with the cursor at its end, then loads it the same way
     * as typed text.
     */
    override fun recycleViewClickItem(position: Int) {

        val recycleClickItem = mAdapterListData[position].urlName
        inputEdit.setText(recycleClickItem)
        inputEdit.setSelection(recycleClickItem.length)
        goWebData(recycleClickItem)

    }

    override fun onDestroy() {
        // Clears the saved URLs before the activity goes away, so the next opening starts with
        // none.
        WebViewUrlData.getWebViewUrlData(this).removeAllUrl()
        super.onDestroy()
    }

    /**
     * Left empty, so the callback has no effect on this screen.
     */
    override fun updateWebBackView(isAddData: Boolean, isBackSuccess: Boolean) {
    }
}
