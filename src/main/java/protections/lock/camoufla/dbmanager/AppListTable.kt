/*
 * Table and column names for the app's SQLite tables, plus the app-lock table's queries.
 * AppListTable works on a database handed in by its creator and stores the lock flag as 1 or 0 in
 * isOpenLock, while the queries match the text "1". Errors are caught, so callers get an empty set
 * or false instead of an exception.
 */
package protections.lock.camoufla.dbmanager

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import protections.lock.camoufla.applock.AppLockEntity

// 应用表
const val appTableName = "appLockTable"
const val appnamekey = "appName"
const val packageNameKey = "packageName"
const val appIconKey = "appIcon"
const val isopenLock = "isOpenLock"
const val isSystemApp = "isSystemApp"

// 首页功能表
const val toolsTableName = "toolsHistoryTable"
const val titleShowText = "titleShowText"
const val contentText = "contentText"
const val fileIntentForUri = "fileIntentForUri"
const val showTypeIndex = "showTypeIndex"
const val iconitemPositionId = "iconItemPositionId"
const val iconGroupPositionId = "iconGroupPositionId"
const val usetime = "useTime"

// 网页书签表
const val webMakeTableName = "webMakeTable"
const val weburl = "webUrl"

// 私有文件表
const val privateTableName = "privateFileTable"
const val fileName = "fileName"
const val oldFileAbsPath = "oldFileAbsPath"
const val fileType = "fileType"
const val fileAbsPath = "fileAbsPath"

// 应用加锁表
class AppListTable(sqlist: SQLiteDatabase) {

	private var mSQLiteDatabase: SQLiteDatabase? = sqlist

	/**
	 * 加锁的包名
	 */
	fun queryAllLockPackageNames(): MutableSet<String> {
		val lockPackages = HashSet<String>()
		var cursor: Cursor? = null
		try {
			// Only rows whose flag is 1 are read. A package with several such rows appears once
			// because the result is a set.
			cursor = mSQLiteDatabase!!.query(appTableName, arrayOf(packageNameKey), "$isopenLock =? ", arrayOf("1"), null, null, null)
			while (cursor.moveToNext()) {
				lockPackages.add(cursor.getString(0))
			}
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			cursor?.close()
		}
		return lockPackages
	}

	fun isLockApp(packageName: String): Boolean {
		var cursor: Cursor? = null
		try {
			cursor = mSQLiteDatabase!!.query(appTableName, arrayOf(packageNameKey), "$packageNameKey =? AND $isopenLock =? ",
			arrayOf(packageName, "1"), null, null, null)
			// True if at least one locked row matches; a query error counts as unlocked.
			return cursor.count > 0
		} catch (e: Exception) {
			return false
		} finally {
			cursor?.close()
		}
	}

	/**
	 * 先更新加锁状态，没有这一行时插入
	 */
	fun updateOrInsertAppLock(entity: AppLockEntity) {
		val values = ContentValues()
		try {
			// The lock flag is the only value in the update, so an existing row keeps its name,
			// icon and system flag.
			values.put(isopenLock, if (entity.appIsLock) 1 else 0)
			val rows = mSQLiteDatabase!!.update(appTableName, values, "$packageNameKey =? ", arrayOf(entity.packageName))
			// When no row was updated, the same values plus the remaining columns are inserted, so
			// each package gets its row on its first change.
			if (rows <= 0) {
				values.put(appnamekey, entity.appName)
				values.put(packageNameKey, entity.packageName)
				values.put(appIconKey, entity.appIconId)
				values.put(isSystemApp, if (entity.isSystemApp) 1 else 0)
				mSQLiteDatabase!!.insert(appTableName, null, values)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			values.clear()
		}
	}

}
