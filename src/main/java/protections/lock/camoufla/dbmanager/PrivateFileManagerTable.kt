/*
 * Records private files. Each row keeps the file's display name, its former path, a type number
 * and its current path, and the current path is the lookup key for reads and deletes. Database
 * errors are caught and printed, and callers then get an empty list, null or 0.
 */
package protections.lock.camoufla.dbmanager

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import java.io.File
import java.text.SimpleDateFormat

import dallalio.xinmi.zal.filemanager.FileInfo
import dallalio.xinmi.zal.tools.FileManangerUtils

// 加密文件
class PrivateFileManagerTable(sqlist: SQLiteDatabase) {

	private var mSQLiteDatabase: SQLiteDatabase? = sqlist

	fun insertPrivateFile(name: String, oldPath: String, type: Int, newPath: String) {
		val cvalues = ContentValues()
		try {
			cvalues.put(fileName, name)
			cvalues.put(oldFileAbsPath, oldPath)
			cvalues.put(fileType, type)
			cvalues.put(fileAbsPath, newPath)
			mSQLiteDatabase!!.insert(privateTableName, null, cvalues)
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			cvalues.clear()
		}
	}

	/**
	 * 查询一种类型的加密文件, filePath 是加密后的路径
	 */
	fun queryPrivateFilesForType(type: Int): MutableList<FileInfo> {
		val fileList = ArrayList<FileInfo>()
		var cursor: Cursor? = null
		try {
			// Newest rows come first by _id. The stored name overwrites whatever setFileInfo put
			// in fileName, and the time is the file's last-modified time formatted as
			// year-month-day hour:minute.
			cursor = mSQLiteDatabase!!.query(privateTableName, null, "$fileType =? ", arrayOf(type.toString()), null, null, "_id DESC")
			val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
			while (cursor.moveToNext()) {
				val path = cursor.getString(cursor.getColumnIndex(fileAbsPath))
				val fileInfo = FileInfo()
				FileManangerUtils.setFileInfo(File(path), path, fileInfo)
				fileInfo.fileName = cursor.getString(cursor.getColumnIndex(fileName))
				fileInfo.fileUpdateTime = formatter.format(File(path).lastModified())
				fileInfo.recycleViewType = 1
				fileList.add(fileInfo)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			cursor?.close()
		}
		return fileList
	}

	fun getOldFilePath(newPath: String): String? {
		var cursor: Cursor? = null
		try {
			cursor = mSQLiteDatabase!!.query(privateTableName, arrayOf(oldFileAbsPath), "$fileAbsPath =? ", arrayOf(newPath), null, null, null)
			if (cursor.moveToFirst()) {
				return cursor.getString(0)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			cursor?.close()
		}
		return null
	}

	/**
	 * Returns the number of rows removed, which is 0 when none matched or on error. The file on
	 * disk is not touched here.
	 */
	fun deletePrivateFile(newPath: String): Int {
		try {
			return mSQLiteDatabase!!.delete(privateTableName, "$fileAbsPath =? ", arrayOf(newPath))
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return 0
	}
}
