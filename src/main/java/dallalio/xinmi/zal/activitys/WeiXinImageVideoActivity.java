/*
 * Shows one category of chat files (images, videos, emoji, voice or other files), chosen by an int
 * extra, and lets the user select entries and delete them. onCreate picks a four-column grid with
 * full-width title rows for images, videos and emoji, or a vertical list for the rest. It then
 * asks WxCleanTaskImpl to load, and the results come back through wxOtherFileCallBackData, which
 * refills mAdapterList. Edit mode lives in the static AppTools.FILEEDITMODLE flag: while it is
 * set, taps toggle selection and collect paths in needDoListPath. The delete button opens a
 * confirmation dialog whose onDelete starts the delete task, and deleteDataCallBack then reloads
 * the list and leaves edit mode.
 */
package dallalio.xinmi.zal.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.allview.ToastView;
import dallalio.xinmi.zal.dialogview.DeleteDialogView;
import dallalio.xinmi.zal.filemanager.OpenFileUtil;
import dallalio.xinmi.zal.interfaces.IRecycleViewItemClick;
import dallalio.xinmi.zal.tools.AppTools;
import dallalio.xinmi.zal.tools.ScreenTools;
import dallalio.xinmi.zal.wxcleandata.ImageAndVideoAdapter;
import dallalio.xinmi.zal.wxcleandata.MyFilesEntity;
import dallalio.xinmi.zal.wxcleandata.OtehrFileAdapter;
import dallalio.xinmi.zal.wxcleandata.WxCleanInterface;
import dallalio.xinmi.zal.wxcleandata.WxCleanTaskImpl;

/*
 *微信垃圾内部浏览页面。包含图片视频等等浏览。
 */
