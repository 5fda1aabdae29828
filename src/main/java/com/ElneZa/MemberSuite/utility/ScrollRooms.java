/*
 * A HorizontalScrollView that mirrors its own scroll position onto a second, linked
 * HorizontalScrollView, so the two scroll together.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ScrollRooms extends HorizontalScrollView {

    HorizontalScrollView hs;

    public ScrollRooms(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollRooms(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRooms(Context context) {
        super(context);
    }

    /**
     * Pass null to stop mirroring.
     */
    public void SetHS(HorizontalScrollView hs) {
        this.hs = hs;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling is one-way, from this view to hs. If both views are linked to each other, each
        // scroll will echo back to the other.
        if (hs != null) {
            hs.scrollTo(this.getScrollX(), this.getScrollY());
        }
    }

}
