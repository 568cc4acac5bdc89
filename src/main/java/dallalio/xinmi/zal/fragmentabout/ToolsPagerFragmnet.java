/*
 * Builds a tools page as a three-column grid of titled groups of tool tiles. The tiles come from
 * string arrays and are loaded on a worker thread, with stored history rows placed ahead of them.
 * The finished list is handed back to the handler's thread, which swaps it into the adapter. A
 * click on a tile opens an activity, a dialog or a settings screen, chosen by the tile's group
 * index and item index; some of these first pass an SD-card permission check through MainActivity.
 * A click on a tile that is not a history row can also add it to, or rotate it into, a short row
 * of recent tools near the top of the list, and mirrors that change in the history table. The
 * app-lock entry may first ask for usage-access permission through PermissDialog, and
 * onActivityResult reports the outcome.
 */
package dallalio.xinmi.zal.fragmentabout;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dallalio.xinmi.zal.MainActivity;
import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.activitys.AppUninstallActivity;
import dallalio.xinmi.zal.activitys.HomePagerCleanActivity;
import dallalio.xinmi.zal.activitys.MyAllFileManager;
import dallalio.xinmi.zal.activitys.WeiXRemoveActivity;
import dallalio.xinmi.zal.allview.ToastView;
import dallalio.xinmi.zal.dialogview.ToolsDialog;
import dallalio.xinmi.zal.fragmentabout.fragmentadapter.ToolsEntity;
import dallalio.xinmi.zal.fragmentabout.fragmentadapter.ToolsPagerRecycleAdapter;
import dallalio.xinmi.zal.tools.AppTools;
import dallalio.xinmi.zal.tools.FileManangerUtils;
import dallalio.xinmi.zal.tools.ScreenTools;
import dallalio.xinmi.zal.tools.SettingIntentTools;
import dallalio.xinmi.zal.tools.WeiXinPathUtils;

import protections.lock.camoufla.PrivateMyFileItemActivity;
import protections.lock.camoufla.PrivateWebViewActivity;
import protections.lock.camoufla.TransitActivity;
import protections.lock.camoufla.appwidget.PermissDialog;
import protections.lock.camoufla.dbmanager.MyDataBaseMessage;
import protections.lock.camoufla.interfaces.IRecycleItemClick;
import protections.lock.camoufla.utils.AppUtilsKt;
import protections.lock.camoufla.utils.LockAppPermissCheck;

/***
 * 工具界面
 *
 */
public class ToolsPagerFragmnet extends Fragment implements IRecycleItemClick,PermissDialog.PermissDialogClickBack{
   /**
    * Inflated once and kept across view recreation, so a later onCreateView reuses the same root;
    * only the RecyclerView lookup is redone.
    */
   private View mRootView;
   private RecyclerView mToolsRecycleView;
   private List<ToolsEntity> mAdapterList;
   private ToolsPagerRecycleAdapter mToolsPagerRecycleAdapter;
   /**
    * Span count of the grid; title and spacer rows claim all of it, while tool tiles take one
    * column each.
    */
   private final int gridSize=3;
   /**
    * Cap on how many history-typed rows the recent-tools block may hold before new clicks start
    * replacing old ones.
    */
   private final int usemaxsize=3;
   /**
    * Last count of history rows found by checkCanInsertData; once it reaches the cap it is never
    * recounted.
    */
   private int showMaxSize=0;
   //构建意图，区分那个界面采用同一个Activtiy
   private Intent mLockViewIntent;
   private ToolsDialog mToolsDialog;
   private Handler mHandler;
   /**
    * Only assigned in the below-cap branch of recycleViewClickItem; when true, that click neither
    * changes the list nor writes to the history table.
    */
   private boolean isCanDoData=false;
   //弹打开使用统计权限对话框，判断是否有
   private PermissDialog mPermissDialog;
   //请求码
   private final int LOCKPERMISSREQUEST=1;
   //打开图标分类文件夹
   private Intent mFileItemIntent;