public class WeiXinImageVideoActivity extends Activity implements View.OnClickListener, IRecycleViewItemClick ,
    WxCleanInterface.CleanView , DeleteDialogView.DeleteBack {
    private TextView mLoadText;
    private RecyclerView mOtherFileRecycleView ;
    /**
     * Category code from the intent, where -1 means the extra was absent; it decides the title,
     * the layout and what the task loads.
     */
    private int showType ;
    private WxCleanInterface.CleanPerBack mTaskData ;
    private OtehrFileAdapter mOtehrFileAdapter ;
    private TextView mTitleEditText ;
    private TextView mWcDeleteBtn ;
    private ImageAndVideoAdapter mImageAndVideoAdapter ;
    private List<MyFilesEntity> mAdapterList ;
    /**
     * True for the image, video and emoji categories; it picks which of the two adapters every
     * refresh goes to.
     */
    private boolean isImageOrVideoStyle = false ;
    /**
     * Paths of the selected entries, handed to the delete task; cleared whenever edit mode ends.
     */
    private List<String> needDoListPath ;
    /**
     * Created on first use and reused for later deletes.
     */
    private DeleteDialogView mDeleteDialog ;
    private ProgressDialog deleteDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);
        ScreenTools.transparencyBar(this,true);
        setContentView(R.layout.wx_clean_file_layout);
        Intent mIntent = getIntent() ;
        if (mIntent == null){
            ToastView.getInstance().showUtilsToast(R.string.no_data) ;
            finish();
            return;
        }
        // A missing extra yields -1, which closes the screen with a no-data toast instead of
        // loading an undefined category.
        showType = mIntent.getIntExtra(AppTools.STARTFILEITEMKEY ,-1) ;
        if (-1 == showType){
            ToastView.getInstance().showUtilsToast(R.string.no_data) ;
            finish();
            return;
        }
        mWcDeleteBtn = findViewById(R.id.wxclean_btn) ;
        mWcDeleteBtn.setOnClickListener(this);
        initView(showType) ;
        // Created before any tap can reach recycleItemClick or the delete button, both of which
        // use it.
        needDoListPath = new ArrayList<>() ;

        if (AppTools.SHOWTYPE_IMAGE == showType||AppTools.SHOWTYPE_VIDEO == showType||AppTools.SHOWTYPE_EMOJE == showType){
            isImageOrVideoStyle = true ;
            initImageVideoRecycleView() ;
        }else {
            initOtherFileRecycleView();
        }
        // Loading starts only after the list and adapter exist, because the callback clears and
        // fills mAdapterList and notifies the adapter for the chosen style.
        mTaskData = new WxCleanTaskImpl(this) ;
        mTaskData.loadWxOtherFileData(showType);
    }

    private void initView(int type){
        mOtherFileRecycleView = findViewById(R.id.otherfile_recycle) ;
        mLoadText = findViewById(R.id.loadtext) ;
        mTitleEditText = findViewById(R.id.right_edit_text);
        mTitleEditText.setOnClickListener(this);
        findViewById(R.id.left_back_view).setOnClickListener(this);
        TextView mTitleText = findViewById(R.id.title_text);
        // Any type other than the four named ones, including unknown values, gets the generic file
        // title.
        if (type == AppTools.SHOWTYPE_IMAGE){
            mTitleText.setText("聊天图片");
        }else if (AppTools.SHOWTYPE_VIDEO == type){
            mTitleText.setText("聊天视频");
        }else if (AppTools.SHOWTYPE_EMOJE == type){
            mTitleText.setText("聊天表情");
        }else if (AppTools.SHOWTYPE_VOICE == type){
            mTitleText.setText("聊天语音");
        }else {
            mTitleText.setText("聊天文件");
        }
    }

    private void initOtherFileRecycleView(){
        mOtherFileRecycleView = findViewById(R.id.otherfile_recycle) ;
        mOtherFileRecycleView.setVisibility(View.VISIBLE);
        LinearLayoutManager mRecycleManager = new LinearLayoutManager(this) ;
        mRecycleManager.setOrientation(RecyclerView.VERTICAL);
        mOtherFileRecycleView.setLayoutManager(mRecycleManager);
        // The callback updates this list with clear and addAll instead of assigning a new one, so
        // the object given to the adapter here stays the one that is refreshed.
        mAdapterList = new ArrayList<>() ;
        mOtehrFileAdapter = new OtehrFileAdapter(this , mAdapterList , this);
        mOtherFileRecycleView.setAdapter(mOtehrFileAdapter);
    }

    private void initImageVideoRecycleView(){
        RecyclerView mRecycle = findViewById(R.id.file_item_recycleview) ;
        mRecycle.setVisibility(View.VISIBLE);
        // The lookup below makes title entries fill a whole row; for example, a title followed by
        // five images lays out as the title row, a row of four images and a row holding the fifth.
        GridLayoutManager mGridLayout = new GridLayoutManager(this , 4);
        mGridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup is consulted only at layout time, after mAdapterList has been
                // assigned below.
                MyFilesEntity mData = mAdapterList.get(position) ;
                if (mData.fileRecycleItemType == AppTools.IMAGEFILEADAPTERTITLETYPE){
                    return 4 ;
                }else {
                    return 1 ;
                }
            }
        });
        mRecycle.setLayoutManager(mGridLayout);
        mAdapterList = new ArrayList<>() ;
        mImageAndVideoAdapter = new ImageAndVideoAdapter(this , mAdapterList , this);
        mRecycle.setAdapter(mImageAndVideoAdapter);
    }

    /**
     * Leaves edit mode by clearing the shared flag, restoring the label, hiding delete and
     * dropping all selections; it does not notify the adapter, so callers refresh the view
     * themselves.
     */
    private void checkDeleteOver(){
        AppTools.FILEEDITMODLE = false ;
        mTitleEditText.setText("编辑");
        mWcDeleteBtn.setVisibility(View.GONE);
        needDoListPath.clear() ;
        for (MyFilesEntity mModleData : mAdapterList) mModleData.isSelect = false ;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.right_edit_text :
                // Toggles edit mode; both directions redraw the whole list so items can show or
                // hide their selection state.
                if (AppTools.FILEEDITMODLE){
                    checkDeleteOver();
                }else {
                    AppTools.FILEEDITMODLE = true ;
                    mTitleEditText.setText("取消编辑");
                    mWcDeleteBtn.setVisibility(View.VISIBLE);
                }
                if (isImageOrVideoStyle){
                    mImageAndVideoAdapter.notifyDataSetChanged();
                }else {
                    mOtehrFileAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.left_back_view :
                finish();
                break;
            case R.id.wxclean_btn :
                // With nothing selected, no dialog opens, only a toast asking the user to pick
                // files.
                if (needDoListPath.size() == 0){
                    ToastView.getInstance().showUtilsToast(R.string.select_files);
                    return;
                }

                // Confirming in this dialog calls back into onDelete through the DeleteBack
                // callback passed as the second argument.
                if (mDeleteDialog == null){
                    mDeleteDialog = new DeleteDialogView(this , this);
                }
                mDeleteDialog.show();
                break;
        }
    }

    /**
     * Shows a progress dialog and hands the selected paths to the task; deleteDataCallBack later
     * cancels that dialog, which exists by then because it is created here first.
     */
    private void deleteSelectedFiles(){
        if (deleteDialog == null){
            deleteDialog = new ProgressDialog(this);
            deleteDialog.setMessage(getString(R.string.delete_fileing));
        }
        deleteDialog.show();
        mTaskData.deleteOhterFileListForPath(needDoListPath);
    }
    @Override
    public void recycleItemClick(int position) {
        MyFilesEntity mItemData = mAdapterList.get(position) ;
        if (AppTools.FILEEDITMODLE){
            for (MyFilesEntity mModleData : mAdapterList){
                // Only content entries can be selected, so title rows are skipped; matching by
                // filePath means every content entry sharing the tapped path flips with it, and
                // the path list follows each flip.
                if (AppTools.IMAGEFILEADAPTERCONTENTTYPE == mModleData.fileRecycleItemType){
                    if (mModleData.filePath.equals(mItemData.filePath)){
                        if (mModleData.isSelect){
                            mModleData.isSelect = false ;
                            needDoListPath.remove(mItemData.filePath);
                        }else {
                            mModleData.isSelect = true ;
                            needDoListPath.add(mItemData.filePath);
                        }
                    }
                }
            }
            if (isImageOrVideoStyle){
                mImageAndVideoAdapter.notifyDataSetChanged();
            }else {
                mOtehrFileAdapter.notifyDataSetChanged();
            }
        }else {
            // Any exception while opening the file ends in a toast instead of a crash.
            try {
                OpenFileUtil.openFileForFilePath(this, mItemData.filePath);
            } catch (Exception e) {
                ToastView.getInstance().showUtilsToast("打开文件失败");
            }
        }
    }

    @Override
    public void updateWxTitleDataBck(int position, MyFilesEntity wxItemData) {

    }

    @Override
    public void wxOtherFileCallBackData(List<MyFilesEntity> wxFileData) {
        // Both branches differ only in which adapter is notified; the callback may come from the
        // loader's thread, so every list and view change is posted to the UI thread.
        if (isImageOrVideoStyle){
            runOnUiThread(()->{
                // Null and empty results are treated alike: the list is cleared, the no-data text
                // shown, and the edit text hidden with INVISIBLE so the title bar keeps its
                // layout.
                if (wxFileData != null && wxFileData.size() > 0){
                    mAdapterList.clear();
                    mAdapterList.addAll(wxFileData) ;
                    mImageAndVideoAdapter.notifyDataSetChanged();
                    mLoadText.setVisibility(View.GONE);
                    mTitleEditText.setVisibility(View.VISIBLE);
                }else {
                    mAdapterList.clear();
                    mImageAndVideoAdapter.notifyDataSetChanged();
                    mLoadText.setVisibility(View.VISIBLE);
                    mLoadText.setText(R.string.no_data);
                    mTitleEditText.setVisibility(View.INVISIBLE);
                }
                // The delete button is hidden after every load, whether or not edit mode was on.
                mWcDeleteBtn.setVisibility(View.GONE);
            });
        }else {
            runOnUiThread(()->{
                if (wxFileData != null && wxFileData.size() > 0){
                    mAdapterList.clear();
                    mAdapterList.addAll(wxFileData) ;
                    mOtehrFileAdapter.notifyDataSetChanged();
                    mLoadText.setVisibility(View.GONE);
                    mTitleEditText.setVisibility(View.VISIBLE);
                }else {
                    mAdapterList.clear();
                    mOtehrFileAdapter.notifyDataSetChanged();
                    mLoadText.setVisibility(View.VISIBLE);
                    mLoadText.setText(R.string.no_data);
                    mTitleEditText.setVisibility(View.INVISIBLE);
                }
                mWcDeleteBtn.setVisibility(View.GONE);
            });
        }
    }



    @Override
    public void deleteDataCallBack(boolean isSuccess) {
        runOnUiThread(()->{
            // Cancelled first so the progress dialog goes away after either outcome.
            deleteDialog.cancel();
            if (isSuccess){
                ToastView.getInstance().showUtilsToast(R.string.delete_success);
                // On success the list is reloaded and edit mode reset; on failure the selections
                // and edit mode are kept so the user can try again.
                mTaskData.loadWxOtherFileData(showType);
                checkDeleteOver();
            }else {
                ToastView.getInstance().showUtilsToast(R.string.delete_fial);
            }
        });
    }

    @Override
    public void cleanWeiXinTitleDataBack() {

    }

    @Override
    public void initWxAdapterBack(List<MyFilesEntity> wxTitleData) {

    }

    @Override
    public void onDelete() {
        deleteSelectedFiles();
    }

    @Override
    protected void onDestroy() {
        // The flag is static and outlives this activity, so it is cleared here to keep the next
        // screen from opening in edit mode.
        AppTools.FILEEDITMODLE = false ;
        super.onDestroy();
    }
}
