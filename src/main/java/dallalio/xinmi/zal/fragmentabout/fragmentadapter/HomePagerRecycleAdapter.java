/*
 * Feeds a RecyclerView of home rows built from HomePagerEntity items, using each entity's
 * recycleItemType as the view type: 0 inflates a title header and any other value a clickable
 * content row. The header's holder wires its own buttons once, when it is created, and is never
 * rebound. Content rows are filled on bind with icon, title and detail text, and each is tagged
 * with its adapter position. One adapter-level click listener reads that tag back and passes the
 * position to the IRecycleItemClick callback. The shared Handler lets the header's clean button
 * post its delayed finish step on the thread that built the adapter.
 */
package dallalio.xinmi.zal.fragmentabout.fragmentadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Objects;
import java.util.Random;

import dallalio.xinmi.zal.R;
import dallalio.xinmi.zal.allview.ToastView;
import dallalio.xinmi.zal.interfaces.IHomeStartActivity;
import dallalio.xinmi.zal.tools.AppTools;
import dallalio.xinmi.zal.tools.ShearUtils;

import protections.lock.camoufla.interfaces.IRecycleItemClick;
import protections.lock.camoufla.utils.MainContextKt;

public class HomePagerRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private final IHomeStartActivity mIHomeStartActivity;
    private final List<HomePagerEntity> mAdapterList;
    private final IRecycleItemClick mIRecycleItemClick;
    private final LayoutInflater layoutInflater;
    /**
     * Bound to the looper of the constructing thread, so the header's delayed finish step runs
     * there.
     */
    private final Handler mHandler;

    public HomePagerRecycleAdapter(IHomeStartActivity iHomeStartActivity, List<HomePagerEntity> list, IRecycleItemClick iRecycleItemClick, Context context) {
        this.mIHomeStartActivity = iHomeStartActivity;
        this.mAdapterList = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.mIRecycleItemClick = iRecycleItemClick;
        mHandler = new Handler(Looper.myLooper());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type 0 is the header; it gets no adapter click listener because its own buttons handle
        // input.
        if (viewType == 0) {
            View view = layoutInflater.inflate(R.layout.homerecycle_title_item, viewGroup, false);
            return new HomeTitleViewHolder(view, mHandler, mIHomeStartActivity);
        }

        View view = layoutInflater.inflate(R.layout.homerecycle_content_item, viewGroup, false);
        // One listener instance serves every content row; rows are told apart by the position tag
        // set in onBindViewHolder.
        view.setOnClickListener(this);
        return new HomeContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        HomePagerEntity pagerEntity = mAdapterList.get(position);
        // Type 0 headers are skipped because their holder configures itself in its constructor.
        // The cast holds because onCreateViewHolder builds a content holder for every nonzero
        // type.
        if (pagerEntity.recycleItemType != 0) {
            HomeContentViewHolder contentViewHolder = (HomeContentViewHolder) viewHolder;
            Glide.with(Objects.requireNonNull(MainContextKt.getMyapplications()))
                    .load(pagerEntity.leftResourceIcon)
                    .into(contentViewHolder.mLeftIconImage);
            contentViewHolder.mShowTitleText.setText(pagerEntity.showText);
            contentViewHolder.mShowDetailText.setText(pagerEntity.detailText);
            // The tag is rewritten on each bind so a recycled view reports its current position;
            // onClick casts it back to int.
            contentViewHolder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the entity, so its values must match the branches in
        // onCreateViewHolder.
        return mAdapterList.get(position).recycleItemType;
    }

    @Override
    public int getItemCount() {
        return mAdapterList.size();
    }

    @Override
    public void onClick(View v) {
        if (mIRecycleItemClick != null) {
            // Relies on the tag set during bind; only content rows carry this listener, so the tag
            // has been set before any click.
            mIRecycleItemClick.recycleViewClickItem((int) v.getTag());
        }
    }

    /**
     * Header holder that decides the shown percentage and the clean button's behavior once, at
     * creation.
     */
    static class HomeTitleViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mGifImage;
        private final ImageView mRunImage;
        private final Animation mAnimation;
        private final TextView mShowNumberText;

        public HomeTitleViewHolder(@NonNull View itemView, Handler handler, IHomeStartActivity iHomeStartActivity) {
            super(itemView);
            mAnimation = AnimationUtils.loadAnimation(MainContextKt.getMyapplications(), R.anim.rotaterepeat);
            mRunImage = itemView.findViewById(R.id.title_big_image);
            mGifImage = itemView.findViewById(R.id.gifview);
            mShowNumberText = itemView.findViewById(R.id.show_number_text);
            int number;
            // When a clean is allowed, a random value from 35 to 90 percent is shown; otherwise
            // the animation views are hidden and a fixed 23 percent is shown, the same value the
            // finish step writes.
            if (ShearUtils.getShearUtils().isCanFirstClean()) {
                number = getRandomNumber(35, 90);
            } else {
                mGifImage.setVisibility(View.INVISIBLE);
                mRunImage.setVisibility(View.INVISIBLE);
                number = 23;
            }
            mShowNumberText.setText(number + " %");

            itemView.findViewById(R.id.one_clean_btn).setOnClickListener(v -> {
                // The flag is read again at click time rather than reused from construction, so
                // its current value decides.
                if (ShearUtils.getShearUtils().isCanFirstClean()) {
                    mRunImage.setVisibility(View.VISIBLE);
                    mRunImage.startAnimation(mAnimation);
                    mGifImage.setVisibility(View.VISIBLE);
                    Glide.with(Objects.requireNonNull(MainContextKt.getMyapplications()))
                            .asGif()
                            .load(R.drawable.show_gif)
                            .into(mGifImage);
                    // After 9000 ms the rotation stops, both images hide, AppTools.killAll runs,
                    // the text resets to 23 % and the clean time is saved through ShearUtils.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRunImage.clearAnimation();
                            mGifImage.setVisibility(View.INVISIBLE);
                            mRunImage.setVisibility(View.INVISIBLE);
                            AppTools.killAll();
                            mShowNumberText.setText("23 %");
                            ShearUtils.getShearUtils().saveFirstCleanTime();
                        }
                    }, 9000);
                } else {
                    ToastView.getInstance().showUtilsToast(R.string.clean_oviers);
                }
            });
            itemView.findViewById(R.id.all_clean_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both bottom views call the same openActivity callback; the flag is false
                    // here and true for wx_clean_view.
                    if (iHomeStartActivity != null)
                        iHomeStartActivity.openActivity(false);
                }
            });
            itemView.findViewById(R.id.wx_clean_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iHomeStartActivity != null)
                        iHomeStartActivity.openActivity(true);
                }
            });
        }

        private int getRandomNumber(int start, int end) {
            Random random = new Random();
            // nextInt(end) gives 0..end-1; taking it modulo (end - start + 1) folds it into
            // 0..end-start, and adding start shifts it up. For 35 and 90: nextInt returns 70, 70 %
            // 56 = 14, result 49. The result always lies in 35..90 inclusive.
            return random.nextInt(end) % (end - start + 1) + start;
        }
    }

    /**
     * Content row holder whose views are filled in onBindViewHolder.
     */
    static class HomeContentViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mLeftIconImage;
        private final TextView mShowTitleText;
        private final TextView mShowDetailText;

        public HomeContentViewHolder(@NonNull View itemView) {
            super(itemView);
            mLeftIconImage = itemView.findViewById(R.id.left_icon_view);
            mShowTitleText = itemView.findViewById(R.id.showtext_text);
            mShowDetailText = itemView.findViewById(R.id.detail_text);
        }
    }
}
