package dallalio.xinmi.zal.homecleanabout.homecleantask;

import java.util.List;

import dallalio.xinmi.zal.homecleanabout.OnClickChildEntity;
import dallalio.xinmi.zal.homecleanabout.OnClickGroupEntity;

/**
 * Junk clean contract: HomeCleanBackTaskData scans and deletes, HomeCleanBackView gets the results
 * (the groups on the caller's thread, the scan and delete results from a worker thread).
 */
public interface IHomePagerCleanDao {
    interface HomeCleanBackView {
        //组数据
        void initGroupViewCallBack(List<OnClickGroupEntity> groupEntities);

        //扫描完成的子数据，与组一一对应
        void refReshChildViewBack(List<List<OnClickChildEntity>> childEntities);

        //正在扫描的路径
        void scannerViewCallBack(String fileDir);

        //扫描到的文件大小
        void scannerFileSizeBack(long fileSize);

        //已清理大小，总的清理大小
        void cleanProgressBarSize(long progressSize, long allSize);

        void deleteDataCallBack(boolean isDelete);
    }

    interface HomeCleanBackTaskData {
        void initListViewGroputData();

        void beginScannerDirFile(List<OnClickGroupEntity> groupEntities);

        void beginDeleteListData(List<OnClickChildEntity> deleteList);

        void destroyThread();
    }
}
