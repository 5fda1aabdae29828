/*
 * Draws the weather home from the stored Dashboard records: a LOGO record for the logo and one
 * inflated tile per IMAGE record. onViewCreated finds the two containers and calls refreshView.
 * refreshView rebuilds both from DashboardDB and hands each tile to performClick with its text,
 * URL, code and module flag. Any later refreshView call, for example after a reload, replaces the
 * tiles with the records stored at that time.
 */
package com.ElneZa.MemberSuite.Home;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;

/**
 * The weather home template: the org's logo and a column of image tiles from the Dashboard
 * records (GetHomeNew, reloaded each time the tab comes back). Taps route through
 * DashboardBase.performClick, where this template gets its own rules: a hidden module answers with
 * the access-denied toast, and a non-module tile opens the link in its ITEM_CODE (the weather
 * page) in a pushed web view.
 */
public class DashboardT8Weather extends DashboardBase {

    private LinearLayout llItems;
    private ImageView imgLogo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dashboard_t8, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // refreshView does nothing while llItems is null or the fragment has no context, so these
        // views must be found before it can draw.
        llItems = v.findViewById(R.id.ll_t8_items);
        imgLogo = v.findViewById(R.id.img_t8_logo);
        super.onViewCreated(v, savedInstanceState);
        // Stored records are shown at once; the server reload redraws through refreshView.
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        if (llItems == null || getContext() == null)
            return;

        // One database object serves both queries and is closed once both cursors are released.
        DashboardDB db = new DashboardDB(getContext());
        Cursor c = db.FetchItems("LOGO");
        // Without a LOGO row that has an ITEM_PATH column, the logo view is hidden rather than
        // left with an old image.
        if (c != null && c.getCount() > 0 && c.getColumnIndex("ITEM_PATH") != -1) {
            c.moveToFirst();
            imgLogo.setVisibility(View.VISIBLE);
            Glide.with(this).load(MainDB.getString(c, "ITEM_PATH")).into(imgLogo);
        } else {
            imgLogo.setVisibility(View.GONE);
        }
        db.cursorDeactivate(c);

        // Old tiles are removed before the query, so an empty IMAGE result leaves an empty list
        // instead of stale tiles.
        llItems.removeAllViews();
        c = db.FetchItems("IMAGE");
        if (c != null && c.getCount() > 0 && c.getColumnIndex("ITEM_PATH") != -1) {
            c.moveToFirst();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            while (!c.isAfterLast()) {
                View item = inflater.inflate(R.layout.dashboard_t8_item, llItems, false);
                String text = MainDB.getString(c, "ITEM_TEXT");
                TextView txtItem = item.findViewById(R.id.txt_t8_item);
                // A tile with no text hides its caption, so only the image takes space.
                if (CommonFunctions.HasValue(text))
                    txtItem.setText(text);
                else
                    txtItem.setVisibility(View.GONE);
                Glide.with(this).load(MainDB.getString(c, "ITEM_PATH")).into((ImageView) item.findViewById(R.id.img_t8_item));
                // Each tile is wired separately, using that row's values, before it is added to
                // the list.
                performClick(item, text, MainDB.getString(c, "ITEM_URL"), MainDB.getString(c, "ITEM_CODE"), MainDB.getBoolean(c, "IS_MODULE"));
                llItems.addView(item);
                c.moveToNext();
            }
        }
        db.cursorDeactivate(c);
        db.close();
    }
}
