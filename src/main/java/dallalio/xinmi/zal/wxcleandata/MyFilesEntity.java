/*
 * A mutable, Serializable record for one list row or file. It holds a path, display texts, size
 * and time both raw and formatted, a selection flag and the row type that the adapters use to pick
 * layouts.
 */
package dallalio.xinmi.zal.wxcleandata;

import java.io.Serializable;
import java.util.List;

public class MyFilesEntity implements Serializable {
    public int itemId;
    public int fileTypeResource;
    public String filePath;
    public String itemDetailText;
    public List<String> fileItemPathList;
    public boolean isSelect;
    public int fileType;
    public long fileUpdateTime;
    public String showFileUpdateTime = "";
    public String showTowFileUpdatTime = "";
    public long fileSize;
    /**
     * Starts as "0B", the same text byteToStringUnit gives for a zero size.
     */
    public String fileShowSizeText = "0B";
    public int fileRecycleItemType;
    public int fiteRecycleItemType;
    public int showContentType;
    public int topIcon;
    public String showTypeText;
}
