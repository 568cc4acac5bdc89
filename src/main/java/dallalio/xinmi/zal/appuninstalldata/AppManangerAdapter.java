/*
 * Binds AppEntity items to rows that show the icon, name, update date, size and a selection mark.
 * One click listener serves every row: onBindViewHolder stores the row's position in the view tag,
 * and onClick reads it back and forwards it to IRecycleViewItemClick.
 */
package dallalio.xinmi.zal.appuninstalldata;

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

import protections.lock.camoufla.utils.MainContextKt;

public class AppManangerAdapter extends RecyclerView.Adapter<AppManangerAdapter.AppManagerHolderView>
        implements View.OnClickListener {
        private final List<AppEntity> mAdapterList ;
        private final IRecycleViewItemClick mIRecycleViewItemClick ;
        public AppManangerAdapter(List<AppEntity> list , IRecycleViewItemClick iRecycleViewItemClick){
            mAdapterList = list ;
            mIRecycleViewItemClick = iRecycleViewItemClick ;
        }

    @Override
    public void onClick(View view) {
        if (mIRecycleViewItemClick != null){
            // The tag holds the position from the row's most recent bind, boxed as an Integer and
            // unboxed by this cast.
            mIRecycleViewItemClick.recycleItemClick((int) view.getTag());
        }
    }
        @NonNull
        @Override
        public AppManagerHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_manager_item ,
                    null);
            // The listener is set once per created view; recycling does not replace it, and only
            // the tag changes.
            mView.setOnClickListener(this);
            return new AppManagerHolderView(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull  AppManagerHolderView holder, int position) {
            final AppEntity appEntity = mAdapterList.get(position) ;
            // Glide loads the Bitmap icon and shows default_apks if the load fails; requireNonNull
            // throws if the application context is not available.
            Glide.with(Objects.requireNonNull(MainContextKt.getMyapplications()))
                    .load(appEntity.mAppIcon).error(R.mipmap.default_apks).into(holder.mAppIcon) ;
            holder.mAppName.setText(appEntity.appName);
            holder.mAppTimeOrSize.setText("更新时间：" +appEntity.showLastUpdateTime);
            holder.mShowSize.setText("应用大小：" + appEntity.showAppSize);
            // System apps get no selection mark; INVISIBLE rather than GONE keeps their row layout
            // aligned with the others.
            if (appEntity.isSystemapp){
                holder.mRihtStatusImage.setVisibility(View.INVISIBLE);
            }else {
                holder.mRihtStatusImage.setVisibility(View.VISIBLE);
                holder.mRihtStatusImage.setSelected(appEntity.isSelect);
            }
            // Set on every bind because holders are reused for other positions.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mAdapterList.size();
        }

        static class AppManagerHolderView extends RecyclerView.ViewHolder{
          private final TextView mShowSize ;
          private final ImageView mAppIcon ;
          private final TextView mAppName ;
          private final TextView mAppTimeOrSize ;
          private final ImageView mRihtStatusImage ;
            public AppManagerHolderView(@NonNull View itemView) {
                super(itemView);
                mShowSize = itemView.findViewById(R.id.shosize) ;
                mAppIcon = itemView.findViewById(R.id.app_icon) ;
                mAppName = itemView.findViewById(R.id.appname);
                mAppTimeOrSize = itemView.findViewById(R.id.timeorsize);
                mRihtStatusImage = itemView.findViewById(R.id.right_select);
            }
        }
}
