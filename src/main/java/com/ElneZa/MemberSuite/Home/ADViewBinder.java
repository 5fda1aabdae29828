/*
 * Builds the dashboard banner strip: a ViewPager of ad images with dot indicators that turns pages
 * on its own timer. The caller builds it with the ad list and calls bindViewData once, which
 * inflates and sizes the layout, reads the rotation interval, attaches BannerAdapter and starts
 * the Handler loop. The Handler and the attach listener share bannerPos and the pending message 0,
 * so rotation stops when the view leaves the window and resumes when it returns. Tapping a banner
 * passes that ad's text, URL, code and module flag to the owning DashboardBase.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT6Bean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomViewFlipper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ADViewBinder {
    private final String TAG = ADViewBinder.class.getSimpleName();
    private Context context;
    private View view;
    private ViewPager view_pager_banner;
    private TabLayout tab_layout_banner;
    private MaterialCardView card_ad_container;
    private RequestManager imageLoader;
    private BannerAdapter adapter;
    private ArrayList<DashboardT6Bean> dashboardAds;
    private int bannerPos, itemHeight;
    /**
     * Rotation interval in milliseconds; initializeView replaces it with the value from app
     * configuration.
     */
    private long bannerAdTime = 5 * 1000;
    private CustomViewFlipper viewFlipper;
    private DashboardBase baseFragment;
    /**
     * Each message 0 moves bannerPos on one page, wrapping to the first page after the last, then
     * schedules the next message, so one pending message keeps the carousel turning. With three
     * ads and bannerPos starting at -1, the pages shown are 0, 1, 2, 0, and so on.
     */
    private Handler bannerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (bannerPos < dashboardAds.size() - 1) {
                bannerPos++;
            } else {
                bannerPos = 0;
            }
            view_pager_banner.setCurrentItem(bannerPos);
            bannerHandler.sendEmptyMessageDelayed(0, bannerAdTime);
        }
    };

    public ADViewBinder(Context context, DashboardBase baseFragment, ArrayList<DashboardT6Bean> dashboardAds) {
        this.context = context;
        this.baseFragment = baseFragment;
        // Works on its own list, so a null argument simply leaves it empty, and updateData then
        // builds no adapter and starts no timer.
        this.dashboardAds = new ArrayList<>();
        if (dashboardAds != null) {
            this.dashboardAds.addAll(dashboardAds);
        }
    }

    /**
     * Must be called once before the returned view is used, because initializeView creates the
     * fields that updateData and the adapter depend on.
     */
    public View bindViewData() {
        initializeView();
        updateData();
        return view;
    }

    private void initializeView() {
        imageLoader = Glide.with(context);
        try {
            // The configured value is whole seconds, so "8" gives 8000 ms; a missing or
            // non-numeric value falls back to 5 seconds.
            String bannerTime = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_BannerAd_TimeSeconds");
            bannerAdTime = (Long.parseLong(bannerTime)) * 1000;
        } catch (Exception e) {
            bannerAdTime = 5 * 1000;
        }
        view = LayoutInflater.from(context).inflate(R.layout.dashboard_ad_view, null, false);
        // Pauses rotation while the banner is off screen and restarts it on reattach. The
        // hasMessages check stops a second timer from running, and the adapter check skips an
        // empty ad list.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (adapter != null && !bannerHandler.hasMessages(0))
                    bannerHandler.sendEmptyMessageDelayed(0, bannerAdTime);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                bannerHandler.removeCallbacksAndMessages(null);
            }
        });
        view_pager_banner = view.findViewById(R.id.view_pager_banner);
        // Starts before the first page so that the immediate message sent by updateData moves it
        // to page 0.
        bannerPos = -1;
        tab_layout_banner = view.findViewById(R.id.tab_layout_banner);
        // With autoRefresh set to true, the dots follow the adapter's page count.
        tab_layout_banner.setupWithViewPager(view_pager_banner, true);

        // The banner is half the screen width tall, for example 540 px on a 1080 px wide screen.
        // The cast requires context to be a HomeScreen, and layout_parent must sit inside a
        // LinearLayout for the params cast below.
        itemHeight = CommonFunctions.getScreenWidth((HomeScreen) context) / 2;
        ConstraintLayout layout_parent = view.findViewById(R.id.layout_parent);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_parent.getLayoutParams();
        layoutParams.height = itemHeight;

        layout_parent.setLayoutParams(layoutParams);
    }

    private void updateData() {
        if (dashboardAds != null && dashboardAds.size() > 0) {
            // Dots are shown only when there is more than one ad to page through.
            if (dashboardAds.size() > 1)
                tab_layout_banner.setVisibility(View.VISIBLE);
            else
                tab_layout_banner.setVisibility(View.GONE);
            adapter = new BannerAdapter();
            view_pager_banner.setAdapter(adapter);
            // Clears any earlier loop before sending an immediate tick, so the first ad shows at
            // once and rotation never runs twice.
            bannerHandler.removeCallbacksAndMessages(null);
            bannerHandler.sendEmptyMessage(0);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dashboardAds != null ? dashboardAds.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the inflated item root, so the root of banner_ad_item must
            // be a ConstraintLayout for this cast and for the one in destroyItem.
            return view == (ConstraintLayout) object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_ad_item, container, false);
            ImageView img_banner = itemView.findViewById(R.id.img_banner);
            ConstraintLayout.LayoutParams adLayoutParams = (ConstraintLayout.LayoutParams) img_banner.getLayoutParams();
            adLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            img_banner.setLayoutParams(adLayoutParams);
            DashboardT6Bean bean = dashboardAds.get(position);
            // The bean is kept on the view's tag, so the shared click handler reads the ad for
            // this page.
            img_banner.setTag(bean);
            img_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DashboardT6Bean bean = (DashboardT6Bean) view.getTag();
                    baseFragment.performItemClick(bean.getITEM_TEXT(), bean.getITEM_URL(), bean.getITEM_CODE(), bean.isIS_MODULE());
                }
            });
            String imagePath = bean.getITEM_PATH();
            // An ad with no image path keeps an empty image but can still be clicked.
            if (CommonFunctions.HasValue(imagePath)) {
                imageLoader.load(imagePath).apply(CommonFunctions.getGlideRequestOptions(context)).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry out its own failure handling for this
                        // request.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ImageView imgView = ((DrawableImageViewTarget) target).getView();
                        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) context);
                        Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
                        Bitmap tempBitmap = bitmap;
                        if (tempBitmap.getWidth() < screenWidth)
                            tempBitmap = CommonFunctions.fullWidthImage(bitmap, screenWidth);
                        tempBitmap = CommonFunctions.getRoundedCornerBitmap(tempBitmap, CommonFunctions.convertDpToPixel(15, context));
                        imgView.setImageBitmap(tempBitmap);
                        return true;
                    }
                }).into(img_banner);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((ConstraintLayout) object);
        }
    }
}
