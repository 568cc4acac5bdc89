/*
 * A RecyclerView adapter with a single row type. Each row shows an entity's topIcon through Glide,
 * its showTypeText and its itemDetailText. A click reports the position stored in the row's tag to
 * IRecycleViewItemClick.
 */
package dallalio.xinmi.zal.wxcleandata;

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

import protections.lock.camoufla.utils.MainContextKt;

public class WeXinBottomRecycleViewAdapter extends RecyclerView.Adapter<WeXinBottomRecycleViewAdapter.WeiXinRecycleHolderView> implements View.OnClickListener {
    private final List<MyFilesEntity> adapterList;
    private final IRecycleViewItemClick mIRecycleViewItemClick;

    public WeXinBottomRecycleViewAdapter(IRecycleViewItemClick iRecycleViewItemClick, List<MyFilesEntity> adapterList) {
        mIRecycleViewItemClick = iRecycleViewItemClick;
        this.adapterList = adapterList;
    }

    @NonNull
    @Override
    public WeiXinRecycleHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with a null root, so the row is sized only by the layout params the
        // RecyclerView assigns.
        View view = View.inflate(parent.getContext(), R.layout.wx_clean_item, null);
        view.setOnClickListener(this);
        return new WeiXinRecycleHolderView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeiXinRecycleHolderView holder, int position) {
        MyFilesEntity filesEntity = adapterList.get(position);
        // topIcon is an int resource id, loaded with the application context.
        Glide.with(Objects.requireNonNull(MainContextKt.getMyapplications())).load(filesEntity.topIcon).into(holder.mLeftIconImage);
        holder.mTitleTypeText.setText(filesEntity.showTypeText);
        holder.mTitleDetailText.setText(filesEntity.itemDetailText);
        // Read back by onClick, and refreshed on every bind so recycled rows report their current
        // position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return adapterList.size();
    }

    public static class WeiXinRecycleHolderView extends RecyclerView.ViewHolder {
        private final ImageView mLeftIconImage;
        private final TextView mTitleTypeText,mTitleDetailText;

        public WeiXinRecycleHolderView(@NonNull View itemView) {
            super(itemView);
            mLeftIconImage = itemView.findViewById(R.id.left_icon);
            mTitleTypeText = itemView.findViewById(R.id.title_typetext);
            mTitleDetailText = itemView.findViewById(R.id.title_detail);
        }
    }

    /**
     * Does nothing when no click listener was passed in.
     */
    @Override
    public void onClick(View v) {
        if (mIRecycleViewItemClick != null) {
            mIRecycleViewItemClick.recycleItemClick((Integer) v.getTag());
        }
    }
}
