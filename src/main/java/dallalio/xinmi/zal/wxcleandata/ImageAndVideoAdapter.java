/*
 * A RecyclerView adapter over a list of MyFilesEntity in which each entry is either a title row
 * (time text and size text) or a content row. A content row shows the image at filePath through
 * Glide and has a selection icon. getItemViewType returns each entry's fileRecycleItemType, and
 * both onCreateViewHolder and onBindViewHolder switch on that value, so the holder casts always
 * match. A click on a content row reports the position stored in the row's tag to the
 * IRecycleViewItemClick. The list is the caller's own, so the caller must notify the adapter after
 * changing it.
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

public class ImageAndVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final List<MyFilesEntity> mAdapterList;
    private final LayoutInflater layoutInflater;
    private final IRecycleViewItemClick mIRecycleViewItemClick;

    public ImageAndVideoAdapter(Context context, List<MyFilesEntity> adapterList, IRecycleViewItemClick iRecycleViewItemClick) {
        layoutInflater = LayoutInflater.from(context);
        mAdapterList = adapterList;
        mIRecycleViewItemClick = iRecycleViewItemClick;
    }

    /**
     * The tag is the position set at bind time. Only content rows get this listener, so title rows
     * never report clicks.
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
        // Any view type other than the title type gets the content layout.
        if (viewType == AppTools.IMAGEFILEADAPTERTITLETYPE) {
            View view = layoutInflater.inflate(R.layout.imagevideo_titles_item, null);
            return new ImageVideoTitleHolderView(view);
        }
        View view = layoutInflater.inflate(R.layout.imagevideo_content_item, null);
        view.setOnClickListener(this);
        return new ImageVideoContentHolderView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyFilesEntity filesEntity = mAdapterList.get(position);
        if (filesEntity.fileRecycleItemType == AppTools.IMAGEFILEADAPTERTITLETYPE) {
            ImageVideoTitleHolderView holderView = (ImageVideoTitleHolderView) holder;
            holderView.mShowTimeText.setText(filesEntity.showFileUpdateTime);
            holderView.mEndShowFileSize.setText(filesEntity.fileShowSizeText);
        } else {
            ImageVideoContentHolderView holderView = (ImageVideoContentHolderView) holder;
            // The static edit-mode flag is read only at bind time, so toggling it takes effect
            // only once rows are bound again, for example after notifyDataSetChanged.
            if (AppTools.FILEEDITMODLE) {
                holderView.mItemStatusIcon.setVisibility(View.VISIBLE);
                holderView.mItemStatusIcon.setSelected(filesEntity.isSelect);
            }else {
                holderView.mItemStatusIcon.setVisibility(View.GONE);
            }

            // Bound to the application context, so loads are not tied to an activity's lifecycle.
            // A failed load shows loadimage_fail.
            Glide.with(Objects.requireNonNull(MainContextKt.getMyapplications())).load(filesEntity.filePath).error(R.drawable.loadimage_fail).into(holderView.mShowMainFileIcon);
            // Overwritten on every rebind, so after a recycle the tag always carries the row's
            // current position.
            holderView.itemView.setTag(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapterList.get(position).fileRecycleItemType;
    }

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    static class ImageVideoTitleHolderView extends RecyclerView.ViewHolder {
        private final TextView mShowTimeText;
        private final TextView mEndShowFileSize;

        public ImageVideoTitleHolderView(@NonNull View itemView) {
            super(itemView);
            mShowTimeText = itemView.findViewById(R.id.show_time_text);
            mEndShowFileSize = itemView.findViewById(R.id.end_show_size_text);
        }
    }

    static class ImageVideoContentHolderView extends RecyclerView.ViewHolder {
        private final ImageView mShowMainFileIcon,mItemStatusIcon;

        public ImageVideoContentHolderView(@NonNull View itemView) {
            super(itemView);
            mShowMainFileIcon = itemView.findViewById(R.id.show_image);
            mItemStatusIcon = itemView.findViewById(R.id.edit_select_image);
        }
    }

}
