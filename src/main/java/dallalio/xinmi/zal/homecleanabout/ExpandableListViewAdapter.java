/*
 * Draws each group from mGroupList and each group's children from the same index in mChildList. A
 * group's size text is summed from its children every time the row is bound. Until mChildList has
 * an entry for a group, that group shows 扫描中 and reports no children, so the caller can show the
 * groups before the scan ends and add the children later. Taps on a select mark only report the
 * positions; titleIsSelect and bottomIsSelect are never changed here, so the receiver must update
 * them and notify.
 */
package dallalio.xinmi.zal.homecleanabout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.homecleanabout.homecleantask.IExpandItemSelect;
import dallalio.xinmi.zal.tools.FileManangerUtils;
import dallalio.xinmi.zal.tools.WeiXinPathUtils;

/**
 * Groups with their size and a select mark; children are the found files. Both lists are held by
 * reference, the caller fills them and notifies. Taps on a select mark go to IExpandItemSelect.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater mInflater;
    private final List<OnClickGroupEntity> mGroupList;
    private final List<List<OnClickChildEntity>> mChildList;
    private final IExpandItemSelect mIExpandItemSelect;

    public ExpandableListViewAdapter(Context context, List<OnClickGroupEntity> groupList, List<List<OnClickChildEntity>> childList, IExpandItemSelect itemSelect) {
        mInflater = LayoutInflater.from(context);
        mGroupList = groupList;
        mChildList = childList;
        mIExpandItemSelect = itemSelect;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children arrive only when the scan ends.
        if (groupPosition < mChildList.size()) {
            return mChildList.get(groupPosition).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, and hasStableIds returns false, because the same position can
        // hold a different entity after the lists change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused without being inflated again; every field and the listener are
        // set below on each bind, so no value from the row's last use survives.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.homeclean_group_item, parent, false);
        }
        OnClickGroupEntity groupEntity = mGroupList.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.group_title)).setText(groupEntity.titleText);
        TextView sizeText = convertView.findViewById(R.id.group_size);
        // Example: children of 1024 and 2048 bytes give groupSize 3072, which byteToStringUnit
        // formats; a group whose list is present but empty shows the formatted 0.
        if (groupPosition < mChildList.size()) {
            long groupSize = 0L;
            for (OnClickChildEntity childEntity : mChildList.get(groupPosition)) {
                groupSize += childEntity.bottomItemSize;
            }
            sizeText.setText(WeiXinPathUtils.byteToStringUnit(groupSize));
        } else {
            sizeText.setText("扫描中");
        }
        ImageView selectImage = convertView.findViewById(R.id.group_select);
        selectImage.setSelected(groupEntity.titleIsSelect);
        // -1 as the child position marks a tap on the group's own select mark.
        selectImage.setOnClickListener(v -> mIExpandItemSelect.expandItemClickSelect(groupPosition, -1));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.homeclean_child_item, parent, false);
        }
        // The icon is chosen from the file name's extension alone; the file is not opened.
        OnClickChildEntity childEntity = mChildList.get(groupPosition).get(childPosition);
        ((ImageView) convertView.findViewById(R.id.child_icon)).setImageResource(
                FileManangerUtils.getResourceForFileType(FileManangerUtils.getExtFromFilename(childEntity.bottomFileName)));
        ((TextView) convertView.findViewById(R.id.child_name)).setText(childEntity.bottomFileName);
        ((TextView) convertView.findViewById(R.id.child_size)).setText(WeiXinPathUtils.byteToStringUnit(childEntity.bottomItemSize));
        ImageView selectImage = convertView.findViewById(R.id.child_select);
        selectImage.setSelected(childEntity.bottomIsSelect);
        // The lambda captures this bind's positions, and a new listener replaces the old one on
        // every bind, so a recycled view reports its current row.
        selectImage.setOnClickListener(v -> mIExpandItemSelect.expandItemClickSelect(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child-click listener.
        return true;
    }
}
