/*
 * Creates and versions the app's SQLite database through SQLiteOpenHelper, defining four tables:
 * apps, private files, web bookmarks and the tools history. onCreate runs the four CREATE TABLE
 * statements when the database is first created. onUpgrade drops all four tables and calls
 * onCreate again, so any version change discards stored data.
 */
package protections.lock.camoufla.dbmanager

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class UserDBHelper : SQLiteOpenHelper {

	companion object {

		private val APPLOCKNAME = "dallaLioDatabase"

		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which
		 * empties all four tables.
		 */
		private val versonNumber = 1 // 版本号

	}

	constructor(context: Context?) : super(context, APPLOCKNAME, null, versonNumber) {

	}

	override fun onCreate(db: SQLiteDatabase?) {
		// Each statement uses IF NOT EXISTS, so running them again after onUpgrade's drops only
		// recreates the tables.
		db!!.execSQL(createAppTable())
		db.execSQL(createToolsTable())
		db.execSQL(createPrivateFileTable()) // 创建加密文件表
		db.execSQL(createBookMakesTable()) // 创建书签表
	}


	private fun createToolsTable(): String {

		// Column names must match those ToolsHistoryTable reads and writes; _id INTEGER PRIMARY
		// KEY aliases SQLite's rowid, so inserts that omit it get a generated id.
		val builder = " CREATE TABLE IF NOT EXISTS " + toolsTableName + " (\n _id INTEGER PRIMARY KEY,\n " +
		titleShowText + " VARCHAR,\n" +
		contentText + " VARCHAR,\n" +
		fileIntentForUri + " VARCHAR,\n" +
		showTypeIndex + " INTEGER,\n" +
		iconitemPositionId + " INTEGER,\n" +
		usetime + " INTEGER,\n" +
		iconGroupPositionId + " INTEGER" + ");\n" // 创建

		return builder
	}

	/**
	 * 创建网页书签表
	 */
	private fun createBookMakesTable(): String {

		val sql = " CREATE TABLE IF NOT EXISTS " + webMakeTableName + " (\n _id INTEGER PRIMARY KEY,\n " +
		weburl + " VARCHAR" + ");\n"
		return sql
	}

	/**
	 * 创建应用表
	 */

	private fun createAppTable(): String {

		return (" CREATE TABLE IF NOT EXISTS " + appTableName + " (\n _id INTEGER PRIMARY KEY,\n " +
		appnamekey + " VARCHAR,\n" + // 应用名称
		packageNameKey + " VARCHAR,\n" +  // 包名
		appIconKey + " INTEGER,\n" + // 应用图标
		isopenLock + " INTEGER,\n" + // 是否加锁
		isSystemApp + " INTEGER" + // 是否系统应用
 ");\n") // 创建

	}

	/**
	 * 创建私有文件表
	 */

	private fun createPrivateFileTable(): String {

		return (" CREATE TABLE IF NOT EXISTS " + privateTableName + " (\n _id INTEGER PRIMARY KEY,\n " +
		fileName + " VARCHAR,\n" +
		oldFileAbsPath + " VARCHAR,\n" +
		fileType + " INTEGER,\n" +
		fileAbsPath + " VARCHAR" + ");\n") // 创建私有表
	}

	override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

		db!!.execSQL(" DROP TABLE IF EXISTS " + appTableName) // 删除旧版本
		db.execSQL(" DROP TABLE IF EXISTS " + privateTableName) // 加密文件
		db.execSQL(" DROP TABLE IF EXISTS " + webMakeTableName) // 网页私密书签
		db.execSQL(" DROP TABLE IF EXISTS " + toolsTableName) // 首页功能

		// Recreating after the drops leaves empty tables at the new version.
		onCreate(db)
	}


}
