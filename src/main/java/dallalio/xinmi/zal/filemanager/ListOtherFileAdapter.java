/*
 * Binds a list of FileInfo records to a RecyclerView of date title rows and file rows, plus one
 * extra footer row after the data that shows a loading indicator. getItemCount and getItemViewType
 * reserve the last position for the footer (type 3) and otherwise take the row type from each
 * record's recycleViewType. onCreateViewHolder and onBindViewHolder switch on that type to pick
 * the layout and the holder. File rows carry their bound position as a view tag, which onClick and
 * onLongClick read back to report taps to the registered OnItemClickListener.
 */
package dallalio.xinmi.zal.filemanager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.filemanager.filetaskdata.FileIconHelper;
import dallalio.xinmi.zal.tools.FileManangerUtils;

import protections.lock.camoufla.utils.MainContextKt;

public class ListOtherFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View
    .OnClickListener, View.OnLongClickListener {
  /**
   * Held by reference from the constructor, so the caller's later edits to this list appear on the
   * next notify call.
   */
  private final List<FileInfo> mListData;
  private final LayoutInflater mInflate;
  private OnItemClickListener mOnItemClickListener = null;
  /**
   * Whether the footer row is visible; it is read only when the footer is bound.
   */
  private boolean isLoadingMore = false;
  private final FileIconHelper mFileIconHelper;

  public ListOtherFileAdapter(Activity activity, List<FileInfo> mListData) {
    this.mInflate = LayoutInflater.from(activity);
    this.mListData = mListData;
    this.mFileIconHelper = new FileIconHelper(MainContextKt.getMyapplications());
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    mOnItemClickListener = onItemClickListener;
  }

  /**
   * Sets the footer flag and rebinds only the footer, whose position equals the data size, for
   * example position 5 when there are five records.
   */
  public void loadingMore(boolean isLoading) {
    isLoadingMore = isLoading;
    notifyItemChanged(mListData.size());
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Type 3 is the footer from getItemViewType, 0 is a date title row, and any other value is
    // treated as a file row.
    if (3 == viewType) {
      View view = mInflate.inflate(R.layout.file_loading, parent, false);
      return new FootViewHolder(view);
    } else if (viewType == 0) {
      View view = mInflate.inflate(R.layout.imagevideo_titles_item, null);
      return new ImageVideoTitleHolderView(view);
    } else {
      View view = mInflate.inflate(R.layout.list_other_item, parent, false);
      // Only content rows get the click listeners; title rows and the footer are not clickable.
      view.setOnClickListener(ListOtherFileAdapter.this);
      view.setOnLongClickListener(ListOtherFileAdapter.this);
      return new ListOtherFileAdapter.ContentViewHolder(view);
    }
  }

  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The footer sits at index size, one past the last record, so it is checked before
    // mListData.get, which would otherwise go out of range.
    if (position == mListData.size()) {
      FootViewHolder footViewHolder = (FootViewHolder) holder;
      if (isLoadingMore) {
        footViewHolder.rootView.setVisibility(View.VISIBLE);
      } else {
        footViewHolder.rootView.setVisibility(View.GONE);
      }
    } else {
      //获取当前的文件的data
      FileInfo fileInfo = mListData.get(position);
      // The holder cast relies on getItemViewType having returned this same recycleViewType for
      // the position, so a record's type must not change without a notify call.
      if (fileInfo.recycleViewType == 0) {
        ImageVideoTitleHolderView titleViewHolder = (ImageVideoTitleHolderView) holder;
        titleViewHolder.mShowTimeText.setText(fileInfo.showTitltTimeText);
        titleViewHolder.mEndShowFileSize.setText(fileInfo.fileShowSizeText);
      } else {
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        contentViewHolder.fileNmae.setText(fileInfo.fileName);
        //显示文件的图片信息
        mFileIconHelper.setIcon(fileInfo, contentViewHolder.dirOrFileImage);
        //显示文件的时间信息
        contentViewHolder.fileTimeOrDirSize.setText(fileInfo.fileUpdateTime);
        // Global edit-mode flag: when it is on, each bound file row shows the selection image,
        // marked from its isSelected state.
        if (FileManangerUtils.FILELISTISEDIT) {
          contentViewHolder.mEditImage.setVisibility(View.VISIBLE);
          contentViewHolder.mEditImage.setSelected(fileInfo.isSelected);
        } else {
          contentViewHolder.mEditImage.setVisibility(View.GONE);
        }
        // The bound position becomes the tag that onClick and onLongClick cast back to Integer;
        // only file rows get it, and only file rows have the listeners.
        holder.itemView.setTag(position);
      }
    }
  }

  private void setSelectData(FileInfo fileInfo) {
    fileInfo.isSelected = !fileInfo.isSelected;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // One more than the data for the footer, so an empty list still yields one row, the footer at
    // position 0.
    return mListData.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    if (position == mListData.size()) {
      return 3;
    } else {
      return mListData.get(position).recycleViewType;
    }
  }

  @Override
  public void onClick(View v) {
    if (mOnItemClickListener != null) {
      // Reports the position stored at bind time, not the holder's current adapter position.
      mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
    }
  }

  @Override
  public boolean onLongClick(View v) {
    if (mOnItemClickListener != null) {
      mOnItemClickListener.onLongClick(v, (Integer) v.getTag());
      // Returns false in both branches, so the long press is reported as not consumed.
      return false;
    }
    return false;
  }

  public static interface OnItemClickListener {
    void onItemClick(View v, int position);

    void onLongClick(View v, int position);
  }

  public static class FootViewHolder extends RecyclerView.ViewHolder {
    public View rootView;

    public FootViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView;
    }
  }

  private static class ContentViewHolder extends RecyclerView.ViewHolder {
    private final ImageView dirOrFileImage;
    private final TextView fileNmae;
    private final TextView fileTimeOrDirSize;
    private final ImageView mEditImage;

    private ContentViewHolder(View itemView) {
      super(itemView);
      dirOrFileImage = itemView.findViewById(R.id.file_or_dir_image);
      fileNmae = itemView.findViewById(R.id.file_names);
      fileTimeOrDirSize = itemView.findViewById(R.id.dir_number_or_file_time);
      mEditImage = itemView.findViewById(R.id.edit_image);
    }
  }

  static class ImageVideoTitleHolderView extends RecyclerView.ViewHolder {
    private final TextView mShowTimeText;
    private final TextView mEndShowFileSize;

    public ImageVideoTitleHolderView(View itemView) {
      super(itemView);
      mShowTimeText = itemView.findViewById(R.id.show_time_text);
      mEndShowFileSize = itemView.findViewById(R.id.end_show_size_text);
    }
  }
}
