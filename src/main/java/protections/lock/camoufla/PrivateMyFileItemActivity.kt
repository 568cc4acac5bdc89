/*
 * Runs a media vault screen for one file type in two modes. In vault mode the list comes from
 * privateFileTable, and a tap opens a file or, with FILELISTISEDIT on, selects it for restoring to
 * the path recorded in the table. In choosing mode SdCardFileImpl pages through the MediaStore
 * entries of the type and reports to the IView callbacks; selected files are renamed into the
 * private folder, recorded in the table and removed from MediaStore. Every move or restore ends in
 * showPrivateFiles, which re-reads the table and returns to vault mode.
 */
package protections.lock.camoufla

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import java.io.File

import dallalio.xinmi.zal.BaseActivity
import dallalio.xinmi.zal.R
import dallalio.xinmi.zal.ShowImage
import dallalio.xinmi.zal.allview.ToastView
import dallalio.xinmi.zal.dialogview.MyAllFileRecycleView
import dallalio.xinmi.zal.filemanager.FileInfo
import dallalio.xinmi.zal.filemanager.VideoAndImageAdapter
import dallalio.xinmi.zal.filemanager.filetaskdata.IFileManagerContent
import dallalio.xinmi.zal.filemanager.filetaskdata.SdCardFileImpl
import dallalio.xinmi.zal.tools.FileManangerUtils

import protections.lock.camoufla.dbmanager.MyDataBaseMessage
import protections.lock.camoufla.utils.getPrivateFileDirPath
import protections.lock.camoufla.utils.intentclasskey

/**
 * 私密照片或视频 ("classkey" 0 or 1): lists the hidden files of the type, chooses MediaStore files
 * to move into getPrivateFileDirPath(), opens a hidden file and restores chosen ones to their old
 * path.
 */
class PrivateMyFileItemActivity : BaseActivity(), IFileManagerContent.IView {

