/*
 * Shows the regions loaded from RegionDB as a checkbox list and saves the user's picks. onCreate
 * reads the regions into regionList. RegionAdapter renders that list, and each row's checkbox
 * listener updates the region's IS_SELECTED flag in place. Tapping Done joins the codes of the
 * selected regions with pipes, stores them under the EventRegion preference and finishes with
 * RESULT_OK, while the back button finishes without saving. updateStatusBar pads the header and
 * root view for the system bars, and updateAnalytics logs a click event labelled with the screen
 * title.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.RegionDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventRegionBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomCheckBox;

import java.util.ArrayList;

public class EventRegionActivity extends BaseActivity {

    private String TAG =EventRegionActivity.class.getSimpleName();
    private TextView txtDone;
    /**
     * One list shared by the adapter and the checkbox listeners. Its beans' selection flags are
     * the only record of the user's choices until Done writes them out.
     */
    private ArrayList<EventRegionBean> regionList;
    private RecyclerView recycler_view_region;
    private RegionAdapter regionAdapter;
    /**
     * Built in onCreate before any view holder exists, because every holder's constructor tints
     * its checkbox with it.
     */
    private ColorStateList colorStateList;

    private LinearLayout llBack;
    /**
     * The localised screen title, reused both as the header text and as the label of the analytics
     * event.
     */
    private String App_Select_Region;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_region);
        App_Select_Region = getMessage(EventRegionActivity.this, "App_Select_Region");
        setHeader(App_Select_Region);
        changeFontSize(EventRegionActivity.this);
        RegionDB regionDB  = new RegionDB(this);
        // The regions are read once and the database is closed straight away, so the screen keeps
        // showing the list as it was when the screen opened.
        regionList = regionDB.getRegions();
        regionDB.close();
        txtDone=findViewById(R.id.imgSave);

        txtDone.setVisibility(View.VISIBLE);
        txtDone.setText(getMessage(EventRegionActivity.this,"APP_Done"));
        txtDone.setOnClickListener(clickListener);

        llBack=findViewById(R.id.llBackButton);
        llBack.setVisibility(View.VISIBLE);
        llBack.setOnClickListener(clickListener);

        // A ColorStateList uses the first state set that matches, so the unchecked entry comes
        // first and pairs with the first color below.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.uncheck_color),
                Constants.brandcolor,
        };

        // An unchecked box is drawn in uncheck_color and a checked box in Constants.brandcolor.
        colorStateList = new ColorStateList(states, colors);

        recycler_view_region=findViewById(R.id.recycler_view_region);
        // The adapter reads regionList directly, so it is created only after the list has been
        // loaded.
        regionAdapter=new RegionAdapter();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(EventRegionActivity.this);
        recycler_view_region.setLayoutManager(mLayoutManager);
        Drawable dividerDrawable = ContextCompat.getDrawable(EventRegionActivity.this, R.drawable.divider_list);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(EventRegionActivity.this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(dividerDrawable);
        recycler_view_region.addItemDecoration(dividerItemDecoration);
        recycler_view_region.setItemAnimator(new DefaultItemAnimator());
        recycler_view_region.setAdapter(regionAdapter);

    }
    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_LAYOUT_NO_LIMITS is set only on KitKat, below Lollipop. On Lollipop and later
            // only the margins below are applied.
            if(Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.headerId);
            // These casts require the header to sit inside a LinearLayout and the root view inside
            // a FrameLayout. Any other parent throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlHeader.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            rlHeader.setLayoutParams(layoutParams);

            rlHeader.setLayoutParams(layoutParams);

            LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams1.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(layoutParams1);
        }
    }

    private View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==txtDone){
                // If HasValue reports no value yet, the code is taken as it is. Otherwise it is
                // appended after a pipe, so selecting regions with codes A and C in list order
                // gives A|C.
                String regionCode="";
                if(regionList!=null && regionList.size()>0){
                    for (EventRegionBean rb:regionList){
                        if(rb.isIS_SELECTED()){
                            if(CommonFunctions.HasValue(regionCode)){
                                regionCode=regionCode+"|"+rb.getCODE();
                            }else {
                                regionCode=rb.getCODE();
                            }
                        }
                    }
                }
                // With no selection, or an empty or null list, the initial empty string is what
                // gets stored.
                AppSharedPref.putString("EventRegion",regionCode);
                // Only Done sets RESULT_OK. Back leaves the default result, so the caller can tell
                // whether a selection was saved.
                setResult(RESULT_OK);
                finish();
            }else if(v==llBack){
                finish();
            }
        }
    };
    @Override
    public void updateAnalytics()
    {
        AnalyticsDB mAnalyticsDB=new AnalyticsDB(this);
        // The event time is formatted in GMT with the pattern shown, and the other arguments are
        // passed as empty strings.
        mAnalyticsDB.InsertAnalytics("EVENT","","","",
                "CLICK","",CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"","","",
                "",App_Select_Region);

        mAnalyticsDB.close();
    }

    private class RegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_region, parent, false);
            return new RegionViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
        {
            final EventRegionBean rBean=regionList.get(position);
            final RegionViewHolder regionViewHolder=(RegionViewHolder)holder;

            regionViewHolder.chkRegion.setText(rBean.getREGION());
            // The tag must be set before setChecked. On a recycled holder, setChecked can fire the
            // listener, which reads the tag to find its bean. Tagging afterwards would write this
            // row's state into the previously bound row's bean.
            regionViewHolder.chkRegion.setTag(position);
            regionViewHolder.chkRegion.setChecked(rBean.isIS_SELECTED());

        }

        private class RegionViewHolder extends RecyclerView.ViewHolder
        {
            private CustomCheckBox chkRegion;
            public RegionViewHolder(View view)
            {
                super(view);
                chkRegion=view.findViewById(R.id.chkRegion);
                // Tinting happens once per holder, not per bind, since the color list is the same
                // for every row.
                chkRegion.setButtonTintList(colorStateList);
                chkRegion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // the row's position is stored as the checkbox tag in onBindViewHolder
                        int index = (Integer) buttonView.getTag();
                        // The bean is changed in place, so the flag persists when the row scrolls
                        // away and is rebound.
                        EventRegionBean eventRegionBean=regionList.get(index);
                        eventRegionBean.setIS_SELECTED(isChecked);
                        regionList.set(index, eventRegionBean);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows. onBindViewHolder does not check for null again, since
            // it is only called for positions below this count.
            return regionList != null ? regionList.size() : 0;
        }
    }
}
