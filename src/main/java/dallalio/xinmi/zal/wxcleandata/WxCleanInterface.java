/*
 * A contract between a screen and its worker. CleanPerBack declares the operations the screen
 * starts, and CleanView declares the callbacks through which results come back, with both sides
 * passing MyFilesEntity lists.
 */
package dallalio.xinmi.zal.wxcleandata;

import java.util.List;

public interface WxCleanInterface {
    interface CleanView {
        //清理微信顶部数据后的回调
        void cleanWeiXinTitleDataBack();

        //初始化adapter
        void initWxAdapterBack(List<MyFilesEntity> adapterBackList);

        //更新个别数据的回调
        void updateWxTitleDataBck(int receivePosition, MyFilesEntity updateFileEntity);

        //判断是不是删除成功回调
        void deleteDataCallBack(boolean isSuccess);

        /**
         * Delivers the entity list built for the other-file pages.
         */
        void wxOtherFileCallBackData(List<MyFilesEntity> bakcEntityList);

    }

    interface CleanPerBack {
        void beginCleanWeXtitleData(List<MyFilesEntity> adapterPathList);

        void loadWxTitleLjJeFileData();

        void loadWxOtherFileData(int showTypePage);

        /**
         * Takes raw file paths, not entities, so callers pull filePath out of the selected items
         * first.
         */
        void deleteOhterFileListForPath(List<String> deletePathList);

        void initBottomWxViewAdapterData();
    }
}
