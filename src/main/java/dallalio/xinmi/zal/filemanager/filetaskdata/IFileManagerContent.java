package dallalio.xinmi.zal.filemanager.filetaskdata;

import android.app.Activity;
import android.net.Uri;

import java.util.List;

import dallalio.xinmi.zal.filemanager.FileInfo;

/**
 * Contract between presenter and view: the view calls IPresenter to start loads, searches and
 * deletes, and results come back through the IView callbacks.
 */
public interface IFileManagerContent {
    //P需要实现的功能
    public interface IPresenter{
        //加载分类文件数据
        public void loadClassFileListDataForPath(Uri uri, int fileType, boolean isLoadMore);
        //加载文件夹数据
        public void loadFileListDataForPath(String path, int selectPosition);
        //删除选中的路径数据
        public void onDeleteSelectDataForFilePathList(List<FileInfo> data);
        //搜索文件或文件夹数据
        public void searchFileOrDirData(List<FileInfo> fileList, String search);
        //加载文件夹比较数据
        public void loadClassFileListDataForCompared(Uri uri, int fileType,boolean isLoadMore);
        //取消线程
        public void onDestroyThread();
        //opencv初始化
        public void initOpenCv(Activity activity);
    }
    //V需要实现的功能
    public interface IView{
        /**
         * isLoadMore is the flag the class-list load was started with: true for a next page added
         * to the list, false for a fresh list.
         */
        public void loadFileClassMessageSuccess(List<FileInfo> list,boolean isLoadMore);
        public void loadFileClassMessageFail(boolean isLoadMore);
        /**
         * scrollPosition is the list position computed for the folder that was loaded.
         */
        public void loadFileListLoadFail(int scrollPosition);
        public void loadFileListLoadSuccess(List<FileInfo> list,int scrollPosition);
        public void loadSearchDataSuccess(List<FileInfo> list);
        public void deleteDataCallBack(boolean isSuccesss);
    }
}
