/*
 * Hosts a three-page ViewPager with three tab labels kept in sync, and gates startup permission
 * requests behind a first-launch agreement dialog. onCreate builds the pager, then either requests
 * permissions at once (agreement already saved) or shows MainActivityServerDialog, whose answer
 * comes back through serverContetBack. Other code can call checkAndRequestSdCardPermission with a
 * callback that is stored and answered later in onRequestPermissionsResult for request code 1.
 * onCreate also starts AppLockService when a lock password is stored and the service is not
 * running.
 */
package dallalio.xinmi.zal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import dallalio.xinmi.zal.dialogview.MainActivityServerDialog;
import dallalio.xinmi.zal.dialogview.dialoginterfaces.IServerContentBack;
import dallalio.xinmi.zal.fragmentabout.HomePagerFragment;
import dallalio.xinmi.zal.fragmentabout.SettingPagerFragmnet;
import dallalio.xinmi.zal.fragmentabout.ToolsPagerFragmnet;
import dallalio.xinmi.zal.interfaces.ISdCardRequestCallBack;
import dallalio.xinmi.zal.mainallpager.MainPagerAdapter;
import dallalio.xinmi.zal.tools.ScreenTools;
import dallalio.xinmi.zal.tools.ShearUtils;

import protections.lock.camoufla.AppLockService;
import protections.lock.camoufla.utils.AppShearData;
import protections.lock.camoufla.utils.AppUtilsKt;

public class MainActivity extends FragmentActivity implements IServerContentBack, View.OnClickListener {

    private ViewPager mViewPager;
    private TextView mHomePagerText,mToolsPagerText,mSettingPagerText;
    /**
     * Pending callback from checkAndRequestSdCardPermission; it is kept until a request-code-1
     * result arrives and is cleared after one call, so each callback fires at most once.
     */
    private ISdCardRequestCallBack mISdCardRequestCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenTools.transparencyBar(this,false);
        setContentView(R.layout.activity_main);
        mViewPager= findViewById(R.id.main_viewpager);
        // The list order fixes the pager indices: 0 home, 1 tools, 2 settings. Both onPageSelected
        // and onClick depend on this order.
        List<Fragment> list=new ArrayList<>();
        list.add(HomePagerFragment.getInstance());
        list.add(ToolsPagerFragmnet.getInstance());
        list.add(SettingPagerFragmnet.getInstance());
        MainPagerAdapter adapter=new MainPagerAdapter(getSupportFragmentManager(),list);
        mViewPager.setAdapter(adapter);
        mHomePagerText= findViewById(R.id.onetext);
        mHomePagerText.setOnClickListener(this);
        mToolsPagerText= findViewById(R.id.twotext);
        mToolsPagerText.setOnClickListener(this);
        mSettingPagerText= findViewById(R.id.threetxt);
        mSettingPagerText.setOnClickListener(this);
        // The pager starts on index 0 and the listener is attached afterwards, so the home tab is
        // marked selected here by hand.
        mHomePagerText.setSelected(true);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                   // Exactly one tab is marked selected to match the page; a position outside 0 to
                   // 2 leaves all three states unchanged.
                   if(position==0){
                       mHomePagerText.setSelected(true);
                       mToolsPagerText.setSelected(false);
                       mSettingPagerText.setSelected(false);
                   }else if(1==position){
                       mHomePagerText.setSelected(false);
                       mToolsPagerText.setSelected(true);
                       mSettingPagerText.setSelected(false);
                   }else if(2==position){
                       mHomePagerText.setSelected(false);
                       mToolsPagerText.setSelected(false);
                       mSettingPagerText.setSelected(true);
                   }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A true value means the user agreed earlier, because serverContetBack saves it; otherwise
        // the dialog is shown and permissions wait for its answer.
        boolean isFirstDialogAgreed=ShearUtils.getShearUtils().getIsShowFirstDialog();
        if(isFirstDialogAgreed){
            checkScPermiss();
        }else{
            new MainActivityServerDialog(this,this).show();
        }
        String lockData=   AppShearData.getAppShearData().getUserPassWordData();
        // The service is started only when a password is stored and serviceIsRuning reports it is
        // not already running.
        if(!TextUtils.isEmpty(lockData)&&!AppUtilsKt.serviceIsRuning()){
            startService(new Intent(this, AppLockService.class));
        }
    }


    private void checkScPermiss(){
        // When storage is missing, storage and phone state are requested together under code 1.
        // The phone-state check below still runs, so when both are missing a second request with
        // code 2 is also issued.
        if(!hasScCarePermiss()){
            checkSdCardPermiss();
        }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},2);
            }

    }
    /*获取sd卡读取权限*/
    public boolean checkAndRequestSdCardPermission(ISdCardRequestCallBack iSdCardRequestCallBack) {
        // The current grant state is returned at once. When it is false, the request has only been
        // started, and the callback receives the real answer later.
        boolean isHas=hasScCarePermiss();
        if(!isHas) {
            // Stored before requesting. A second call before the result arrives replaces the first
            // callback, which then is never called.
            mISdCardRequestCallBack=iSdCardRequestCallBack;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        return isHas;
    }
    /*判断是否获得读取sd卡权限 */
    private boolean hasScCarePermiss(){
       // Only WRITE_EXTERNAL_STORAGE is tested; READ_PHONE_STATE does not affect this result.
       return ( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED);
    }

    private void checkSdCardPermiss(){
            // Uses code 1, the same as checkAndRequestSdCardPermission, so its result also reaches
            // any pending callback.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE}, 1);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1 is handled; results for the code-2 phone-state request are ignored.
        if (1 == (requestCode)) {
            // An empty grantResults array, as for an interrupted request, leaves isGrant false, so
            // the callback gets false and no settings page opens.
            boolean isGrant=false;
            if(grantResults.length>0){
                // Only the first result is read, and both code-1 requests list
                // WRITE_EXTERNAL_STORAGE first. On denial the app's system settings page opens
                // instead.
                if(PackageManager.PERMISSION_DENIED==grantResults[0]){
                    isGrant=false;
                    Toast.makeText(this,R.string.no_permiss,Toast.LENGTH_LONG).show();
                    // If opening the settings page throws, the error is only logged and the
                    // callback below still runs with false.
                    try{
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(i);
                    }catch (Exception e){
                        Log.e("lwwqiao","e== "+e.getMessage());
                    }
                }else{
                    isGrant=true;
                }
            }
            // The callback is null when the request came from checkScPermiss with nothing pending;
            // otherwise it is called once and then dropped.
            if(mISdCardRequestCallBack!=null){
                mISdCardRequestCallBack.requestSdCaredCallBack(isGrant);
                mISdCardRequestCallBack=null;
            }
        }
    }

    @Override
    public void serverContetBack(boolean isAgreed) {
        // Declining closes the activity. Agreeing saves the flag so the dialog is skipped on later
        // launches, then requests permissions.
        if(!isAgreed){
            finish();
        }else {
            ShearUtils.getShearUtils().saveNoShowFirstDialog();
            checkScPermiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Moving the pager to a different page fires onPageSelected, which updates the tab
        // highlights, so onClick does not touch them itself.
        int nid=v.getId();
        if(nid==R.id.onetext){
            mViewPager.setCurrentItem(0);
        }else if (nid==R.id.twotext){
            mViewPager.setCurrentItem(1);
        }else if(nid==R.id.threetxt){
            mViewPager.setCurrentItem(2);
        }
    }
}
