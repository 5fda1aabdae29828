/*
 * Lists the menu entries that are not on the bottom bar and opens the tapped one. performOncreate
 * reloads exploreItems from MainMenuDB and sets a fresh adapter. The click listener reads
 * exploreItems by position, so the list and the adapter must come from the same load. Login or
 * logout refreshes the list once the view exists.
 */
package com.ElneZa.MemberSuite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Item;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The "More" tab: the menu items that are not on the bottom bar (MainMenuDB.getExploreItems).
 * A tapped module opens on this tab, above the list, so back returns to it.
 */
public class ExploreFragment extends MainFragment {

    /**
     * The same list the adapter shows; it is replaced on every refresh, and click positions index
     * into it.
     */
    private List<Item> exploreItems;
    private ListView lvExplore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_home_explore, null);
        lvExplore = (ListView) v.findViewById(R.id.lvExplore);
        lvExplore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(exploreItems.get(position));
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs only after the view exists, because performOncreate writes to
        // lvExplore.
        performOncreate();
    }

    /**
     * Lists the menu items again (the menu changes with login, language and licences).
     */
    @Override
    public void performOncreate() {
        MainMenuDB db = new MainMenuDB(getContext());
        exploreItems = db.getExploreItems();
        db.close();

        lvExplore.setAdapter(new ArrayAdapter<Item>(getContext(), R.layout.home_explore_item, exploreItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused and every field is set again, so no old title or icon
                // stays behind.
                View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.home_explore_item, parent, false);
                Item item = getItem(position);
                ((TextView) row.findViewById(R.id.txtExploreTitle)).setText(item.mTitle);
                ImageView icon = (ImageView) row.findViewById(R.id.imgExploreIcon);
                // The Glide load is tied to the icon view; the placeholder shows while loading and
                // whenever no path exists.
                if (CommonFunctions.HasValue(item.mIconPath))
                    Glide.with(icon).load(item.mIconPath).placeholder(R.drawable.home_icon_placeholder).into(icon);
                else
                    icon.setImageResource(R.drawable.home_icon_placeholder);
                return row;
            }
        });
    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        // The list is rebuilt only once the view exists; a login change before that is picked up
        // by the first load.
        if (lvExplore != null)
            performOncreate();
    }

    /**
     * Login opens its screen and, on tablets, the events list its popup; every other module's
     * first screen is pushed on this tab.
     */
    private void openItem(Item item) {
        // Module 11 starts login for a result instead of pushing a screen; module 3 on a tablet
        // goes to the home screen's event popup.
        if (item.mModule == 11) {
            startLoginActivityForResult();
        } else if (isTablet && item.mModule == 3) {
            getHomeInstance().OpenEventPopup(item);
        } else {
            // The current menu is recorded as the source before the module's screen is built; a
            // null fragment from getModuleFragment means nothing opens.
            Constants.selected_source = AppSharedPref.getSelectedMenu();
            MainFragment fragment = getHomeInstance().getModuleFragment(item.mModule, item.mModuleName);
            if (fragment != null)
                ShowDetailView(fragment, item.mTitle, true);
        }
    }
}
