/*
 * Caps a RecyclerView's measured height at a multiple of the screen height, computed once when the
 * view is constructed.
 */
package com.ElneZa.MemberSuite.treeview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

/**
 * RecyclerView whose max height is twice the screen's height.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;
    public MaxHeightRecyclerView(Context context) {
        super(context);
        initialize();
    }


    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }


    /**
     * getContext() must be an Activity, or the cast throws ClassCastException. If getScreenHeight
     * returns 1920, the cap is 3840.
     */
    private void initialize() {
        mMaxHeight = CommonFunctions.getScreenHeight((Activity) getContext()) * 2;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST lets the list be shorter than the cap; a cap of zero or less leaves the parent's
        // height spec unchanged.
        heightSpec = mMaxHeight > 0 ? View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
