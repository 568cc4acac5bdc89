/*
 * Lists the saved bookmarks and switches between a browse mode and an edit mode. Browse mode hands
 * the tapped URL to PrivateWebViewActivity and closes this screen. Edit mode turns on multiple
 * choice, so rows can be checked and the checked ones deleted from webMakeTable. mMakeList is
 * reloaded from the database on each mode change, and ListView row positions index straight into
 * it, so the adapter must always be built from the current mMakeList.
 */
package protections.lock.camoufla

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import dallalio.xinmi.zal.BaseActivity
import dallalio.xinmi.zal.R

import protections.lock.camoufla.dbmanager.MyDataBaseMessage
import protections.lock.camoufla.privatewebviews.WebMakeEntity

/**
 * 书签: a tap opens the page in the private browser; in edit mode the checked rows can be deleted.
 */
class BookMakActivity : BaseActivity() {

    private lateinit var mListView: ListView
    private lateinit var mEmptyText: TextView
    private lateinit var mEditText: TextView
    private lateinit var mDeleteBtn: TextView
    private var mMakeList: MutableList<WebMakeEntity> = mutableListOf()
    private var isEditing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmake)
        mListView = findViewById(R.id.bookmake_list)
        mEmptyText = findViewById(R.id.bookmake_empty)
        mEditText = findViewById(R.id.bookmake_edit)
        mDeleteBtn = findViewById(R.id.bookmake_delete)
        findViewById<View>(R.id.bookmake_back).setOnClickListener { finish() }
        mListView.setOnItemClickListener { _, _, position, _ ->
            // In edit mode the ListView itself toggles the row's check mark.
            if (!isEditing) {
                val webIntent = Intent(this, PrivateWebViewActivity::class.java)
                webIntent.putExtra("make_url", mMakeList[position].webUrl)
                webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(webIntent)
                finish()
            }
        }
        mEditText.setOnClickListener { setEditMode(!isEditing) }
        mDeleteBtn.setOnClickListener {
            // Relies on index i of mMakeList being adapter row i, which holds because loadMakeData
            // builds the adapter from this same list.
            val selectList = mMakeList.filterIndexed { index, _ -> mListView.isItemChecked(index) }.toMutableList()
            if (selectList.isEmpty()) {
                Toast.makeText(this, "请选择书签", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            MyDataBaseMessage.getInstance().webMakeTable.deleteWebMakeForList(selectList)
            // Leaving edit mode also reloads from the database, so the deleted rows disappear from
            // the list.
            setEditMode(false)
        }
        loadMakeData()
    }

    private fun setEditMode(editing: Boolean) {
        isEditing = editing
        mEditText.text = if (editing) "取消编辑" else "编辑"
        mDeleteBtn.visibility = if (editing) View.VISIBLE else View.GONE
        // Choices are cleared before the mode and the list change, so checks left from the old
        // list cannot mark rows of the reloaded one.
        mListView.clearChoices()
        mListView.choiceMode = if (editing) AbsListView.CHOICE_MODE_MULTIPLE else AbsListView.CHOICE_MODE_NONE
        loadMakeData()
    }

    private fun loadMakeData() {
        mMakeList = MyDataBaseMessage.getInstance().webMakeTable.getAllWebMakeData()
        // The multiple-choice row layout shows the check box that edit mode toggles; the plain
        // layout has none.
        val itemLayout = if (isEditing) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_1
        mListView.adapter = ArrayAdapter(this, itemLayout, mMakeList.map { it.webUrl })
        mEmptyText.visibility = if (mMakeList.isEmpty()) View.VISIBLE else View.GONE
    }
}
