/*
 * Base of the news list and detail screens. It shows the header's saved button with a count, and
 * BindSavedNewsCount picks the saved table for local or regular news. The list callbacks are given
 * empty defaults.
 */
package com.ElneZa.MemberSuite.News;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.LocalNewsSelectedDB;
import com.ElneZa.MemberSuite.Databases.NewsSelectedDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.ListDetailView;

/**
 * Shared base of the news list screens and their detail screens. It keeps the header's saved
 * button (LLSaved) in step with the number of saved items, and gives the list callbacks of
 * ListDetailView a default so detail screens need not implement them.
 */
public class BaseNewsActivity extends ListDetailView {

    /**
     * True while the saved button may be offered; list screens clear it while the saved list
     * itself is showing, and phone detail screens always clear it.
     */
    public boolean ShowSaved = true;
    public View LLSaved;

    /**
     * Shows the header's saved button only when ShowSaved is set and at least one item is saved,
     * with the count in its label. Local news (module 33) count their own saved table.
     */
    public void BindSavedNewsCount(Context context) {
        // The button is looked up in the hosting activity once and then cached. If neither it nor
        // a context is available, nothing changes.
        if (LLSaved == null && getActivity() != null)
            LLSaved = getActivity().findViewById(R.id.LLSaved);
        if (LLSaved == null || context == null)
            return;

        int count;
        if (fromModule == 33 || getClass() == LocalNewsDetail.class) {
            // Each count opens its own database and closes it again right after reading.
            LocalNewsSelectedDB db = new LocalNewsSelectedDB(context);
            count = db.GetCount();
            db.close();
        } else {
            NewsSelectedDB db = new NewsSelectedDB(context);
            count = db.GetCount();
            db.close();
        }

        if (ShowSaved && count > 0) {
            LLSaved.setVisibility(View.VISIBLE);
            TextView txtCount = findCountView(LLSaved);
            if (txtCount != null)
                txtCount.setText(String.valueOf(count));
        } else {
            LLSaved.setVisibility(View.GONE);
        }
    }

    /**
     * The first TextView inside the saved button carries the count.
     */
    private TextView findCountView(View view) {
        // Search is depth-first, and the button itself is returned if it is a TextView.
        if (view instanceof TextView)
            return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findCountView(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Empty defaults: a click does nothing, and both lookups give null.
     */
    @Override
    public void OnListItemClick(Object obj) {

    }

    @Override
    public Object GetObectClicked(Cursor Inbox) {
        return null;
    }

    @Override
    public Object GetObjFromID(String ID) {
        return null;
    }
}
