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
        public void loadClassFileListDataForPath(Uri path, int fileType, boolean isPresent);
        //加载文件夹数据
        public void loadFileListDataForPath(String path, int fileType);
        //删除选中的路径数据
        public void onDeleteSelectDataForFilePathList(List<FileInfo> data);
        //搜索文件或文件夹数据
        public void searchFileOrDirData(List<FileInfo> fileList, String search);
        //加载文件夹比较数据
        public void loadClassFileListDataForCompared(Uri path, int fileType,boolean isPresent);
        //取消线程
        public void onDestroyThread();
        //opencv初始化
        public void initOpenCv(Activity activity);
    }
    //V需要实现的功能
    public interface IView{
        /**
         * The compared flag lets one view tell compared class-list results apart from plain
         * class-list results.
         */
        public void loadFileClassMessageSuccess(List<FileInfo> list,boolean compared);
        public void loadFileClassMessageFail(boolean compared);
        /**
         * fileType lets the view match the failure to the folder load it requested.
         */
        public void loadFileListLoadFail(int fileType);
        public void loadFileListLoadSuccess(List<FileInfo> list,int fileType);
        public void loadSearchDataSuccess(List<FileInfo> list);
        public void deleteDataCallBack(boolean isSuccesss);
    }
}
