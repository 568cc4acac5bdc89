/*
 * Builds the tools page list from ToolsEntity items, with each item's recycleItemType serving as
 * the view type: 0 is a section title, 1 a clickable tool entry with icon and text, and any other
 * value a divider line. Content rows share the adapter as their click listener and carry their
 * position as a view tag, which onClick forwards to the IRecycleItemClick callback. Title rows
 * bind only their text, and divider rows bind nothing.
 */
package dallalio.xinmi.zal.fragmentabout.fragmentadapter;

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

import dallalio.xinmi.zal.R;

import protections.lock.camoufla.interfaces.IRecycleItemClick;

public class ToolsPagerRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private final List<ToolsEntity> mAdapterList;
    private final IRecycleItemClick mIRecycleViewItem;
    private final LayoutInflater layoutInflater;
    /**
     * Passed to Glide when loading content-row icons.
     */
    private final Context mContext;

    public ToolsPagerRecycleAdapter(List<ToolsEntity> list, IRecycleItemClick iRecycleItemClick, Context context) {
        this.mAdapterList = list;
        this.mIRecycleViewItem = iRecycleItemClick;
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (mIRecycleViewItem != null) {
            mIRecycleViewItem.recycleViewClickItem((int) v.getTag());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any type other than 0 or 1 falls to the divider layout, so an unexpected value still
        // gets a view.
        if (viewType == 0) {
            View view = layoutInflater.inflate(R.layout.toolsrecycle_title_item, viewGroup, false);
            return new ToolPageTitleHolder(view);
        } else if (1 == viewType) {
            View view = layoutInflater.inflate(R.layout.toolsrecyle_content_item, viewGroup, false);
            // Only content rows get the listener, because only they receive a position tag in
            // onBindViewHolder.
            view.setOnClickListener(this);
            return new ToolPageContentHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.toolsrecycle_line_item, viewGroup, false);
            return new ToolPageLineHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ToolsEntity pagerEntity = mAdapterList.get(position);
        // These branches mirror onCreateViewHolder, so each cast matches the holder built for that
        // type; divider rows fall through untouched.
        if (pagerEntity.recycleItemType == 0) {
            ToolPageTitleHolder titleHolder = (ToolPageTitleHolder)viewHolder;
            titleHolder.mTitleShowText.setText(pagerEntity.titleShowText);
        } else if (1 == pagerEntity.recycleItemType) {
            ToolPageContentHolder contentHolder = (ToolPageContentHolder) viewHolder;
            contentHolder.mContentText.setText(pagerEntity.contentText);
            // showToolsIcon is an int handed to Glide's load, which treats it as a resource id.
            Glide.with(mContext)
                    .load(pagerEntity.showToolsIcon)
                    .into( contentHolder.mTopImage);
            // Rewritten on each bind so recycled views report their current position.
            contentHolder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Because recycleItemType defaults to 0, an entity that never sets it shows as a title
        // row.
        return mAdapterList.get(position).recycleItemType;
    }

    /**
     * Divider row with nothing to bind.
     */
    static class ToolPageLineHolder extends RecyclerView.ViewHolder {

        public ToolPageLineHolder(@NonNull View item) {
            super(item);
        }
    }

    static class ToolPageContentHolder extends RecyclerView.ViewHolder {

        private final ImageView mTopImage;
        private final TextView mContentText;

        public ToolPageContentHolder(@NonNull View item) {
            super(item);
            mTopImage = item.findViewById(R.id.show_images);
            mContentText = item.findViewById(R.id.content_text);
        }
    }

    static class ToolPageTitleHolder extends RecyclerView.ViewHolder {

        private final TextView mTitleShowText;

        public ToolPageTitleHolder(@NonNull View item) {
            super(item);
            mTitleShowText = item.findViewById(R.id.titleshowtext);
        }
    }
}
