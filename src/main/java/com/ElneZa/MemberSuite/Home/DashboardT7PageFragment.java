/*
 * Shows one page of the T7 home's buttons as a square grid. newInstance stores the page's items in
 * the arguments, and onCreateView reads them into dashboardItems. onViewCreated gives the
 * RecyclerView a GridLayoutManager and an ItemsAdapter built with the same column count. The
 * adapter sizes each cell from that count and binds items by position from dashboardItems. A login
 * or logout result redraws the page through refreshView.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT7Bean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

/**
 * One page of the T7 home's button grid (DashboardT7ViewPagerAdapter gives it its slice of
 * DashboardT7Fragment.PAGE_SIZE items). Buttons are square, in CommonFunctions.getT7DashboardCols
 * columns, and route taps through DashboardBase.performClick like the other templates. It does
 * not load home data itself (DashboardBase skips it).
 */
public class DashboardT7PageFragment extends DashboardBase {

    /**
     * Empty by default, so a page built without arguments shows an empty grid.
     */
    private ArrayList<DashboardT7Bean> dashboardItems = new ArrayList<>();
    private RecyclerView rvItems;
    /**
     * A Glide request manager tied to this fragment. It is created in onCreateView, before the
     * adapter that uses it exists.
     */
    private RequestManager imageLoader;

    /**
     * Sets the page's items as arguments on this instance and returns it.
     */
    public DashboardT7PageFragment newInstance(ArrayList<DashboardT7Bean> items) {
        Bundle args = new Bundle();
        args.putSerializable("DataList", items);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dashboard_t7_page, null);
        imageLoader = Glide.with(this);
        if (getArguments() != null && getArguments().getSerializable("DataList") != null) {
            dashboardItems = (ArrayList<DashboardT7Bean>) getArguments().getSerializable("DataList");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvItems = view.findViewById(R.id.rv_t7_page);
        // One column count drives both the grid and the adapter's cell width, so the cells fill
        // each row exactly.
        int col = CommonFunctions.getT7DashboardCols(getContext());
        rvItems.setLayoutManager(new GridLayoutManager(view.getContext(), col));
        rvItems.setAdapter(new ItemsAdapter(col));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only login and logout results are handled. Every other result is dropped without
        // reaching the base class.
        if (requestCode == Constants.Logout || requestCode == Constants.Login) {
            refreshView();
        }
    }

    private class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemHolder> {
        private final int cellSize;

        ItemsAdapter(int col) {
            // Same square size DashboardT7Fragment uses to work out how many rows fit a page.
            cellSize = (getScreenWidth() - CommonFunctions.convertDpToPixel(40, getContext())) / col;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_t7_item, parent, false);
            // Width and height are both set to cellSize, which overrides the item layout's own
            // size so every cell is square.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = cellSize;
            params.height = cellSize;
            view.setLayoutParams(params);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            DashboardT7Bean item = dashboardItems.get(position);
            holder.txtTitle.setTag("donotchangefont");
            // ITEM_TEXT is shown when present, otherwise TITLE. performClick below is still given
            // ITEM_TEXT.
            holder.txtTitle.setText(CommonFunctions.HasValue(item.getITEM_TEXT()) ? item.getITEM_TEXT() : item.getTITLE());
            // Tablets use the fixed tablet size. Phones use 2 sp below the app's normal font size.
            holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize - 2);
            imageLoader.load(item.getITEM_PATH()).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(holder.imgIcon);
            // Cleared first: performClick sets no listener on items it cannot open, and a
            // recycled view must not keep the previous item's action.
            holder.itemView.setOnClickListener(null);
            performClick(holder.itemView, item.getITEM_TEXT(), item.getITEM_URL(), item.getITEM_CODE(), item.isIS_MODULE());
        }

        @Override
        public int getItemCount() {
            return dashboardItems.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            final ImageView imgIcon;
            final TextView txtTitle;

            ItemHolder(View view) {
                super(view);
                imgIcon = view.findViewById(R.id.img_t7_item);
                txtTitle = view.findViewById(R.id.txt_t7_item);
            }
        }
    }
}
