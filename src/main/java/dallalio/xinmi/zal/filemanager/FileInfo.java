package dallalio.xinmi.zal.filemanager;

import android.net.Uri;

/**
 * Plain data holder shared by the file lists; adapters read and write its public fields directly.
 */
public class FileInfo {
    public String fileName; /* 文件名字 */
    public String filePath; /* 文件路径 */
    public boolean IsDir; /* 是否为目录 */
    public int Count; /* 包含的文件数 */
    public long fileSize; /* 文件大小 */
    public long dbId; /*对应SQLite中的ID*/
    public String fileSuffix; /* 文件后缀名 */
    public long ModifiedDate; /* 文件最后修改日期 */
    public boolean canRead;
    public boolean canWrite;
    public boolean isHidden;
    public int comperSize;//后面做了拓展 用来升每个文件大小的序排列
    //相对于分页的文件夹或者文件信息
    public int fileNumber;
    public int dirNumber;
    /**
     * The adapters reserve view type 3 for their footer row, so list items must not use that
     * value.
     */
    public int recycleViewType; //recycleview中的布局显示类型0为只显示日期的类型1为真正的content类型
    public String showTitltTimeText;//只显示的时间类型
    public int showContentType;//决定recyclerview中title显示文件夹 还是 image
    public String fileDisplayName;//文件显示的名称
    public double comparedSize;//进行程序和系统相册等比较之后得到的文件的大小
    public String fileUpdateTime; //刷新之后重新得到的文件夹的时间
    public String fileShowSize;//得到的文件的格式化后的显示的大小
    public Uri fileUri;//文件的uri
    /**
     * Shown in title rows; it keeps "1.3B" until a real value is assigned.
     */
    public String fileShowSizeText="1.3B";//文件的大小
    /**
     * In edit mode, adapters use this to set the selected state of the row's edit image.
     */
    public boolean isSelected = false;//是否处于选中状态
    public boolean isMainItemFile = false;//当前的item 是否被选中
    public int searchKeyBeginPosition = -1;//搜索的关键字段的开始的位置
    public int searchKeyEndPosition;//搜索的关键字段的结束的位置
    public boolean isDeleteData = false;//是否需要从SQLite数据库删除
    public boolean isCollection = false;//是否是收藏的文件
}