    /**
     * FileManangerUtils.IMAGES or VIDEOS; it picks the MediaStore collection, the titles and the
     * table rows that are read.
     */
    private var mFileType = FileManangerUtils.IMAGES
    private lateinit var mTitleText: TextView
    private lateinit var mRightText: TextView
    private lateinit var mBottomBtn: TextView
    private lateinit var mEmptyText: TextView
    private lateinit var mRecyclerView: MyAllFileRecycleView
    private lateinit var mAdapter: VideoAndImageAdapter
    /**
     * The adapter is built on this same list, so the list is changed in place and followed by a
     * notify call instead of being replaced.
     */
    private val mFileInfoList: MutableList<FileInfo> = ArrayList()
    private lateinit var mBackTask: SdCardFileImpl
    // true while the MediaStore files of the type are listed for choosing
    private var isChoosing = false
    /**
     * Set true by each successful page and false by a failure. Together with isReshIng it decides
     * whether scrolling to the bottom loads another page.
     */
    private var hasNextPage = false
    /**
     * True while a page request is running, so repeated bottom callbacks start only one request.
     */
    private var isReshIng = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.private_file_item_layout)
        mFileType = intent.getIntExtra(intentclasskey, FileManangerUtils.IMAGES)
        mTitleText = findViewById(R.id.private_title)
        mRightText = findViewById(R.id.private_right_text)
        mBottomBtn = findViewById(R.id.private_bottom_btn)
        mEmptyText = findViewById(R.id.private_empty_text)
        mRecyclerView = findViewById(R.id.private_recycleview)
        mBackTask = SdCardFileImpl(this)
        findViewById<View>(R.id.private_back).setOnClickListener { finish() }

        val manager = GridLayoutManager(this, 3)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The footer row and the date titles take the whole row.
                return if (position == mFileInfoList.size || mFileInfoList[position].recycleViewType == 0) 3 else 1
            }
        }
        mRecyclerView.layoutManager = manager
        mAdapter = VideoAndImageAdapter(this, mFileInfoList)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : VideoAndImageAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                val fileInfo = mFileInfoList[position]
                // FILELISTISEDIT is static and outlives this screen, so showPrivateFiles and
                // onDestroy set it back to false.
                if (FileManangerUtils.FILELISTISEDIT) {
                    fileInfo.isSelected = !fileInfo.isSelected
                    mAdapter.notifyDataSetChanged()
                } else {
                    openPrivateFile(fileInfo)
                }
            }

            override fun onLongClick(v: View, position: Int) {
            }
        })
        mRecyclerView.setOnBottomCallback {
            // Only choosing mode pages; the vault list is read whole from the table.
            if (isChoosing && hasNextPage && !isReshIng) {
                isReshIng = true
                mAdapter.loadingMore(true)
                mBackTask.loadClassFileListDataForPath(getMediaUri(), mFileType, true)
            }
        }
        mRightText.setOnClickListener {
            // In choosing mode this is the cancel action and returns to the vault list. Otherwise
            // it flips edit mode without reloading.
            if (isChoosing) {
                showPrivateFiles()
            } else {
                FileManangerUtils.FILELISTISEDIT = !FileManangerUtils.FILELISTISEDIT
                updateViews()
            }
        }
        // One button serves three actions by mode: encrypt the selected files while choosing,
        // restore them in edit mode, otherwise start choosing.
        mBottomBtn.setOnClickListener {
            if (isChoosing) {
                hideSelectFiles()
            } else if (FileManangerUtils.FILELISTISEDIT) {
                restoreSelectFiles()
            } else {
                chooseFiles()
            }
        }
        showPrivateFiles()
    }

    private fun getMediaUri(): Uri {
        return if (FileManangerUtils.VIDEOS == mFileType) MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        else MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
    }

    private fun updateViews() {
        val isVideo = FileManangerUtils.VIDEOS == mFileType
        if (isChoosing) {
            mTitleText.text = if (isVideo) "选择视频" else "选择照片"
            mRightText.text = "取消"
            mBottomBtn.text = "加密"
        } else {
            mTitleText.text = if (isVideo) "视频保险箱" else "照片保险箱"
            mRightText.text = if (FileManangerUtils.FILELISTISEDIT) "取消编辑" else "编辑"
            mBottomBtn.text = if (FileManangerUtils.FILELISTISEDIT) "恢复" else "添加"
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun showPrivateFiles() {
        isChoosing = false
        FileManangerUtils.FILELISTISEDIT = false
        mFileInfoList.clear()
        mFileInfoList.addAll(MyDataBaseMessage.getInstance().privateFileTable.queryPrivateFilesForType(mFileType))
        mEmptyText.text = "保险箱里还没有文件"
        mEmptyText.visibility = if (mFileInfoList.isEmpty()) View.VISIBLE else View.GONE
        updateViews()
    }

    private fun chooseFiles() {
        isChoosing = true
        // Edit mode is on while choosing, so item taps toggle selection instead of opening a file.
        FileManangerUtils.FILELISTISEDIT = true
        // Kept false until the first page arrives, so a bottom scroll cannot ask for a second page
        // before the first one.
        hasNextPage = false
        mFileInfoList.clear()
        mEmptyText.visibility = View.GONE
        updateViews()
        // False asks for the first page; the result comes back in loadFileClassMessageSuccess or
        // loadFileClassMessageFail.
        mBackTask.loadClassFileListDataForPath(getMediaUri(), mFileType, false)
    }

    private fun openPrivateFile(fileInfo: FileInfo) {
        val showIntent = Intent(this, ShowImage::class.java)
        showIntent.putExtra(if (FileManangerUtils.VIDEOS == mFileType) "videos" else "images", fileInfo.filePath)
        startActivity(showIntent)
    }

    private fun hideSelectFiles() {
        // Rows of type 1 are files; date title rows of type 0 are left out even if marked.
        val selectList = mFileInfoList.filter { 1 == it.recycleViewType && it.isSelected }
        if (selectList.isEmpty()) {
            ToastView.getInstance().showUtilsToast(R.string.select_files)
            return
        }
        val privateDir = getPrivateFileDirPath()
        for (fileInfo in selectList) {
            var newPath = FileManangerUtils.makePath(privateDir, fileInfo.fileName)
            // On a name clash the moved file gets a millisecond prefix, so a.jpg becomes
            // <millis>_a.jpg and an earlier hidden file is not replaced.
            if (File(newPath).exists()) {
                newPath = FileManangerUtils.makePath(privateDir, System.currentTimeMillis().toString() + "_" + fileInfo.fileName)
            }
            if (FileManangerUtils.renameFile(fileInfo.filePath, newPath)) {
                // The table row and the MediaStore removal happen only after a successful rename.
                // A failed rename leaves the file where it was, with no record.
                MyDataBaseMessage.getInstance().privateFileTable.insertPrivateFile(fileInfo.fileName, fileInfo.filePath, mFileType, newPath)
                mBackTask.deleteSystemImageDb(getMediaUri(), fileInfo.filePath)
            }
        }
        showPrivateFiles()
    }

    private fun restoreSelectFiles() {
        val selectList = mFileInfoList.filter { it.isSelected }
        if (selectList.isEmpty()) {
            ToastView.getInstance().showUtilsToast(R.string.select_files)
            return
        }
        val privateFileTable = MyDataBaseMessage.getInstance().privateFileTable
        for (fileInfo in selectList) {
            // Files with no recorded old path are skipped.
            val oldFile = File(privateFileTable.getOldFilePath(fileInfo.filePath) ?: continue)
            oldFile.parentFile?.mkdirs()
            // A file now at the old path is not overwritten; the hidden one stays in the vault.
            if (!oldFile.exists() && FileManangerUtils.renameFile(fileInfo.filePath, oldFile.absolutePath)) {
                privateFileTable.deletePrivateFile(fileInfo.filePath)
                // Asks the media scanner to index the restored file so it appears in MediaStore
                // again.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(oldFile)))
            }
        }
        showPrivateFiles()
    }

    override fun loadFileClassMessageSuccess(list: List<FileInfo>, isLoadMore: Boolean) {
        // Callbacks may come from the loader's thread, so the list and view changes are posted to
        // the UI thread.
        runOnUiThread {
            isReshIng = false
            hasNextPage = true
            mAdapter.loadingMore(false)
            // A page that arrives after choosing was cancelled is dropped, so it cannot mix into
            // the vault list.
            if (isChoosing) {
                if (!isLoadMore) {
                    // A first page replaces the list; a later page is appended to it.
                    mFileInfoList.clear()
                }
                mFileInfoList.addAll(list)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun loadFileClassMessageFail(isLoadMore: Boolean) {
        runOnUiThread {
            isReshIng = false
            hasNextPage = false
            mAdapter.loadingMore(false)
            // Only a failed first page shows the empty message; a failed later page just stops
            // paging.
            if (isChoosing && !isLoadMore) {
                mEmptyText.text = "没有可以加密的文件"
                mEmptyText.visibility = View.VISIBLE
            }
        }
    }

    override fun loadFileListLoadFail(scrollPosition: Int) {
    }

    override fun loadFileListLoadSuccess(list: List<FileInfo>, scrollPosition: Int) {
    }

    override fun loadSearchDataSuccess(list: List<FileInfo>) {
    }

    override fun deleteDataCallBack(isSuccesss: Boolean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        FileManangerUtils.FILELISTISEDIT = false
        mBackTask.onDestroyThread()
    }
}
