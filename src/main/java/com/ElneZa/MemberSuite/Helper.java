package com.ElneZa.MemberSuite;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Helper {

    public static void getListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        //measure every item to get the total height
        int totalHeight = 0;
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            View listItem = myListAdapter.getView(size, null, myListView);
            // Measured with unspecified specs, so each item reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        //set the list view height to the items plus dividers
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Sum of measured item heights plus one divider between each pair, e.g. 3 items of 50px
        // with 2px dividers give 154px. An empty adapter gives 0 plus one negative divider.
        params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);
        // print height of adapter on log
        Log.d("height of listItem:", String.valueOf(totalHeight));
    }

}
