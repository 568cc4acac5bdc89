/*
 * Lists the device's other installed apps, lets the user tick several, and sends the system
 * uninstall screen for each ticked package. CleanAppBackData loads the list and hands it to
 * callBackListData. Taps on rows toggle entries between the adapter list and the selection list,
 * and the bottom button shows the count and total size of the selection. A popup menu stores a
 * sort mode in the shared AppTools.adapterSelectType and re-sorts the list. A package-removed
 * receiver drops uninstalled apps from both lists while the screen is alive.
 */
package dallalio.xinmi.zal.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.allview.ToastView;
import dallalio.xinmi.zal.appuninstalldata.AppEntity;
import dallalio.xinmi.zal.appuninstalldata.AppManangerAdapter;
import dallalio.xinmi.zal.appuninstalldata.CleanAppBackData;
import dallalio.xinmi.zal.appuninstalldata.IAppDataCallBack;
import dallalio.xinmi.zal.interfaces.IRecycleViewItemClick;
import dallalio.xinmi.zal.tools.AppTools;
import dallalio.xinmi.zal.tools.ScreenTools;
import dallalio.xinmi.zal.tools.WeiXinPathUtils;

/**
 * Receives the loaded app list through IAppDataCallBack and row taps through
 * IRecycleViewItemClick, both of which write into the same two lists below.
 */
public class AppUninstallActivity extends Activity implements IAppDataCallBack, View.OnClickListener, IRecycleViewItemClick {

    private TextView mTextInstallSize, mLoadText, mPopSizeText, mPopDateText, mRightStatusText;

    private AppManangerAdapter mAppManangerAdapter;

    private UnInstallReceiver mUnInstallReceiver;
    /**
     * The adapter holds this exact list object, so it is only ever changed in place (clear,
     * addAll, sort, remove) and followed by a notify call, never replaced.
     */
    private List<AppEntity> mAdapterList;
    /**
     * Holds the ticked apps as the same AppEntity objects found in mAdapterList, which lets
     * remove() find them when a row is unticked or an app is uninstalled.
     */
    private List<AppEntity> packagerList;
    private ImageView mRightStatusImage;
    private TextView mBottomTextBtn;
    private PopupWindow menuPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenTools.transparencyBar(AppUninstallActivity.this, true);
        setContentView(R.layout.appinstall_activity);
        mTextInstallSize = findViewById(R.id.app_install_size);
        mRightStatusImage = findViewById(R.id.right_image);
        mRightStatusText = findViewById(R.id.right_paixvtext);

        findViewById(R.id.right_view_layout).setOnClickListener(this);
        findViewById(R.id.titlbacks).setOnClickListener(this);
        mLoadText = findViewById(R.id.load_text);
        RecyclerView mRecycleView = findViewById(R.id.applist_recycleview);
        mBottomTextBtn = findViewById(R.id.uninstall_btn);
        mBottomTextBtn.setOnClickListener(this);

        CleanAppBackData cleanAppBackData = new CleanAppBackData(AppUninstallActivity.this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AppUninstallActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);

        mAdapterList = new ArrayList<>();
        mAppManangerAdapter = new AppManangerAdapter(mAdapterList, AppUninstallActivity.this);
        mRecycleView.setAdapter(mAppManangerAdapter);

        // Runs after the adapter is attached, so the list callback always has an adapter to
        // notify.
        cleanAppBackData.loadOtherAppList(AppUninstallActivity.this);

        packagerList = new ArrayList<>();

