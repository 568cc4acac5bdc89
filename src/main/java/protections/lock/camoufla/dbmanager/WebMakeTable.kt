/*
 * Stores web bookmark URLs in a one-column table over the database passed in. Insertion, exact-URL
 * lookup, a full listing and deletion of a list of entries are separate calls. Insertion does not
 * check for an existing URL; getOneWebMakeData is the existence check. Exceptions are caught, and
 * each method falls back to its default result.
 */
package protections.lock.camoufla.dbmanager

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import protections.lock.camoufla.privatewebviews.WebMakeEntity

// 网页书签
class WebMakeTable(sqlist: SQLiteDatabase) {

	private var mSQLiteDatabase: SQLiteDatabase? = sqlist
	/**
	 * Lock object held only by getOneWebMakeData; the other methods do not synchronize on it.
	 */
	private val obj = Any()

	fun insertOneWebMakeData(newWebMakeEntity: WebMakeEntity) {
		val cvalues = ContentValues()
		try {
			cvalues.put(weburl, newWebMakeEntity.webUrl)

			mSQLiteDatabase!!.insert(webMakeTableName, null, cvalues)
		} catch (e: Exception) {

		} finally {
			cvalues.clear()
		}
	}

	fun getOneWebMakeData(urlAddress: String): Boolean {
		synchronized(obj) {
			var cursorBk: Cursor? = null
			try {
				cursorBk = mSQLiteDatabase!!.query(webMakeTableName, null, weburl + " =? ", arrayOf(urlAddress), null,
				null, null, null)
				if (cursorBk != null && cursorBk.count > 0) {
					// Any row with the exact URL counts as a match; a query failure also reports
					// false.
					return true
				} else {
					return false
				}
			} catch (e: Exception) {
				return false
			} finally {
				cursorBk?.close()
			}

		}
	}

	fun getAllWebMakeData(): MutableList<WebMakeEntity> {
		var cursorBk: Cursor? = null
		val makeList = ArrayList<WebMakeEntity>()
		try {

			// There is no ordering clause, so rows come back in whatever order SQLite returns.
			cursorBk = mSQLiteDatabase!!.query(webMakeTableName, null, null, null, null, null, null, null)

			if (cursorBk != null && cursorBk.count > 0) {
				while (cursorBk.moveToNext()) {
					val webMakeEntity = WebMakeEntity()
					webMakeEntity.webUrl = cursorBk.getString(cursorBk.getColumnIndex(weburl))
					makeList.add(webMakeEntity)
				}
			}
		} catch (e: Exception) {

		} finally {
			cursorBk?.close()

		}

		return makeList
	}

	/**
	 * 删除数据了
	 */
	fun deleteWebMakeForList(makeList: MutableList<WebMakeEntity>): Int {
		var result = 0
		try {

			for(makesEntity in makeList) {
				// result is overwritten on each pass, so the return value is the row count of the
				// last entry's delete only. For example, deleting two URLs with counts 1 and 0
				// returns 0, and an empty list returns 0. An exception stops the loop, and the
				// earlier deletes stay applied.
				result = mSQLiteDatabase!!.delete(webMakeTableName, weburl + " =? ", arrayOf(makesEntity.webUrl))
			}

		} catch (e: Exception) {

		}
		return result
	}


}
