/*
 * Shows a list of dashboard buttons as a grid inside a pager page. newInstance stores the list in
 * the fragment's arguments, onCreateView reads it back, and onViewCreated builds a grid whose
 * column count comes from CommonFunctions.getT3DashboardCols. The inner adapter sizes every cell
 * once, in its constructor, from the screen size and that same column count. Each holder binds
 * title, color, icon and click action for its bean. On tablets a configuration change installs a
 * new adapter so cell sizes are recomputed.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT3Bean;
import com.ElneZa.MemberSuite.utility.AutoResizeTextView;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class DashboardT3PageFragment extends DashboardBase {
    private final String TAG = DashboardT3PageFragment.class.getSimpleName();

    private EventMoreRecyclerAdapter rAdapter;
    private RecyclerView rvEventMore;
    private ArrayList<DashboardT3Bean> dashboardT3Beans;

    private RequestManager imageLoader;
    private DashboardT3Bean selectedEvent;

    /**
     * Despite its name this is an instance method returning this: the caller creates the fragment
     * first, and the call must happen before the fragment is added, because setArguments is
     * rejected once the fragment's state is saved.
     */
    public DashboardT3PageFragment newInstance(ArrayList<DashboardT3Bean> dashboardT3Beans) {

        Bundle args = new Bundle();
        // Stored under "DataList", the same key onCreateView reads back; the value is kept as a
        // Serializable.
        args.putSerializable("DataList", dashboardT3Beans);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dashboard_t3_page_fragment, null);
        imageLoader = Glide.with(this);

        // Without arguments the list field stays null.
        if (getArguments() != null) {
            dashboardT3Beans = (ArrayList<DashboardT3Bean>) getArguments().getSerializable("DataList");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvEventMore = view.findViewById(R.id.rvEventMore);

        // Created after onCreateView has loaded the list, because getItemCount reads the
        // fragment's list field directly.
        rAdapter = new EventMoreRecyclerAdapter(getContext());

        // The same column count divides the screen size in the adapter constructor, so the grid
        // spans and the cell widths agree.
        int cellPerRow = CommonFunctions.getT3DashboardCols(getContext());
        GridLayoutManager mLayoutManager = new GridLayoutManager(view.getContext(), cellPerRow);
        rvEventMore.setLayoutManager(mLayoutManager);
        rvEventMore.setAdapter(rAdapter);
    }

    @Override
    public void refreshView() {
        super.refreshView();
    }

    private class EventMoreRecyclerAdapter extends RecyclerView.Adapter<EventMoreRecyclerAdapter.EventMoreViewHolder> {
        private int cellWidth;
        private int whiteColor;

        public EventMoreRecyclerAdapter(Context context) {
            // Cell width is the screen width minus 60dp, divided by the column count; for example
            // a 1080px screen where 60dp is 180px, with 3 columns, gives 300px.
            cellWidth = ((getScreenWidth() - (CommonFunctions.convertDpToPixel(60, getContext())))) / CommonFunctions.getT3DashboardCols(getContext());
            // Landscape tablets use the screen height instead of the width.
            if (isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cellWidth = ((getScreenHeight() - (CommonFunctions.convertDpToPixel(60, getContext())))) / CommonFunctions.getT3DashboardCols(getContext());
            }
            whiteColor = getResources().getColor(android.R.color.white);
        }

        @Override
        public EventMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.t3_dashboard_item, parent, false);
            return new EventMoreViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EventMoreViewHolder holder, final int position) {
            holder.bind(position);
        }

        /**
         * Returns Object, so bind casts the result back to DashboardT3Bean.
         */
        public Object getItem(int position) {
            return dashboardT3Beans.get(position);
        }

        @Override
        public int getItemCount() {
            return dashboardT3Beans.size();
        }

        class EventMoreViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            ImageView imgMoreImage, imgLock;
            RelativeLayout linearLayout1;
            AutoResizeTextView txtMoreTitle;

            public EventMoreViewHolder(View view) {
                super(view);
                itemView = view;
                imgMoreImage = view.findViewById(R.id.imgMoreImage);
                txtMoreTitle = view.findViewById(R.id.txtMoreTitle);
                imgLock = view.findViewById(R.id.imgLock);
                linearLayout1 = itemView.findViewById(R.id.linearLayout1);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout1.getLayoutParams();

                // Tablet cells are 50dp shorter than they are wide, for example 300px wide and
                // 150px high when 50dp is 150px; phone cells are square.
                if (isTablet) {
                    layoutParams.width = cellWidth;
                    layoutParams.height = (cellWidth - CommonFunctions.convertDpToPixel(50, getContext()));
                    linearLayout1.setLayoutParams(layoutParams);
                } else {
                    layoutParams.width = cellWidth;
                    layoutParams.height = cellWidth;
                    linearLayout1.setLayoutParams(layoutParams);
                }
            }

            void bind(final int position) {
                try {
                    DashboardT3Bean dashboardT3Bean = (DashboardT3Bean) getItem(position);

                    txtMoreTitle.setTag("donotchangefont");
                    txtMoreTitle.setText(dashboardT3Bean.getITEM_TEXT());
                    // The ternary binds tighter than nothing here: tablets get TabletFontSize
                    // unchanged, other devices get FontSize minus 2, both in sp.
                    txtMoreTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize - 2));
                    txtMoreTitle.setTextColor(dashboardT3Bean.getHOME_TEXT_COLOR());
                    imageLoader.load(dashboardT3Bean.getITEM_PATH()).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(imgMoreImage);

                    // Called on every bind because recycled holders show different beans at
                    // different positions.
                    performClick(itemView, dashboardT3Bean.getITEM_TEXT(), dashboardT3Bean.getITEM_URL(), dashboardT3Bean.getITEM_CODE(), dashboardT3Bean.isIS_MODULE());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("test", e.toString());
                }
            }
        }
    }


    /**
     * Gives the view a 5dp rounded background, brand color when enabled and grey otherwise, and
     * sets its enabled state to match.
     */
    private void SetBackground(boolean enabled, View view) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(enabled ? brandcolor : Color.parseColor("#999999"));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel((float) 5.0, getContext()));
        // setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
        view.setEnabled(enabled);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike DashboardT3, the base onActivityResult is not called here, and refreshView only
        // runs the base refresh.
        if (requestCode == Constants.Logout || requestCode == Constants.Login) {
            refreshView();
        }
    }


    @Override
    public void changeHomeIconColor() {
        GetDrawable(R.drawable.ic_drawer, App_Leftmenu_Color);
        GetDrawable(R.drawable.share_header, App_Leftmenu_Color);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches do the same thing: a new adapter recomputes cellWidth for the new
        // orientation, and the holders created afterwards get the new size. Phones keep the
        // existing adapter.
        if (isTablet) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rAdapter = new EventMoreRecyclerAdapter(getContext());
                rvEventMore.setAdapter(rAdapter);
            } else {
                rAdapter = new EventMoreRecyclerAdapter(getContext());
                rvEventMore.setAdapter(rAdapter);
            }
        }
    }
}