   private Intent mItemImageClassIntent;

   private Intent mPrivateWebViewIntent;
   //打开微信界面
   private Intent wxIntent;

   private Intent appUninstallIntent;

   private Intent homeCleanIntent;

   /**
    * Row evicted from index 3 when the recent block is full; its contentText tells the history
    * table which stored entry the new one replaces.
    */
   private ToolsEntity needUpdateData;

   /**
    * The app creates instances through getInstance; the system restores one through this public
    * constructor. The Handler binds to the looper of the thread that constructs the fragment, and
    * every later post runs on that thread.
    */
   public ToolsPagerFragmnet(){
       mHandler=new Handler();
   }

   public  static  ToolsPagerFragmnet getInstance(){
       return new ToolsPagerFragmnet();
   }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, and only on the first call; later calls return the same view
        // object.
        if(mRootView==null){
            mRootView=inflater.inflate(R.layout.toolspagerfragment,null);
        }
        mToolsRecycleView=mRootView.findViewById(R.id.tools_recycleview);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      //初始化适配器框架界面
      mAdapterList=new ArrayList<>();
      mToolsPagerRecycleAdapter=new ToolsPagerRecycleAdapter(mAdapterList,this,getActivity());
      mToolsRecycleView.setAdapter(mToolsPagerRecycleAdapter);
      //标题和间隔占满一行
       GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),gridSize);
       // Types 0 (title) and 3 (spacer) return 3 and fill a whole row, and everything else returns
       // 1; e.g. a title followed by eight tiles lays out as a full-width header, then rows of 3,
       // 3 and 2.
       gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
           @Override
           public int getSpanSize(int position) {
               ToolsEntity entity=mAdapterList.get(position);
               if (entity!=null&&(entity.recycleItemType==0||3==entity.recycleItemType)){
                   return gridSize;
               }
               return 1;
           }
       });
       mToolsRecycleView.setLayoutManager(gridLayoutManager);
        if(mHandler==null){
             mHandler=new Handler();
        }
        //开启线程初始化数据
        mHandler.postDelayed(()->{
            ExecutorService executorService= Executors.newSingleThreadExecutor();
            executorService.execute(()->{
                //存储加载完成的数据
                List<ToolsEntity> resultList=new ArrayList<>();
                try {
                    // Created on the worker thread; group 0 clicks from item 2 on use this intent
                    // without a null check, so it exists only once this task has run.
                    mFileItemIntent=new Intent(getActivity(),MyAllFileManager.class);
                    //设计功能界面数据
                    String[] spaceClean=getResources().getStringArray(R.array.space_clean_text);
                    //存储数据界面文本
                    ToolsEntity titleEntity= new ToolsEntity();
                    titleEntity.recycleItemType=0;
                    titleEntity.titleShowText="空间清理";
                    resultList.add(titleEntity);
                    // Position of the tile within its group; it picks the icon through
                    // toolsResourceIconId(group, index) and later decides what
                    // startOtherActionForIndex opens.
                    int indexValue= 0;
                    for (String spaceText:spaceClean){
                        ToolsEntity mEntity=new ToolsEntity();
                        mEntity.contentText=spaceText;
                        mEntity.recycleItemType=1;
                        mEntity.iconGroupPositionId=0;
                        mEntity.iconItemPositionId=indexValue;
                        mEntity.showToolsIcon= ScreenTools.toolsResourceIconId(0,indexValue);
                        // Items 2 and 3 of the array are fixed to the DOC and DOWNLOAD categories,
                        // and each gets a content URI string plus its own text as a folder name.
                        if(2==indexValue){
                            mEntity.fileStyleType=FileManangerUtils.DOC;
                            mEntity.fileIntentForUri=getUriByCateoryData(FileManangerUtils.DOC).toString();
                            mEntity.dirFileName=spaceText;//文件名字
                        }else if (3==indexValue){
                            mEntity.fileStyleType=FileManangerUtils.DOWNLOAD;
                            mEntity.fileIntentForUri=getUriByCateoryData(FileManangerUtils.DOWNLOAD).toString();
                            mEntity.dirFileName=spaceText;
                        }
                        //其余项按顺序对应文件类别
                        if(indexValue>=4){
                            int fileCategory=indexValue-4;
                            mEntity.fileStyleType=fileCategory;
                            mEntity.fileIntentForUri= getUriByCateoryData(fileCategory).toString();
                            mEntity.dirFileName=spaceText;
                        }
                        indexValue++;
                        resultList.add(mEntity);
                    }
                    //空间清理与性能优化的间隔
                    ToolsEntity hopSpacerEntity= new ToolsEntity();
                    hopSpacerEntity.recycleItemType=3;
                    resultList.add(hopSpacerEntity);
                    //构建性能优化标题头
                    String[] hopCleanTools=getResources().getStringArray(R.array.phone_hop_text);
                    ToolsEntity titleHopEntity= new ToolsEntity();
                    titleHopEntity.recycleItemType=0;
                    titleHopEntity.titleShowText="性能优化";
                    resultList.add(titleHopEntity);
                    indexValue=0;
                    for (String hopText:hopCleanTools){
                        ToolsEntity hopEntity=new ToolsEntity();
                        hopEntity.contentText=hopText;
                        hopEntity.recycleItemType=1;
                        hopEntity.iconGroupPositionId=1;
                        hopEntity.iconItemPositionId=indexValue;
                        hopEntity.showToolsIcon= ScreenTools.toolsResourceIconId(1,indexValue);//获取图标
                        indexValue++;
                        resultList.add(hopEntity);
                    }
                    //构建实用工具间隔
                    ToolsEntity toolsSpacerEntity=new ToolsEntity();
                    toolsSpacerEntity.recycleItemType=3;
                    resultList.add(toolsSpacerEntity);
                    //构建实用工具的字符
                    String[] useTools=getResources().getStringArray(R.array.tools_use_tool);
                    ToolsEntity titleToolsEntity= new ToolsEntity();
                    titleToolsEntity.recycleItemType=0;
                    titleToolsEntity.titleShowText="实用工具";
                    resultList.add(titleToolsEntity);//实用工具标题头
                    indexValue=0;
                    for (String toolText:useTools){
                        ToolsEntity useToolsEntity=new ToolsEntity();
                        useToolsEntity.contentText=toolText;
                        useToolsEntity.recycleItemType=1;
                        useToolsEntity.iconGroupPositionId=2;
                        useToolsEntity.iconItemPositionId=indexValue;
                        useToolsEntity.showToolsIcon= ScreenTools.toolsResourceIconId(2,indexValue);
                        indexValue++;
                        resultList.add(useToolsEntity);
                    }
                    //查询历史记录数据
                    List<ToolsEntity> mhistoryData=
                         MyDataBaseMessage.getInstance().getToolsHistoryTable().queryallToolsHistoryData();
                    // History rows go in at index 0, ahead of the first title; click handling
                    // later inserts at 1, evicts at 3 and scans indices 0 to 3, so it assumes the
                    // head of the list is this block.
                    if (mhistoryData!=null&&mhistoryData.size()>0){
                        resultList.addAll(0,mhistoryData);
                    }
                }catch (Exception ex){
                }finally {
                    // Back on the handler's thread, the contents are replaced wholesale and the
                    // adapter is told everything changed.
                    mHandler.post(()->{
                        mAdapterList.clear();
                        mAdapterList.addAll(resultList);
                        if(mToolsPagerRecycleAdapter!=null){
                            mToolsPagerRecycleAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            // shutdown only stops new submissions; the queued build still runs, and the executor's
            // thread ends once it finishes.
            executorService.shutdown();
        },100);
    }

    /****
     * 根据类别查找数据
     * @param cateoryValue
     */
    private Uri getUriByCateoryData(int cateoryValue){
        // Returns null for any category outside the cases below, and the callers call toString on
        // the result directly.
        Uri mUri=null;
        switch (cateoryValue){
            case FileManangerUtils.IMAGES:
                 mUri= MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                break;
            case FileManangerUtils.VIDEOS:
                mUri=MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                break;
            case FileManangerUtils.AUDIOS:
                mUri=MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                break;
            // All four non-media categories share the generic Files collection, so the separate
            // fileStyleType stored with each tile is what distinguishes them.
            case FileManangerUtils.DOC:
            case FileManangerUtils.APK:
            case FileManangerUtils.DOWNLOAD:
            case FileManangerUtils.ZIP:
                mUri=MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
                break;
        }
        return mUri;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //打开微信界面
    private void startWxActivity(){
       // Opens the screen only when this check passes; otherwise a toast is shown. The intent is
       // built on the first call and reused afterwards.
       if(WeiXinPathUtils.haiWxApp(getActivity())){
           if(wxIntent==null){
               wxIntent=new Intent(getActivity(),WeiXRemoveActivity.class);
           }
           startActivity(wxIntent);
       }else{
           ToastView.getInstance().showUtilsToast(R.string.no_install_wx);
       }
    }

    /****
     * 打开私密文件界面
     * @param type
     */
    private void startPrivateFileActivity(int type){
        // One cached intent serves every type; putExtra overwrites the type from the previous call
        // before each launch.
        if(mItemImageClassIntent==null){
            mItemImageClassIntent=new Intent(getActivity(),PrivateMyFileItemActivity.class);
        }
        mItemImageClassIntent.putExtra(AppUtilsKt.intentclasskey,type);
        startActivity(mItemImageClassIntent);
    }

    private void startPrivateForType(int type){
        // Needs the host to be MainActivity, or the cast throws; a detached fragment returns
        // early.
        MainActivity mActivity=(MainActivity)getActivity();
        if(mActivity==null)return;
        // The screen opens either from the callback, once the permission is granted, or directly
        // when the call returns true.
        if(mActivity.checkAndRequestSdCardPermission((granted)->{
            if (granted){
                startPrivateFileActivity(type);
            }
        })){
            startPrivateFileActivity(type);
        }
    }

    //打开垃圾界面
    private void openLjCleanActivity(){
        if (homeCleanIntent==null){
            homeCleanIntent=new Intent(getActivity(), HomePagerCleanActivity.class);
        }
        startActivity(homeCleanIntent);
    }

    /***
     * 根据按种类型加载对应Activity
     */
    private void startOtherActionForIndex(ToolsEntity entity){
        // Routing table: group 0 opens the permission-gated WeiXRemoveActivity, the uninstall
        // screen, or the file manager; group 1 opens the gated clean screen, ToolsDialog, a
        // settings screen, or the image or video vault; group 2 opens the app lock, a settings
        // screen, or the private web view. Other combinations do nothing.
        int groupIndex=entity.iconGroupPositionId;//那一组
        int itemIndex=entity.iconItemPositionId;//那一项
          if(groupIndex==0){
              if(itemIndex==0){
                  //点击微信便利页面
                  MainActivity mActivity=(MainActivity)getActivity();
                  if(mActivity==null)return;
                  if(mActivity.checkAndRequestSdCardPermission((granted)->{
                      if (granted){
                          startWxActivity();
                      }
                  })){
                      startWxActivity();
                  }
              }else if(1==itemIndex){
                  //软件卸载页面
                  if(appUninstallIntent==null){
                      appUninstallIntent=new Intent(getActivity(),AppUninstallActivity.class);
                  }
                  startActivity(appUninstallIntent);
              }else if (2==itemIndex){
                 // The shared file-manager intent carries the clicked entity under
                 // "file_toolsdata", replacing whatever an earlier click put there.
                 mFileItemIntent.putExtra("file_toolsdata",entity);
                  startActivity(mFileItemIntent);
              }else if(3==itemIndex){
                  mFileItemIntent.putExtra("file_toolsdata",entity);
                  startActivity(mFileItemIntent);
              }else{
                  //进入其他类型文件页面
                  mFileItemIntent.putExtra("file_toolsdata",entity);
                  startActivity(mFileItemIntent);
              }
          }else if(1==groupIndex){
                   if(itemIndex==0){
                       //点击一键清理，进入垃圾界面
                       MainActivity mActivity=(MainActivity)getActivity();
                       if(mActivity==null)return;
                       if(mActivity.checkAndRequestSdCardPermission((granted)->{
                           if (granted){
                               openLjCleanActivity();
                           }
                       })){
                           openLjCleanActivity();
                       }
                   }else if(1==itemIndex){
                       // The dialog is built once and shown again on later clicks.
                       if(mToolsDialog==null){
                           mToolsDialog=new ToolsDialog(getActivity());
                       }
                       mToolsDialog.show();
                   }else if(2==itemIndex){
                       //jump 电池管理
                       SettingIntentTools.startDianchiManager(getActivity());
                   }else if(3==itemIndex){
                       //jump 照片保险箱
                       startPrivateForType(FileManangerUtils.IMAGES);
                   }else if (4==itemIndex){
                       //jump 视频保险箱
                       startPrivateForType(FileManangerUtils.VIDEOS);
                   }
          }else if(2==groupIndex){
              if(itemIndex==0){
                  //jump APP锁
                  openAppLockActivity();
              }else if(1==itemIndex){
                  SettingIntentTools.startPrivateZidian(getActivity());
              }else if (2==itemIndex){
                 if (mPrivateWebViewIntent==null){
                     mPrivateWebViewIntent=new Intent(getActivity(), PrivateWebViewActivity.class);
                 }
                 startActivity(mPrivateWebViewIntent);
              }
          }
    }
    /***
     * 打开锁Activity
     */
    private void openAppLockActivity(){
        // The permission dialog appears only when usage access is missing and isNoOption also
        // returns true; in every other case TransitActivity opens directly.
        if (!LockAppPermissCheck.isStatAccessPermissionSet(getActivity())
                && LockAppPermissCheck.isNoOption(requireActivity())) {
            if (mPermissDialog==null){
                mPermissDialog=new PermissDialog(requireActivity(),this);
            }
            mPermissDialog.show();
        }else{
            if (mLockViewIntent==null) {
                mLockViewIntent = new Intent(getActivity(), TransitActivity.class);
            }
            startActivity(mLockViewIntent);
        }
    }

    /**
     * With two history rows it sets showMaxSize to 2 and returns true; with three it returns
     * false, and every later call then returns false at once without recounting, since nothing
     * else lowers the field.
     */
    private boolean checkCanInsertData(){
        if(showMaxSize>=usemaxsize)return false;
        showMaxSize=0;
        for (ToolsEntity mentity:mAdapterList){
            if(AppTools.toolsitemType==mentity.toolitemType){
                showMaxSize=showMaxSize+1;
            }
        }
        return showMaxSize<usemaxsize;
    }
    //初始化实体数据
    private ToolsEntity initNewTools(ToolsEntity mEntity){
        // Copies the tile's display and file fields into a new row with toolitemType set to the
        // history marker, so later clicks and counts treat it as a history entry.
        ToolsEntity newInsertData=new ToolsEntity();
        newInsertData.contentText=mEntity.contentText;
        newInsertData.recycleItemType=1;
        newInsertData.iconGroupPositionId=mEntity.iconGroupPositionId;
        newInsertData.iconItemPositionId=mEntity.iconItemPositionId;
        newInsertData.showToolsIcon=mEntity.showToolsIcon;
        newInsertData.toolitemType=AppTools.toolsitemType;
        newInsertData.dirFileName=mEntity.dirFileName;
        newInsertData.fileIntentForUri= mEntity.fileIntentForUri;
        newInsertData.fileStyleType=mEntity.fileStyleType;
        return newInsertData;
    }
    //点击RecycleView
    @Override
    public void recycleViewClickItem(int position) {
        ToolsEntity entity=mAdapterList.get(position);
        // A click on a history row only runs its action and refreshes its stored time; the list
        // order is left unchanged.
        if(AppTools.toolsitemType==entity.toolitemType){
               startOtherActionForIndex(entity);
               //更新历史记录时间
               MyDataBaseMessage.getInstance().getToolsHistoryTable().updateOneToolsHistoryTime(entity.contentText);
        }else{
                // Below the cap a new tool is inserted at index 1; at the cap it replaces the row
                // at index 3. Either way the list is redrawn, the action runs, and the table is
                // updated.
                boolean isCanInsert=checkCanInsertData();//can add new data
                boolean isTitleUpdate=true;
                if(isCanInsert){
                   // With exactly one history row, a click on the uninstall tile is kept out of
                   // the list and out of the table.
                   isCanDoData=1==showMaxSize&&"软件卸载".equals(entity.contentText);//uninstall software
                   // A tool already listed is not added again; only its stored time is refreshed.
                   isTitleUpdate=checkTitleData(entity.contentText);
                   if(isCanDoData||!isTitleUpdate){
                       isCanInsert=false;
                   }else{
                        mAdapterList.add(1,initNewTools(entity));
                   }
                }else{
                     //checck title
                     isTitleUpdate=checkTitleData(entity.contentText);
                     if(isTitleUpdate){
                         //先删除文字，然后顺序添加上次文字
                          needUpdateData=mAdapterList.get(3);
                          mAdapterList.remove(needUpdateData);
                          mAdapterList.add(1,initNewTools(entity));//insert new data
                     }
                }
                if(mToolsPagerRecycleAdapter!=null){
                    mToolsPagerRecycleAdapter.notifyDataSetChanged();
                }
                // The action runs after the list has been redrawn but before the history table is
                // written.
                startOtherActionForIndex(entity);
                if(isCanInsert){ //can insert data
                    MyDataBaseMessage.getInstance().getToolsHistoryTable().insertOrUpdateHistoryData(entity);
                }else{
                    if(!isCanDoData){
                        if(isTitleUpdate){
                            // Replaces the evicted entry's stored record with the clicked one when
                            // a full block rotated; a tool already shown only gets its time
                            // refreshed.
                            MyDataBaseMessage.getInstance().getToolsHistoryTable().undataAlldatabaseData(entity,needUpdateData.contentText);
                        }else{
                            MyDataBaseMessage.getInstance().getToolsHistoryTable().updateOneToolsHistoryTime(entity.contentText);
                        }
                    }
                }
        }
    }
    /**判断前几项中是否已有该文字，没有则可以加载数据
      */
    private boolean checkTitleData(String text){
           // Scans only indices 0 to 3 and compares only type-1 rows; title and spacer rows are
           // skipped before their text is read.
           boolean isUpdate=true;
           try {
               for(int i=0;i<=3;i++){
                     ToolsEntity toolsEntity=mAdapterList.get(i);
                     if (1==toolsEntity.recycleItemType&&
                             (toolsEntity.contentText.equals(text))){
                         isUpdate=false;
                         break;
                     }
               }
           }catch (Exception ex){
              // Any failure, such as a list shorter than four rows, counts as "not present", so
              // the caller goes ahead with the insert or replacement.
              return true;
           }
           return isUpdate;
    }

    @Override
    public void onPermissOkClick() {
        // Opens the system usage-access settings screen; on return, the request code routes the
        // result to onActivityResult.
        Intent viewIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(viewIntent, LOCKPERMISSREQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; success is judged by checking the permission again when the
        // user comes back.
        if(LOCKPERMISSREQUEST==requestCode){
            if(LockAppPermissCheck.isStatAccessPermissionSet(getActivity())){
                //显示应用锁界面禁止获取权限的提示
                ToastView.getInstance().showUtilsToast(R.string.permiss_success);
            }else{
                ToastView.getInstance().showUtilsToast(R.string.permiss_fail);
            }
        }
    }
}
