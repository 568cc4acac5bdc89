/*
 * Gives the app one shared SQLite database and one object per table. getInstance opens the
 * database through UserDBHelper with the application object on its first call and keeps it. Each
 * table getter builds its wrapper around that same database the first time it is asked, then
 * returns the same wrapper on later calls. All callers therefore share one connection and one
 * instance of each table.
 */
package protections.lock.camoufla.dbmanager;

import android.database.sqlite.SQLiteDatabase;

import protections.lock.camoufla.utils.MainContextKt;

/**
 * 数据库集合
 */

public class MyDataBaseMessage {

     private static MyDataBaseMessage dataBaseMessage;

     /**
      * Opened once in getInstance and handed to every table wrapper; it is final and never
      * replaced.
      */
     private final SQLiteDatabase sqliteDataBase;

     private AppListTable mAppListTable;

     private ToolsHistoryTable mToolsHistoryTable;

     private PrivateFileManagerTable mPrivateFileManagerTable;

     private WebMakeTable mWebMakeTable;

     private MyDataBaseMessage(SQLiteDatabase sqLiteDatabase){
         this.sqliteDataBase = sqLiteDatabase;
     }

     public static MyDataBaseMessage getInstance(){
         if (dataBaseMessage == null){
             dataBaseMessage = new MyDataBaseMessage(new UserDBHelper(MainContextKt.getMyapplications()).getWritableDatabase());
         }
       return dataBaseMessage;
     }

     public ToolsHistoryTable getToolsHistoryTable(){
         if (mToolsHistoryTable == null){
             mToolsHistoryTable = new ToolsHistoryTable(sqliteDataBase);
         }
        return mToolsHistoryTable;
     }

    public AppListTable getAppListTables(){
        if (mAppListTable == null){
            mAppListTable = new AppListTable(sqliteDataBase);
        }
        return mAppListTable;
    }

    public PrivateFileManagerTable getPrivateFileTable(){
         if (mPrivateFileManagerTable == null){
             mPrivateFileManagerTable = new PrivateFileManagerTable(sqliteDataBase);
         }
        return mPrivateFileManagerTable;
    }

    public WebMakeTable getWebMakeTable(){
         if (mWebMakeTable == null){
             mWebMakeTable = new WebMakeTable(sqliteDataBase);
         }
        return mWebMakeTable;
    }


}
