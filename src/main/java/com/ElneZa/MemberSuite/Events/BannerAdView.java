/*
 * Fetches sponsorship banner ads for an event and shows them in a ViewPager, with TabLayout dots
 * and automatic paging every 5 seconds. showAds stores the pager, tabs, event codes and image
 * size, then calls getAdsFromServer. When online, getAdsFromServer posts a GetMeetingAds request
 * in the background and runBanner parses the reply; when offline, it parses the cached file stored
 * under the same eventCode + "_banner" key. Both paths fill sponsorshipData and call
 * loadBannerAds, which attaches a fresh BannerAdapter and starts the bannerHandler loop. That loop
 * advances bannerPos through the same list. Tapping a banner sends a SPONSOR analytic event, then
 * opens an http URL in LoadWebview, or passes a non-http URL to HomeInstance when no event code is
 * set.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerAdView {

    private final String TAG = BannerAdView.class.getSimpleName();

    private Context context;

    /**
     * Index of the page last selected by the rotation loop. loadBannerAds resets it to -1, so the
     * first handler message moves it to page 0.
     */
    private int bannerPos;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private RequestManager imageLoader;

    /**
     * Starts as an empty list so that getCount and the handler have a list before any ads arrive;
     * each successful parse replaces it.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    private BannerAdapter adapter;

    private String eventCode, SubModule, SubCode;

    /**
     * Height in pixels applied to each banner image in instantiateItem, so an update only affects
     * pages created afterwards.
     */
    private int imageHeight;

    private boolean isTablet;

    public BannerAdView(Context context) {
        this.context = context;

        imageLoader = Glide.with(context);
    }

    /**
     * Must be called before anything else that touches the pager: the callbacks and loadBannerAds
     * use the viewPager and tabLayout stored here.
     */
    public void showAds(ViewPager viewPager, TabLayout tabLayout, String eventCode, String subModule, String subCode, boolean isTablet, int imageHeight) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.eventCode = eventCode;
        SubModule = subModule;
        SubCode = subCode;
        this.isTablet = isTablet;
        this.imageHeight = imageHeight;

        getAdsFromServer();
    }

    /**
     * Only swaps the stored references; the adapter is not reattached until loadBannerAds runs
     * again.
     */
    public void updateViewPager(ViewPager viewPager, TabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    public void updateImageHeight(int imageHeight){
        this.imageHeight = imageHeight;
    }

    public void isTablet(boolean tablet){
        isTablet = tablet;
    }


    /**
     * Null until loadBannerAds has run at least once.
     */
    public BannerAdapter getAdapter(){
        return adapter;
    }

    //call service for get ads and set imsge data in adapter...
    private void getAdsFromServer() {
        /**
         * Check out the call GetMeetingAds.
         * if there is no internet connection, check out the cached data and display it.
         * if there is no cached data or cached data does not contain data.. hide sponsorship view.
         * if there is internet connection, check out the call run banner
         */
        if (CommonFunctions.checkNetworkRechability(context)) {
            String requestBody = CommonFunctions.getMeetingAdsReqParam(eventCode);

            WSRequest request = new WSRequest(
                    Constants.WSUrl + "/GetData",
                    eventCode + "_banner",
                    runBanner,
                    WSResponce.METHOD_POST);
            WSResponce wr = new WSResponce(context);

            // The body wraps the GetMeetingAds method name from resources together with the
            // event-specific parameters built above.
            request.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetMeetingAds), "", requestBody));
            request.SetUploadJsonResponce(true);

            wr.AddRequest(request);
            wr.StartInBackGround();
        }
        /*
         * If no internet connection get an data for show ads
         */
        else {
            // A cached reply counts only when it is non-empty and does not contain
            // "ERROR_MESSAGE", the same test runBanner applies to a live reply.
            String bannerCendtedData = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(eventCode + "_banner", context));
            if (CommonFunctions.HasValue(bannerCendtedData) && !bannerCendtedData.contains("ERROR_MESSAGE")) {
                GetSponsorshipDataParser sponsorshipDataParser = new GetSponsorshipDataParser(bannerCendtedData);

                sponsorshipData = sponsorshipDataParser.GetList();

                loadBannerAds();
            } else {
                // Nothing usable is cached, so the dots are hidden and the pager background is
                // made transparent.
                tabLayout.setVisibility(View.GONE);
                viewPager.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        }
    }

    private RunnableResponse runBanner = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            // Response is the reply text carried by this RunnableResponse. An empty reply or an
            // error reply takes the same hide path as the offline branch.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                GetSponsorshipDataParser sponsorshipDataParser = new GetSponsorshipDataParser(Response);
                sponsorshipData = sponsorshipDataParser.GetList();
                loadBannerAds();
            } else {
                tabLayout.setVisibility(View.GONE);
                viewPager.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        }
    };


    /**
     * Each call builds a new adapter and links the tabs to it, with autoRefresh on. With one ad
     * the dots are hidden. With none, the handler is not started and the area goes transparent.
     */
    public void loadBannerAds() {
        //set view pager with the loaded sponsorship data..
        bannerPos = -1;

        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);

        //set tab layout count of view pager..
        tabLayout.setupWithViewPager(viewPager, true);

        if (sponsorshipData != null && sponsorshipData.size() > 0) {

            //if ads is only 1 hide tabLayout.
            if (sponsorshipData.size() == 1) tabLayout.setVisibility(View.GONE);
            else tabLayout.setVisibility(View.VISIBLE);

            viewPager.setBackgroundColor(context.getResources().getColor(R.color.white));

            /*
             * start the handler for changing view pager page every 5 seconds.
             */
            bannerHandler.removeCallbacksAndMessages(null);
            // Pending messages are cleared before the immediate first tick, so a reload restarts
            // the rotation from page 0.
            bannerHandler.sendEmptyMessage(0);
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }

    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops rotating once the hosting activity is finishing or destroyed, so the pager is
            // not paged after its screen has gone.
            if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                bannerHandler.removeCallbacksAndMessages(null);
                return;
            }
            /**
             * Method for change current item of view pager.
             */
            if (bannerPos < sponsorshipData.size() - 1) bannerPos++;
            else bannerPos = 0;

            // Example with three ads: bannerPos goes -1, 0, 1, 2, then wraps back to 0 once it
            // reaches size - 1.
            viewPager.setCurrentItem(bannerPos);
            // Re-posts itself every 5000 ms, so the rotation runs until the callbacks are removed
            // or the hosting activity is finishing or destroyed.
            // loadBannerAds clears pending messages first so reloading does not start a second
            // loop that would speed up the paging.
            bannerHandler.sendEmptyMessageDelayed(0, 5000);
        }
    };

    /**
     * Adapter for ads view pager,.....!!
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return sponsorshipData != null ? sponsorshipData.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the inflated root view as the page key, so the key and the
            // view are the same object. The cast here and in destroyItem expects banner_ad_item's
            // root to be a ConstraintLayout.
            return view == (ConstraintLayout) object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated with attachToRoot false, then added to the container below, as PagerAdapter
            // requires.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_ad_item, container, false);

            ImageView imgBanner = view.findViewById(R.id.img_banner);
            // The cast means img_banner must sit directly inside a ConstraintLayout in
            // banner_ad_item.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgBanner.getLayoutParams();
            layoutParams.height = imageHeight;
            imgBanner.setLayoutParams(layoutParams);

            GetSponsorshipData data = sponsorshipData.get(position);
            // The item is kept on the view so the click listener can read it back without holding
            // the position.
            imgBanner.setTag(data);

            imgBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GetSponsorshipData sponsorshipData = (GetSponsorshipData) view.getTag();
                    String url = sponsorshipData.URL;

                    new AppAnalytic(context).SendAnalytic("SPONSOR", SubModule, sponsorshipData.IMAGE_ID, "", SubCode, false, false);

                    // Any URL starting with "http", including https, opens in the in-app web view.
                    // A non-http URL is passed to getEventInfoFromServer only when eventCode is
                    // empty; otherwise the tap only sends the analytic.
                    if (CommonFunctions.HasValue(url)) {
                        if (url.startsWith("http")) openURL(view, url);
                        else if (!CommonFunctions.HasValue(eventCode))
                            Constants.HomeInstance.getEventInfoFromServer(url, false);
                    }
                }
            });

            //load image from url and set rounded edges to it....
            String data1 = data.IMAGE_PATH;
            // Without an image path the page stays blank but still counts toward getCount and the
            // rotation.
            if (CommonFunctions.HasValue(data1)) {
                imageLoader.load(data1).apply(CommonFunctions.getGlideRequestOptions(context)).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ImageView imageView = ((DrawableImageViewTarget) target).getView();
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen)context);
                        Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
                        if (bitmap.getWidth() < screenWidth) {
                            bitmap = CommonFunctions.fullWidthImage(bitmap, screenWidth);
                        }
                        bitmap = CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(15f, context));
                        imageView.setImageBitmap(bitmap);
                        return true;
                    }
                }).into(imgBanner);
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((ConstraintLayout) object);
        }

    }

    /**
     * method for open URL...
     *
     * @param view
     */
    private void openURL(View view, String ad_url) {
        if (CommonFunctions.checkNetworkRechability(view.getContext())) {
            Intent i = new Intent(view.getContext(), LoadWebview.class);
            i.putExtra("Data", ad_url);
            context.startActivity(i);
        } else {
            CustomDialog cDialog = new CustomDialog();
            cDialog.showAlert(view.getContext(), null,
                    BaseActivity.getMessage(view.getContext(), "internetUnavailable"),
                    BaseActivity.getMessage(view.getContext(), "APP_OK"),
                    new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }
}
