/*
 * The same title/content RecyclerView scheme as ImageAndVideoAdapter, used here for general files.
 * A content row shows itemDetailText and showTowFileUpdatTime, and its icon is the drawable
 * resource in fileTypeResource rather than an image from the file path. Row type comes from
 * fileRecycleItemType. A click on a content row reports its bound position to
 * IRecycleViewItemClick, and the global flag AppTools.FILEEDITMODLE controls whether the selection
 * icon is shown.
 */
package dallalio.xinmi.zal.wxcleandata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Objects;

import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.interfaces.IRecycleViewItemClick;
import dallalio.xinmi.zal.tools.AppTools;

import protections.lock.camoufla.utils.MainContextKt;

public class OtehrFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final List<MyFilesEntity> mAdapterList;
    private final LayoutInflater layoutInflater;
    private final IRecycleViewItemClick mIRecycleViewItemClick;

    public OtehrFileAdapter(Context context, List<MyFilesEntity> adapterList, IRecycleViewItemClick iRecycleViewItemClick) {
        layoutInflater = LayoutInflater.from(context);
        mAdapterList = adapterList;
        mIRecycleViewItemClick = iRecycleViewItemClick;
    }

    /**
     * Only content rows carry this listener, and their tag is the position from the last bind.
     */
    @Override
    public void onClick(View v) {
        if (mIRecycleViewItemClick != null) {
            mIRecycleViewItemClick.recycleItemClick((Integer) v.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than the title type is treated as a content row.
        if (viewType == AppTools.IMAGEFILEADAPTERTITLETYPE) {
            View view = layoutInflater.inflate(R.layout.imagevideo_titles_item, null);
            return new ImageVideoTitleHolderView(view);
        } else {
            View view = layoutInflater.inflate(R.layout.recycle_otehrfile_item, null);
            view.setOnClickListener(this);
            return new OtherContentHolderView(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyFilesEntity filesEntity = mAdapterList.get(position);
        // Matches getItemViewType, so the holder created for this position has the type the cast
        // expects.
        if (filesEntity.fileRecycleItemType == AppTools.IMAGEFILEADAPTERTITLETYPE) {
            ImageVideoTitleHolderView holderView = (ImageVideoTitleHolderView) holder;
            holderView.mShowTimeText.setText(filesEntity.showFileUpdateTime);
            holderView.mEndShowFileSize.setText(filesEntity.fileShowSizeText);
        } else {
            OtherContentHolderView holderView = (OtherContentHolderView) holder;
            // Read at bind time, so switching edit mode needs a rebind before the icons appear or
            // disappear.
            if (AppTools.FILEEDITMODLE) {
                holderView.mItemStatusIcon.setVisibility(View.VISIBLE);
                holderView.mItemStatusIcon.setSelected(filesEntity.isSelect);
            }else {
                holderView.mItemStatusIcon.setVisibility(View.GONE);
            }
            holderView.mFileNameText.setText(filesEntity.itemDetailText);
            holderView.mFileTwoTime.setText(filesEntity.showTowFileUpdatTime);
            // Loads an int resource id, not a file. A load failure falls back to loadimage_fail.
            Glide.with(Objects.requireNonNull(MainContextKt.getMyapplications())).load(filesEntity.fileTypeResource).error(R.drawable.loadimage_fail).into(holderView.mDefaultIcon);
            holderView.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapterList.get(position).fileRecycleItemType;
    }

    /**
     * The selection icon here uses the end_select_image id, not the edit_select_image id used by
     * the image adapter.
     */
    static class OtherContentHolderView extends RecyclerView.ViewHolder {
        private final ImageView mDefaultIcon;
        private final TextView mFileNameText, mFileTwoTime;
        private final ImageView mItemStatusIcon;

        OtherContentHolderView(@NonNull View itemView) {
            super(itemView);
            mDefaultIcon = itemView.findViewById(R.id.defviewicon);
            mFileNameText = itemView.findViewById(R.id.filename);
            mFileTwoTime = itemView.findViewById(R.id.filetwotime);
            mItemStatusIcon = itemView.findViewById(R.id.end_select_image);
        }
    }

    /**
     * A separate copy of the title holder in ImageAndVideoAdapter, bound to the same layout and
     * view ids.
     */
    static class ImageVideoTitleHolderView extends RecyclerView.ViewHolder {
        private final TextView mShowTimeText;
        private final TextView mEndShowFileSize;

        ImageVideoTitleHolderView(@NonNull View itemView) {
            super(itemView);
            mShowTimeText = itemView.findViewById(R.id.show_time_text);
            mEndShowFileSize = itemView.findViewById(R.id.end_show_size_text);
        }
    }
}
