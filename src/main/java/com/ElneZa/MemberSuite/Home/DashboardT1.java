/*
 * Dashboard layout built from configuration rows that DashboardDB returns by type: IMAGE rows
 * become CaruselItem entries behind a grid, a LOGO row fills the logo image, and a BUTTON row
 * supplies a button's text and colors. refreshView runs from onViewCreated and reads each type
 * through its own cursor, deactivating each cursor after use and closing the database at the end.
 * The grid adapter inflates cells and caches their views in a ViewHolder.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class DashboardT1 extends DashboardBase {
    GridView gridView;
    /**
     * One field shared by every grid cell; getView overwrites it on each call.
     */
    ViewHolder holder = null;
    private RequestManager imageLoader;
    private List<CaruselItem> list = new ArrayList<CaruselItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dashboard_t1, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        ChangeFontSize = false;

        // Glide requests made through this loader are tied to the fragment's lifecycle.
        imageLoader = Glide.with(this);

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        gridView = (GridView) v.findViewById(R.id.gridView1);
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        DashboardDB dbobj = new DashboardDB(getContext());
        Cursor c = null;

        c = dbobj.FetchItems("IMAGE");

        // Cleared so repeated refreshView calls do not append the same rows twice.
        list.clear();
        // The grid adapter is set only when IMAGE rows exist and include ITEM_PATH; otherwise the
        // grid keeps whatever adapter it already had.
        if (c != null && c.getCount() > 0 && c.getColumnIndex("ITEM_PATH") != -1) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                CaruselItem item = new CaruselItem(MainDB.getString(c, "ITEM_PATH"), MainDB.getString(c, "ITEM_URL"), MainDB.getBoolean(c, "IS_MODULE"));
                list.add(item);
                c.moveToNext();
            }

            setImages();
        }

        dbobj.cursorDeactivate(c);

        c = dbobj.FetchItems("LOGO");
        ImageView imgLogo = getView().findViewById(R.id.imageView1);
        // Logo height is 60dp on tablets and 50dp otherwise, converted to pixels for the layout
        // params.
        imgLogo.getLayoutParams().height = CommonFunctions.convertDpToPixel(isTablet ? 60 : 50, getContext());
        if (c != null && c.getCount() > 0 && c.getColumnIndex("ITEM_PATH") != -1) {
            c.moveToFirst();

            imageLoader.load(MainDB.getString(c, "ITEM_PATH")).into(imgLogo);
            // Attached while the cursor still sits on the first LOGO row, before it is deactivated
            // below.
            SetClickListner(imgLogo, c);
        } else {
            imgLogo.setVisibility(View.GONE);
        }
        dbobj.cursorDeactivate(c);

        c = dbobj.FetchItems("BUTTON");
        TextView txtButton = getView().findViewById(R.id.txtButton);
        // Hidden by default and shown only when the BUTTON row has non-empty text; the click
        // listener is still attached when the text is empty.
        txtButton.setVisibility(View.GONE);
        if (c != null && c.getCount() > 0 && c.getColumnIndex("ITEM_TEXT") != -1) {
            c.moveToFirst();

            String text = MainDB.getString(c, "ITEM_TEXT");
            String fgColor = MainDB.getString(c, "ITEM_TEXT_COLOR");

            String bgColor = MainDB.getString(c, "ITEM_COLOR");
            if (CommonFunctions.HasValue(text)) {
                txtButton.setVisibility(View.VISIBLE);
                txtButton.setText(text);
                txtButton.setBackgroundColor(CommonFunctions.GetColor(bgColor));
                txtButton.setTextColor(CommonFunctions.GetColor(fgColor));
            }
            SetClickListner(txtButton, c);
        }
        dbobj.cursorDeactivate(c);
        dbobj.close();
    }


    /**
     * Builds a new adapter on each call, so the grid reloads from scratch.
     */
    private void setImages() {
        GridAdapter adapter = new GridAdapter(getActivity());
        gridView.setAdapter(adapter);
    }

    /**
     * Cells are inflated from dashboard_t1_grid_list; getItem and getItemId both return the
     * position itself.
     */
    public class GridAdapter extends BaseAdapter {
        Context con;

        public GridAdapter(Context con) {
            this.con = con;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // Fixed at four cells, independent of how many entries list holds.
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new cell is inflated once and its views are found and stored as the view's tag; a
            // reused convertView reads them back from the tag instead.
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(con);
                convertView = mInflater.inflate(R.layout.dashboard_t1_grid_list, null);
                holder = new ViewHolder();
                holder.tTitle = (TextView) convertView.findViewById(R.id.txtHeading);
                holder.tCategory = (TextView) convertView.findViewById(R.id.txtCategory);
                holder.imgLogo = (ImageView) convertView.findViewById(R.id.imgLogo);
                holder.backImg = (RelativeLayout) convertView.findViewById(R.id.bgImg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            return convertView;
        }


    }

    /**
     * Static, so it holds no reference to the enclosing fragment.
     */
    static class ViewHolder {
        TextView tTitle, tCategory;
        ImageView imgLogo;
        RelativeLayout backImg;
    }

}
