/*
 * A ScrollView whose height is capped at the mhsMaxHeight attribute. onMeasure replaces the
 * parent's height limit with an AT_MOST spec of that size, so content shorter than the cap wraps
 * and longer content scrolls.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.ElneZa.MemberSuite.R;

public class MaxHeightScrollView extends ScrollView
{

    private final int defaultHeight = 200;
    /**
     * Stays 0 when the view is built from code without attributes or shown in the layout editor,
     * and an AT_MOST limit of 0 then gives the view zero height.
     */
    private int maxHeight;

    public MaxHeightScrollView(Context context)
    {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if (!isInEditMode())
        {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        if (!isInEditMode())
        {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs)
    {
        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // The height is in pixels; it falls back to 200 px, not 200 dp.
            maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightScrollView_mhsMaxHeight, defaultHeight);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The incoming height spec is discarded, so a larger fixed height from the layout is
        // ignored too; with a 300 px cap and 500 px of content, the view measures 300 px and
        // scrolls.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
