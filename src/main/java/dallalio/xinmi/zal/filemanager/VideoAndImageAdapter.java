/*
 * Feeds FileInfo records to a RecyclerView as date header rows and media file rows, plus a
 * trailing footer row that appears only while more data is loading. The footer always takes the
 * final position (view type 3). Every other position takes its type from the record's
 * recycleViewType, and onCreateViewHolder and onBindViewHolder switch on that same value to choose
 * layouts and holder classes. File rows store their bound position as a tag and pass taps and long
 * presses, through the adapter itself as listener, to an optional OnItemClickListener.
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

public class VideoAndImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View
    .OnClickListener, View.OnLongClickListener {
  /**
   * The caller's list, kept by reference; edits made to it outside the adapter show only after a
   * notify call.
   */
  private final List<FileInfo> mListData;
  private final LayoutInflater mInflate;
  private OnItemClickListener mOnItemClickListener = null;
  /**
   * Footer visibility flag, consulted only when the last position is bound.
   */
  private boolean isLoadingMore = false;
  private final FileIconHelper mFileIconHelper;

  public VideoAndImageAdapter(Activity activity, List<FileInfo> mListData) {
    this.mInflate = LayoutInflater.from(activity);
    this.mListData = mListData;
    this.mFileIconHelper = new FileIconHelper(MainContextKt.getMyapplications());
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    mOnItemClickListener = onItemClickListener;
  }

  /**
   * Updates the flag and asks RecyclerView to rebind just the footer, which lives at index
   * mListData.size().
   */
  public void loadingMore(boolean isLoading) {
    isLoadingMore = isLoading;
    notifyItemChanged(mListData.size());
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
      // The view type decides the layout: 3 gives the loading footer, 0 gives a date header, and
      // anything else gives a media file row.
      if (3 == viewType) {
        View view = mInflate.inflate(R.layout.file_loading, parent, false);
        return new FootViewHolder(view);
      } else if (viewType == 0) {
        View view = mInflate.inflate(R.layout.imagevideo_titles_item, null);
        return new ImageVideoTitleHolderView(view);
      } else {
        View view = mInflate.inflate(R.layout.video_imge_file_item, parent, false);
        // The click listeners are attached to content rows only. Title and footer rows ignore taps.
        view.setOnClickListener(VideoAndImageAdapter.this);
        view.setOnLongClickListener(VideoAndImageAdapter.this);
        return new VideoAndImageAdapter.ContentViewHolder(view);
      }
  }

  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Checked first because the footer has no backing record; with three records, position 3 is
    // the footer and get(3) would throw.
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
      // The cast below holds only while the record's recycleViewType still equals the type used
      // when the holder was created.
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
        // Shared static edit flag: while it is set, the selection image is shown and its selected
        // state follows fileInfo.isSelected; otherwise the image is hidden.
        if (FileManangerUtils.FILELISTISEDIT) {
          contentViewHolder.mEditImage.setVisibility(View.VISIBLE);
          contentViewHolder.mEditImage.setSelected(fileInfo.isSelected);
        } else {
          contentViewHolder.mEditImage.setVisibility(View.GONE);
        }
        // Header and footer rows never get this tag, which is safe only because their views have
        // no click listeners.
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
    // Data size plus one footer, so even an empty list reports one item.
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
      // Unboxes the tag set in onBindViewHolder; the value is the position at the last bind.
      mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
    }
  }

  @Override
  public boolean onLongClick(View v) {
    if (mOnItemClickListener != null) {
      mOnItemClickListener.onLongClick(v, (Integer) v.getTag());
      // Both branches return false, leaving the long press unconsumed.
      return false;
    }
    return false;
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

  public static class FootViewHolder extends RecyclerView.ViewHolder {
    public View rootView;

    public FootViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView;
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

  public static interface OnItemClickListener {
    void onItemClick(View v, int position);

    void onLongClick(View v, int position);
  }
}
