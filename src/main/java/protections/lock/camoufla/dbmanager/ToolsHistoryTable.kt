/*
 * Keeps a recently-used tools history in an SQLite table keyed by the content-text column, using
 * the database passed to the constructor for every call. insertOrUpdateHistoryData is the main
 * write path: it looks up the key and either refreshes only that row's use time or inserts a full
 * row. queryallToolsHistoryData builds the list for display: a header entry, the stored rows
 * newest first, and a trailing padding entry. When the table is empty it adds a default uninstall
 * entry to the table instead of stored rows. Every method body runs inside a try, so failures are
 * caught there rather than passed to callers.
 */
package protections.lock.camoufla.dbmanager

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

import dallalio.xinmi.zal.fragmentabout.fragmentadapter.ToolsEntity
import dallalio.xinmi.zal.tools.AppTools
import dallalio.xinmi.zal.tools.ScreenTools

class ToolsHistoryTable(sqlist: SQLiteDatabase) {
	/**
	 * Set once from the constructor; each method dereferences it with !!, and a failure there
	 * falls into that method's catch.
	 */
	private var sqliteDataBases: SQLiteDatabase? = sqlist
	// 先查询是否存在 如果存在更新否则插入
	fun insertOrUpdateHistoryData(needInsertData: ToolsEntity) {
		var cursorClick: Cursor? = null
		try {
			// Only the key column is selected because only the match count is read; the key is
			// bound as an argument rather than concatenated into the SQL.
			cursorClick = sqliteDataBases!!.query(toolsTableName, arrayOf(contentText), "$contentText =? ", arrayOf(needInsertData.contentText),
			null, null, null)
			if (cursorClick != null && cursorClick.count > 0) {
				// An existing row keeps its title, icon ids and URI; only its use time moves to
				// now, which lifts it to the top of the newest-first list.
				updateOneToolsHistoryTime(needInsertData.contentText)
			} else {
				insertOneToolsHistoryData(needInsertData)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			cursorClick?.close()
		}

	}

	/**
	 * 插入一条使用historyData
	 */
	private fun insertOneToolsHistoryData(entityData: ToolsEntity) {

		val values = ContentValues()
		try {
			// Style type and URI are written together and only when the URI is non-empty, so
			// entries without a URI leave both columns unset.
			if (!TextUtils.isEmpty(entityData.fileIntentForUri)) {
				values.put(showTypeIndex, entityData.fileStyleType)
				values.put(fileIntentForUri, entityData.fileIntentForUri)
			}
			values.put(titleShowText, entityData.titleShowText)
			values.put(contentText, entityData.contentText)
			// Use time is the current wall-clock millis, not a value from the entity;
			// queryallToolsHistoryData sorts on this column.
			values.put(usetime, System.currentTimeMillis())
			values.put(iconitemPositionId, entityData.iconItemPositionId)
			values.put(iconGroupPositionId, entityData.iconGroupPositionId)
			sqliteDataBases!!.insert(toolsTableName, null, values)
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			values.clear()
		}

	}


	/**
	 * Rewrites every column of the rows whose key equals needUpdateContextText, so the key itself
	 * can change to entityData.contentText, and use time is reset to now. With an empty
	 * fileIntentForUri, the style type and URI columns keep their old values.
	 */
	fun undataAlldatabaseData(entityData: ToolsEntity, needUpdateContextText: String) {

		val values = ContentValues()
		try {
			if (!TextUtils.isEmpty(entityData.fileIntentForUri)) {
				values.put(showTypeIndex, entityData.fileStyleType)
				values.put(fileIntentForUri, entityData.fileIntentForUri)
			}
			values.put(titleShowText, entityData.titleShowText)
			values.put(contentText, entityData.contentText)
			values.put(usetime, System.currentTimeMillis())
			values.put(iconitemPositionId, entityData.iconItemPositionId)
			values.put(iconGroupPositionId, entityData.iconGroupPositionId)
			sqliteDataBases!!.update(toolsTableName, values, "$contentText =? ", arrayOf(needUpdateContextText))
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			values.clear()
		}


	}


	/**
	 * 删除一条historyData
	 */

	fun deleteOneToolsHistoryDataForTitleShowText(contextText: String) {
		try {
			// An empty key skips the delete; otherwise every row with that content text is
			// removed.
			if (!TextUtils.isEmpty(contextText)) {

				sqliteDataBases!!.delete(toolsTableName, "$contentText =? ", arrayOf(contextText))
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * 更新historyData
	 */
	fun updateOneToolsHistoryTime(contextText: String) {
		val values = ContentValues()
		try {
			values.put(usetime, System.currentTimeMillis())
			// Touches every row matching the key; with no match the table is left unchanged.
			sqliteDataBases!!.update(toolsTableName, values, "$contentText =? ", arrayOf(contextText))
		} catch (e: Exception) {
		} finally {
			values.clear()
		}
	}

	/**
	 * 查询全部
	 */
	fun queryallToolsHistoryData(): MutableList<ToolsEntity> {
		var dbdatabaseData: MutableList<ToolsEntity> = ArrayList<ToolsEntity>()
		var cursor: Cursor? = null
		try {
			// All columns are read, newest use time first.
			cursor = sqliteDataBases!!.query(toolsTableName, null, null, null, null, null, usetime + " DESC ")
			val tootitleEntity = ToolsEntity()
			// Added before any rows so the header sits at index 0 of the returned list.
			tootitleEntity.recycleItemType = 0 // 最近使用
			tootitleEntity.titleShowText = "最近使用"
			dbdatabaseData.add(tootitleEntity)

			if (cursor != null && cursor.count > 0) {
				while (cursor.moveToNext()) {

					val needAddData = ToolsEntity()
					needAddData.fileStyleType = cursor.getInt(cursor.getColumnIndex(showTypeIndex))
					needAddData.fileIntentForUri = cursor.getString(cursor.getColumnIndex(fileIntentForUri))
					needAddData.titleShowText = cursor.getString(cursor.getColumnIndex(titleShowText))
					needAddData.contentText = cursor.getString(cursor.getColumnIndex(contentText))
					needAddData.iconItemPositionId = cursor.getInt(cursor.getColumnIndex(iconitemPositionId))
					needAddData.iconGroupPositionId = cursor.getInt(cursor.getColumnIndex(iconGroupPositionId))
					needAddData.recycleItemType = 1
					needAddData.useTime = cursor.getLong(cursor.getColumnIndex(usetime)) // 使用时间
					needAddData.showToolsIcon = ScreenTools.toolsResourceIconId(needAddData.iconGroupPositionId, needAddData.iconItemPositionId)
					needAddData.toolitemType = AppTools.toolsitemType
					// The directory name mirrors the content text for history entries.
					needAddData.dirFileName = needAddData.contentText
					dbdatabaseData.add(needAddData)
				}

			} else {
				// 添加app卸载
				val defaultData = ToolsEntity()
				defaultData.toolitemType = AppTools.toolsitemType
				defaultData.recycleItemType = 1
				defaultData.contentText = "软件卸载"
				defaultData.dirFileName = "软件卸载"
				defaultData.iconItemPositionId = 1
				defaultData.iconGroupPositionId = 0
				defaultData.showToolsIcon = ScreenTools.toolsResourceIconId(defaultData.iconGroupPositionId, defaultData.iconItemPositionId)
				dbdatabaseData.add(defaultData)
				// Storing the default entry here means the next call takes the cursor branch and
				// reads it back, with a use time set at insert.
				insertOneToolsHistoryData(defaultData) // 插入数据
			}

			// Trailing entry of item type 3; for example, two stored rows give a list of four:
			// header, both rows newest first, then this padding entry.
			val padddingEntity = ToolsEntity()
			padddingEntity.recycleItemType = 3
			dbdatabaseData.add(padddingEntity)

		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			cursor?.close()
		}
		// If an exception interrupts the build, the partly filled list is returned as it stands.
		return dbdatabaseData
	}


}
