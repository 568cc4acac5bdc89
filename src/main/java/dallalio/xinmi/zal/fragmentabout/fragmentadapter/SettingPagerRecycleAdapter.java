/*
 * Shows a list of plain strings as single-text setting rows and reports taps by position. Every
 * row view shares the adapter as its click listener. onBindViewHolder stores the row position as
 * the view tag, and onClick passes that tag to the IRecycleItemClick callback if one was given.
 */
package dallalio.xinmi.zal.fragmentabout.fragmentadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dallalio.xinmi.zal.R;

import protections.lock.camoufla.interfaces.IRecycleItemClick;

/**
 * 设置adapter
 */
public class SettingPagerRecycleAdapter extends RecyclerView.Adapter<SettingPagerRecycleAdapter.SettingViewHolder>
        implements View.OnClickListener {

    /**
     * Holds the caller's own list reference, so changes to that list reach the view only after a
     * notify call.
     */
    public final List<String> mAdapterList;
    private final IRecycleItemClick mRecycleViewItemClick;

    public SettingPagerRecycleAdapter(List<String> list, IRecycleItemClick iRecycleItemClick) {
        mAdapterList = list;
        mRecycleViewItemClick = iRecycleItemClick;
    }

    @Override
    public void onClick(View v) {
        if (mRecycleViewItemClick != null) {
            // The tag is the adapter position written during bind, unboxed from its Integer.
            mRecycleViewItemClick.recycleViewClickItem((int) v.getTag());
        }
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.setting_recycle_item, viewGroup, false);
        view.setOnClickListener(this);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder settingViewHolder, int position) {
        settingViewHolder.mLeftShowText.setText(mAdapterList.get(position));
        // Rewritten on each bind so a recycled row reports its current position.
        settingViewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {
        private final TextView mLeftShowText;

        public SettingViewHolder(@NonNull View itemView) {
            super(itemView);
            mLeftShowText = itemView.findViewById(R.id.left_show_text);
        }
    }
}