        mUnInstallReceiver = new UnInstallReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // not match ACTION_PACKAGE_REMOVED.
        mIntentFilter.addDataScheme("package");
        registerReceiver(mUnInstallReceiver, mIntentFilter);

    }

    @Override
    public void callBackListData(final List<AppEntity> appList) {
        // The list is applied on the UI thread, so callBackListData may be called from a loader
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing and refilling keeps the list object the adapter was built with.
                mAdapterList.clear();
                mAdapterList.addAll(appList);
                mAppManangerAdapter.notifyDataSetChanged();
                mLoadText.setVisibility(View.GONE);
                mTextInstallSize.setText(String.format(getResources().getString(R.string.app_uninstall_txt), appList.size()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int mViewId = v.getId();
        switch (mViewId) {
            case R.id.titlbacks:
                finish();
                break;
            case R.id.right_view_layout:
                showPopMenu(v);
                break;
            case R.id.uninstall_btn:
                if(packagerList.size() == 0) {
                    ToastView.getInstance().showUtilsToast("请先选择应用");
                    return;
                }
                // Starts one uninstall screen per ticked package; each successful removal comes
                // back through UnInstallReceiver, which prunes both lists.
                for(AppEntity entity : packagerList) {
                    startActivity(getUninstallAppIntent(entity.packagerName));
                }
                break;
        }
    }

    public Intent getUninstallAppIntent(String packageName) {

        // ACTION_DELETE with a "package:<name>" URI asks the system installer to confirm the
        // uninstall, and FLAG_ACTIVITY_NEW_TASK starts it in its own task.
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Toggles every entry whose package name matches the tapped one and keeps packagerList in
     * step: a ticked entry is added and an unticked one is removed.
     */
    private void updateListData(AppEntity entity) {
        String packerName = entity.packagerName;
        for (AppEntity mAppEntity : mAdapterList) {
            if (packerName.equals(mAppEntity.packagerName)) {
                if (mAppEntity.isSelect) {
                    mAppEntity.isSelect = false;
                    packagerList.remove(mAppEntity);
                } else {
                    mAppEntity.isSelect = true;
                    packagerList.add(mAppEntity);
                }
            }
        }
    }

    @Override
    public void recycleItemClick(int position) {
        // The position indexes mAdapterList directly, so the adapter's rows must map one to one
        // onto that list.
        updateListData(mAdapterList.get(position));
        mAppManangerAdapter.notifyDataSetChanged();
        updateBottomBtnData();
    }

    /**
     * Recomputes the button from packagerList; for example, two ticked apps of 1,048,576 and
     * 2,097,152 bytes give selectSize 3,145,728, shown next to the count 2.
     */
    private void updateBottomBtnData() {
        int packagerSize = packagerList.size();
        if (packagerSize == 0) {
            mBottomTextBtn.setSelected(false);
            mBottomTextBtn.setText("卸载");
        } else {
            mBottomTextBtn.setSelected(true);
            long selectSize = 0;
            for (AppEntity appEntity : packagerList) {
                selectSize += appEntity.appSize;
            }
            String sizeStr = "卸载 (" + packagerSize + "个, " + WeiXinPathUtils.byteToStringUnit(selectSize) + ")";
            mBottomTextBtn.setText(sizeStr);
        }
    }

    public void showPopMenu(View view) {
        // The popup is built once on first use and reused afterwards, which also sets mPopSizeText
        // and mPopDateText before they are read below.
        if (menuPop == null) {
            menuPop = getShowSettingPopupWindow();
        }
        if (menuPop.isShowing()) {
            menuPop.dismiss();
        } else {
            // appshow_appsize marks size order; any other value highlights the date entry.
            if (AppTools.adapterSelectType == AppTools.appshow_appsize) {
                mPopSizeText.setSelected(true);
                mPopDateText.setSelected(false);
            } else {
                mPopSizeText.setSelected(false);
                mPopDateText.setSelected(true);
            }
            menuPop.showAsDropDown(view, -ScreenTools.dip2px(AppUninstallActivity.this, 10), 0);
            // The arrow image is unselected while the menu is open; the dismiss listener set in
            // getShowSettingPopupWindow selects it again.
            mRightStatusImage.setSelected(false);
        }
    }

    /**
     * 得到设置的弹出菜单
     *
     */
    private PopupWindow getShowSettingPopupWindow() {
        View view = LayoutInflater.from(AppUninstallActivity.this).inflate(R.layout.appuninstall_right_popview, null);
        // The last argument makes the window focusable, so it takes touches until it is dismissed.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, even one with no bitmap, is set so that the outside-touch setting
        // on the next line can close the window.
        window.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        window.setOutsideTouchable(true);

        mPopSizeText = view.findViewById(R.id.uninstall_size);
        mPopDateText = view.findViewById(R.id.uninstall_date);

        mPopSizeText.setOnClickListener((View v) -> {
            // The sort mode is written to the shared field before sorting. The sort itself uses
            // AppEntity's natural ordering on the adapter's own list.
            AppTools.adapterSelectType = AppTools.appshow_appsize;
            //按照大小排序
            Collections.sort(mAdapterList);
            mAppManangerAdapter.notifyDataSetChanged();
            mRightStatusText.setText(R.string.paixv_appsize);
            window.dismiss();
        });
        mPopDateText.setOnClickListener((View v) -> {
            AppTools.adapterSelectType = AppTools.appshow_lastupdatetime;
            //按照日期排序
            Collections.sort(mAdapterList);
            mAppManangerAdapter.notifyDataSetChanged();
            mRightStatusText.setText(R.string.paixv_time);
            window.dismiss();
        });

        // Every way the menu closes, whether by an entry tap or an outside touch, restores the
        // arrow image state.
        window.setOnDismissListener(() -> mRightStatusImage.setSelected(true));
        return window;
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is unregistered here; any exception from that call
        // is caught so super.onDestroy still runs.
        try {
            if (mUnInstallReceiver != null) {
                unregisterReceiver(mUnInstallReceiver);

            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private class UnInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String mAction = intent.getAction();
            if(TextUtils.isEmpty(mAction)) return;
            // Only removals are handled; an empty data string means there is no package to match.
            if (Intent.ACTION_PACKAGE_REMOVED.equals(mAction)) {// 接数据
                String dataString = intent.getDataString();
                if (!TextUtils.isEmpty(dataString)) {
                    for (AppEntity appEntity : mAdapterList) {
                        // The data string has the form "package:<name>"; only the entry with that
                        // exact name matches.
                        if (appEntity.packagerName.equals(intent.getData().getSchemeSpecificPart())) {
                            // The app is dropped from both the selection and the displayed list.
                            // The break is required because mAdapterList is being iterated with a
                            // for-each, and continuing after a remove would throw
                            // ConcurrentModificationException.
                            packagerList.remove(appEntity);
                            mAdapterList.remove(appEntity);
                            mAppManangerAdapter.notifyDataSetChanged();
                            mTextInstallSize.setText(String.format(getResources().getString(R.string.app_uninstall_txt), mAdapterList.size()));
                            // The removed app may have been ticked, so the button's count and size
                            // are rebuilt.
                            updateBottomBtnData();
                            break;
                        }
                    }
                }
            }
        }
    }
}
