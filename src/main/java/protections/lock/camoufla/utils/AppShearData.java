/*
 * Stores the lock settings in one SharedPreferences file named applock_shear_data: the password
 * type and both password forms, the selected background and pattern resource, two
 * question-and-answer pairs, the last opened locked package and a time value. The single instance
 * opens the file from the application object on first use. Each getter reads straight from the
 * file and returns a fixed default when the key is missing. Setters write through an editor and
 * apply it in the background, except savePassWordType, which commits and reports success.
 */
package protections.lock.camoufla.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

public class AppShearData {

    /**
     * Preference keys; changing any of these strings means values saved under the old key are no
     * longer found.
     */
    private final String SAVEONEDATA = "saveoneData";

    private final String USERPASSWORDDATA = "userPassWorddatas";

    private final String NUMBERUSRPASSOWRD = "numberpassword";

    private final String PASSWORDTYPE = "passWordType";

    private final String APPTIMEKEY = "app_show_time_key";

    private final String LASTOPENLOCKAPP = "last_open_lock_app";

    private final String ONEQUEUE = "one_queue";

    private final String TWOQUEUE = "two_queue";

    private final String ONEANSWER = "one_answer";

    private final String TWOANSWER = "two_answer";

    private final String PATTENTRESOURCETYPE = "pattent_resource_id";

    private final String IMAGERESOURSELECTTYPE = "image_resource_select";

    private static AppShearData mAppShearData;

    private SharedPreferences sharedPreferences;

    private AppShearData(){
        if (sharedPreferences == null){
            Application myapplications = MainContextKt.getMyapplications();
            // Throws NullPointerException if the application object is not set yet, so the first
            // call must come after it is.
            Objects.requireNonNull(myapplications);
            sharedPreferences = myapplications.getSharedPreferences("applock_shear_data",Context.MODE_APPEND);
        }
    }

    public static AppShearData getAppShearData(){
        if (mAppShearData == null){
            mAppShearData = new AppShearData();
        }
        return mAppShearData;
    }


    public int getSelectNumberOrImageType(){
        // Defaults to 2 when no choice has been saved.
        return sharedPreferences.getInt(IMAGERESOURSELECTTYPE,2);
    }

    public void saveNumberOrImaegTypeBg(int bg){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(IMAGERESOURSELECTTYPE,bg);
        editor.apply();
    }


    public boolean isNumberPassWord(){
          return sharedPreferences.getBoolean(PASSWORDTYPE,false);
    }

    /**
     * Uses commit rather than apply, so the write finishes before returning and the result says
     * whether it reached storage.
     */
    public boolean savePassWordType(boolean isNumber){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PASSWORDTYPE,isNumber);
        return editor.commit();
    }

    public int getPattentResouceBgId(){
        // -1 means no pattern background has been saved.
        return sharedPreferences.getInt(PATTENTRESOURCETYPE,-1);
    }

    public void saveResourceBgId(int resourceid){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PATTENTRESOURCETYPE,resourceid);
        editor.apply();
    }

    public String getQueueOneData(){
       // The question and answer getters return an empty string when nothing was saved, so callers
       // can test for that to see whether the questions were set up.
       return   sharedPreferences.getString(ONEQUEUE,"");
    }

    public String getQueueTwoData(){
        return   sharedPreferences.getString(TWOQUEUE,"");
    }

    public String getAnswerOneData(){
        return  sharedPreferences.getString(ONEANSWER,"");
    }

    public String getAnswerTwoData(){
        return sharedPreferences.getString(TWOANSWER,"");
    }

    public void saveQueueOneData(String data){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ONEQUEUE,data);
        editor.apply();
    }

    public void saveQueueTwoData(String data){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TWOQUEUE,data);
        editor.apply();
    }

    public void saveAnwerOneData(String data){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ONEANSWER,data);
        editor.apply();
    }

    public void saveAnwerTwoData(String data){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TWOANSWER,data);
        editor.apply();
    }

    public String getLastAppApckageName(){
        return sharedPreferences.getString(LASTOPENLOCKAPP,"");
    }

    public void saveLastAppPackageNames(String packageName){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LASTOPENLOCKAPP,packageName);
        editor.apply();
    }

    public long getOpenAppShowTime(){
        // 0 until a time is saved.
        return sharedPreferences.getLong(APPTIMEKEY,0);
    }

    public void saveAppOpenTime(long times){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(APPTIMEKEY,times);
        editor.apply();
    }

    /**
     * Picks which stored password to return by the saved type: the numeric one when
     * isNumberPassWord is true, otherwise the image one. Before any type is saved the flag reads
     * false, so the image password, empty by default, is returned.
     */
    public String getUserPassWordData(){
          if (isNumberPassWord()){
              return getNumberUserPassWordData();
          }else {
              return getImageUserPassWordData();
          }
    }

    public String getNumberUserPassWordData(){
        return sharedPreferences.getString(NUMBERUSRPASSOWRD,"");
    }

    public void saveNumberUserPassWordData(String passWord){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NUMBERUSRPASSOWRD,passWord);
        editor.apply();
    }

    public String getImageUserPassWordData(){
        return sharedPreferences.getString(USERPASSWORDDATA,"");
    }

    public void saveImageUserPassWordData(String datas){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USERPASSWORDDATA, datas);
        editor.apply();
    }

    public String getSaveData(){
        // Empty string when nothing has been saved under this key.
        return   sharedPreferences.getString(SAVEONEDATA,"");
    }

    public void saveOneData(String oneData){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SAVEONEDATA, oneData);
        editor.apply();
    }






}
