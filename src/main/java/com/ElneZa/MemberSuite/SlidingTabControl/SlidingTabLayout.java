/*
 * A HorizontalScrollView holding a single TabStrip row. setViewPager registers a PageListener on
 * the pager and builds one clickable tab per adapter page. As the pager moves, the listener
 * updates three things. It sets the strip's selectedPosition and selectionOffset, which onDraw
 * uses to slide the bar between two tabs. It scrolls the strip to keep the current tab near the
 * left edge. It sets each tab's selected state and title alpha. Each tab is a horizontal
 * LinearLayout whose tag is its title TextView and whose second child is the badge, and
 * updateCount and updateSelection both rely on that layout.
 */
package com.ElneZa.MemberSuite.SlidingTabControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs, one per page of a ViewPager and titled with the page titles, with a coloured
 * bar under the current tab that follows the pager as it slides. Tabs either share the width
 * evenly or take their natural width and scroll. Each tab can show a count badge next to its
 * title ({@link #updateCount(String, int)}).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colour of the bar under the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Tab padding in dp, converted per density; the top and bottom padding is three quarters of
     * it.
     */
    private static final int TAB_PADDING_DP = 16;
    /**
     * Space left before the current tab when scrolling, so part of the area to its left stays in
     * view.
     */
    private static final int TITLE_OFFSET_DP = 24;

    private final TabStrip mTabStrip;
    private final int mTitleOffset;
    /**
     * When false, each tab wraps its content and the strip can scroll; when true, the tabs share
     * the width by weight.
     */
    private boolean mDistributeEvenly = false;
    private ViewPager mViewPager;
    private final PageListener mPageListener = new PageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to the scroll view's width when the tabs are narrower,
        // which the weighted tabs need in order to spread out.
        setFillViewport(true);
        // At density 2, the 24 dp offset is 48 px.
        mTitleOffset = Math.round(TITLE_OFFSET_DP * getResources().getDisplayMetrics().density);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
        // tabs already built take the new layout too
        for (int i = 0; i < mTabStrip.getChildCount(); i++)
            setTabWidth(mTabStrip.getChildAt(i));
        mTabStrip.requestLayout();
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.colorizer = tabColorizer;
        mTabStrip.invalidate();
    }

    /**
     * Builds one tab per page of the pager's adapter; calling it again rebuilds the tabs.
     */
    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the previous pager so it no longer drives this strip.
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(mPageListener);
        // Old tabs are removed even when the new pager is null, which leaves an empty strip.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
            populateTabStrip();
        }
    }

    /**
     * Shows count in the badge of the tab titled title; 0 or less hides the badge.
     */
    public void updateCount(String title, int count) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tab = mTabStrip.getChildAt(i);
            TextView txtTitle = (TextView) tab.getTag();
            // Matches by displayed title text, so tabs with equal titles all get the count; no
            // match changes nothing.
            if (txtTitle != null && txtTitle.getText().toString().equals(title)) {
                // Index 1 is the badge, the second view populateTabStrip adds to each tab.
                TextView txtCount = (TextView) ((LinearLayout) tab).getChildAt(1);
                txtCount.setText(String.valueOf(count));
                txtCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // A pager without an adapter gets no tabs; setViewPager must be called again once one is
        // set.
        if (adapter == null)
            return;
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(TAB_PADDING_DP * density);
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.HORIZONTAL);
            tab.setGravity(Gravity.CENTER);
            // At density 2, for example, this gives 32 px on the sides and 24 px at the top and
            // bottom.
            tab.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);

            TextView txtTitle = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes empty text.
            txtTitle.setText(title == null ? "" : title);
            txtTitle.setTextColor(0xFFFFFFFF);
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
            txtTitle.setSingleLine(true);
            tab.addView(txtTitle);

            TextView txtCount = new TextView(getContext());
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(0xFFE53935);
            badge.setCornerRadius(10 * density);
            txtCount.setBackground(badge);
            txtCount.setTextColor(0xFFFFFFFF);
            txtCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            txtCount.setGravity(Gravity.CENTER);
            txtCount.setMinWidth(Math.round(18 * density));
            int bp = Math.round(4 * density);
            txtCount.setPadding(bp, 0, bp, 0);
            txtCount.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = bp;
            tab.addView(txtCount, lp);

            // updateCount and updateSelection find the title through this tag.
            tab.setTag(txtTitle);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a tab only moves the pager; the page listener then moves the bar and
                    // updates the selection.
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab);
            setTabWidth(tab);
        }
        // Places the bar under the pager's current page with no offset.
        mTabStrip.onPageScrolled(mViewPager.getCurrentItem(), 0f);
        updateSelection(mViewPager.getCurrentItem());
    }

    private void setTabWidth(View tab) {
        // A zero width with weight 1 gives each tab an equal share; either way the tab fills the
        // strip's height.
        LinearLayout.LayoutParams lp = mDistributeEvenly
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tab.setLayoutParams(lp);
    }

    private void updateSelection(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tab = mTabStrip.getChildAt(i);
            tab.setSelected(i == position);
            // the current tab's title is fully white, the others dimmed
            ((TextView) tab.getTag()).setAlpha(i == position ? 1f : 0.7f);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolls the current tab into view when the strip is attached after its pager was set.
        if (mViewPager != null)
            scrollToTab(mViewPager.getCurrentItem(), 0);
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabCount = mTabStrip.getChildCount();
        if (tabCount == 0 || tabIndex < 0 || tabIndex >= tabCount)
            return;
        View selected = mTabStrip.getChildAt(tabIndex);
        // For example, tab 2 with left 400 px, no offset and a 48 px title offset scrolls to 352.
        // Tab 0 at rest gets no title offset, so the strip starts flush; HorizontalScrollView
        // clamps the value to its scroll range.
        int targetScrollX = selected.getLeft() + positionOffset;
        if (tabIndex > 0 || positionOffset > 0)
            targetScrollX -= mTitleOffset;
        scrollTo(targetScrollX, 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state reported by onPageScrollStateChanged; onPageSelected checks it.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = mTabStrip.getChildCount();
            if (tabCount == 0 || position < 0 || position >= tabCount)
                return;
            // position is the left page of the two in view, and positionOffset (0–1) is the
            // fraction moved toward the next.
            mTabStrip.onPageScrolled(position, positionOffset);
            View selected = mTabStrip.getChildAt(position);
            // For example, halfway (0.5) across a 200 px tab adds 100 px, so the scroll keeps pace
            // with the bar.
            int extra = selected != null ? (int) (positionOffset * selected.getWidth()) : 0;
            scrollToTab(position, extra);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already moves the bar; when idle nothing
            // else does, so it is placed directly.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onPageScrolled(position, 0f);
                scrollToTab(position, 0);
            }
            // Selection and title alpha change on every page selection, whatever the scroll state.
            updateSelection(position);
        }
    }

    /** The row of tabs; draws the bar under the current tab. */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        /**
         * Three dp, held in pixels.
         */
        private final int indicatorHeight;
        private int selectedPosition;
        private float selectionOffset;
        TabColorizer colorizer;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default when it has no background; this turns drawing
            // on so the bar appears.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorHeight = Math.round(3 * getResources().getDisplayMetrics().density);
        }

        void onPageScrolled(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int childCount = getChildCount();
            // A position left over from an earlier, longer set of tabs draws nothing.
            if (childCount == 0 || selectedPosition >= childCount)
                return;
            View selected = getChildAt(selectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            int color = colorizer != null ? colorizer.getIndicatorColor(selectedPosition) : 0xFFFFFFFF;
            // slide (and blend the colour) toward the next tab while the pager moves
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                View next = getChildAt(selectedPosition + 1);
                // Linear interpolation of the edges. For example, at offset 0.25 with the current
                // left at 0 and the next left at 200, the bar's left is 50.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
                if (colorizer != null)
                    color = blend(colorizer.getIndicatorColor(selectedPosition + 1), color, selectionOffset);
            }
            indicatorPaint.setColor(color);
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }

        private static int blend(int color1, int color2, float ratio) {
            float inverse = 1f - ratio;
            // Each channel is mixed separately. For example, opaque red 0xFFFF0000 and opaque blue
            // 0xFF0000FF at 0.5 give 0xFF7F007F, since each 127.5 truncates to 127.
            int a = (int) (((color1 >>> 24) & 0xFF) * ratio + ((color2 >>> 24) & 0xFF) * inverse);
            int r = (int) (((color1 >> 16) & 0xFF) * ratio + ((color2 >> 16) & 0xFF) * inverse);
            int g = (int) (((color1 >> 8) & 0xFF) * ratio + ((color2 >> 8) & 0xFF) * inverse);
            int b = (int) ((color1 & 0xFF) * ratio + (color2 & 0xFF) * inverse);
            // The four mixed channels are packed back into one ARGB int.
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
