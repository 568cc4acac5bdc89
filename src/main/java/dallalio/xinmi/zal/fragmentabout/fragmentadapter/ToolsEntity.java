/*
 * Serializable row data for the tools list; recycleItemType selects title (0), content (1) or
 * divider, and toolitemType defaults to -1.
 */
package dallalio.xinmi.zal.fragmentabout.fragmentadapter;

import java.io.Serializable;

/**
 * 工具页列表数据
 */
public class ToolsEntity implements Serializable {

    public int showToolsIcon;

    public String titleShowText;

    public String contentText;

    public int toolitemType = -1;

    public int fileStyleType;

    public long useTime;
    public String dirFileName;
    public int iconGroupPositionId;
    public int iconItemPositionId;
    public int recycleItemType;
    public String fileIntentForUri;
}
