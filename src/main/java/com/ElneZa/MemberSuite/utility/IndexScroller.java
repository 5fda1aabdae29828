/*
 * Keeps the geometry, styling and touch state of the index bar for one list, either a ListView or
 * a RecyclerView; the constructors make exactly one of the two non-null. The owning view forwards
 * draw, onTouchEvent and onSizeChanged to it. changeCursor copies the section titles from the
 * adapter's SectionIndexer. A touch on the bar maps its y coordinate to a section index, asks the
 * indexer for that section's first row and scrolls there. mCurrentSection and mIsIndexing carry
 * the drag state between events, and draw reads them to highlight the letter and show the preview.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The alphabet index bar drawn over the right edge of a list. The list hands it its draw, touch
 * and size events; touching or dragging along the bar jumps the list to the section under the
 * finger (through the adapter's {@link SectionIndexer}) and shows the section's letter large in
 * the middle of the list while the finger is down.
 */
public class IndexScroller {

    private final ListView mListView;
    private final RecyclerView mRecyclerView;
    private final float mDensity;
    private final float mScaledDensity;

    private SectionIndexer mIndexer = null;
    /**
     * Null when the adapter has no indexer or its indexer returns null; draw then paints nothing,
     * and a down on the bar is not claimed.
     */
    private String[] mSections = null;
    /**
     * -1 means no section is chosen; scrollToSection sets it, and lifting the finger resets it.
     */
    private int mCurrentSection = -1;
    /**
     * True from a down on the bar until up or cancel; while it is true every move is consumed, so
     * the list itself does not scroll.
     */
    private boolean mIsIndexing = false;
    private boolean mShown = false;
    private int mListViewWidth;
    private int mListViewHeight;
    private RectF mIndexbarRect;

    // Look of the bar; sizes in dp (sp for text), colours ARGB, transparency 0..1
    private float mIndexbarWidth = 20;
    private float mIndexbarMargin = 5;
    private float mPreviewPadding = 5;
    private int mIndexTextSize = 12;
    private int mPreviewTextSize = 50;
    private int mCornerRadius = 5;
    private int mIndexbarColor = Color.BLACK;
    private int mIndexbarTextColor = Color.WHITE;
    private int mHighlightTextColor = Color.BLACK;
    private boolean mHighlightVisible = false;
    private float mIndexbarTransparent = 0.6f;
    private int mPreviewColor = Color.BLACK;
    private int mPreviewTextColor = Color.WHITE;
    private float mPreviewTransparent = 0.4f;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexScroller(Context context, ListView lv) {
        this(context, lv, null);
    }

    public IndexScroller(Context context, RecyclerView rv) {
        this(context, null, rv);
    }

    private IndexScroller(Context context, ListView lv, RecyclerView rv) {
        mListView = lv;
        mRecyclerView = rv;
        mDensity = context.getResources().getDisplayMetrics().density;
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // The size read here is 0 if the list has not been laid out yet; onSizeChanged later
        // supplies the real size and rebuilds the bar rectangle.
        View list = getList();
        mListViewWidth = list.getWidth();
        mListViewHeight = list.getHeight();
        if (mListView != null)
            setAdapter(mListView.getAdapter());
        else
            setAdapter(mRecyclerView.getAdapter());
        updateBarRect();
    }

    private View getList() {
        return mListView != null ? mListView : mRecyclerView;
    }

    public void draw(Canvas canvas) {
        if (!mShown || mSections == null || mSections.length == 0 || mIndexbarRect == null)
            return;

        // Bar background
        mBarPaint.setColor(mIndexbarColor);
        // The transparency scales the colour's own alpha: opaque black with 0.6 gives alpha 153,
        // and a colour of alpha 128 with 0.5 gives 64.
        mBarPaint.setAlpha(Math.round(255 * mIndexbarTransparent * Color.alpha(mIndexbarColor) / 255f));
        float radius = mCornerRadius * mDensity;
        canvas.drawRoundRect(mIndexbarRect, radius, radius, mBarPaint);

        // Letters, evenly spaced down the bar
        float margin = mIndexbarMargin * mDensity;
        // The bar's height minus the top and bottom margins is split into equal slots, one per
        // section, and getSectionByPoint uses the same split, so each letter lines up with its
        // touch area. A 400 px bar with 10 px margins and 26 sections gives slots of 380 / 26,
        // about 14.6 px.
        float sectionHeight = (mIndexbarRect.height() - 2 * margin) / mSections.length;
        mTextPaint.setTextSize(mIndexTextSize * mScaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // paddingTop centres the text's ascent-to-descent height in its slot; subtracting ascent,
        // which is negative, turns the slot top into the baseline.
        float paddingTop = (sectionHeight - (mTextPaint.descent() - mTextPaint.ascent())) / 2;
        for (int i = 0; i < mSections.length; i++) {
            boolean highlighted = mHighlightVisible && i == mCurrentSection;
            mTextPaint.setColor(highlighted ? mHighlightTextColor : mIndexbarTextColor);
            mTextPaint.setFakeBoldText(highlighted);
            canvas.drawText(mSections[i], mIndexbarRect.centerX(),
                    mIndexbarRect.top + margin + sectionHeight * i + paddingTop - mTextPaint.ascent(), mTextPaint);
        }
        // Reset so that the preview letter below is not drawn bold.
        mTextPaint.setFakeBoldText(false);

        // Preview of the section under the finger
        if (mIsIndexing && mCurrentSection >= 0 && mCurrentSection < mSections.length) {
            mTextPaint.setTextSize(mPreviewTextSize * mScaledDensity);
            float padding = mPreviewPadding * mDensity;
            float textWidth = mTextPaint.measureText(mSections[mCurrentSection]);
            // The preview is a square sized to the larger of the letter's width and height, plus
            // padding on each side, and centred in the list.
            float size = Math.max(textWidth, mTextPaint.descent() - mTextPaint.ascent()) + 2 * padding;
            RectF preview = new RectF((mListViewWidth - size) / 2, (mListViewHeight - size) / 2,
                    (mListViewWidth + size) / 2, (mListViewHeight + size) / 2);
            mBarPaint.setColor(mPreviewColor);
            mBarPaint.setAlpha(Math.round(255 * mPreviewTransparent * Color.alpha(mPreviewColor) / 255f));
            canvas.drawRoundRect(preview, 5 * mDensity, 5 * mDensity, mBarPaint);
            mTextPaint.setColor(mPreviewTextColor);
            // Subtracting half of descent plus ascent shifts the baseline, so the glyph sits
            // vertically centred on the square's middle.
            canvas.drawText(mSections[mCurrentSection], preview.centerX(),
                    preview.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }

    /**
     * @return true when the event was on the bar (or continues a drag that began on it)
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is compared whole, so the pointer-down and pointer-up actions of a second
        // finger match no case and return false.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mShown && mIndexbarRect != null && mIndexbarRect.contains(ev.getX(), ev.getY())) {
                    // Sections are read again so the indexer's positions match the current rows.
                    changeCursor();
                    if (mSections == null || mSections.length == 0)
                        return false;
                    mIsIndexing = true;
                    scrollToSection(getSectionByPoint(ev.getY()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsIndexing) {
                    // A move that leaves the bar keeps the last section, but it is still consumed
                    // until the finger lifts.
                    if (mIndexbarRect.contains(ev.getX(), ev.getY()))
                        scrollToSection(getSectionByPoint(ev.getY()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsIndexing) {
                    mIsIndexing = false;
                    // Clearing the section and redrawing removes both the preview and the
                    // highlight.
                    mCurrentSection = -1;
                    getList().invalidate();
                    return true;
                }
                break;
        }
        return false;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mListViewWidth = w;
        mListViewHeight = h;
        updateBarRect();
    }

    public void show() {
        if (!mShown) {
            mShown = true;
            getList().invalidate();
        }
    }

    public void hide() {
        if (mShown) {
            mShown = false;
            // Hiding also ends any drag in progress, so later moves of that gesture go to the
            // list.
            mIsIndexing = false;
            getList().invalidate();
        }
    }

    public void setAdapter(ListAdapter adapter) {
        // An adapter that does not implement SectionIndexer leaves the bar without sections, so it
        // is not drawn.
        mIndexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
        changeCursor();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mIndexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
        changeCursor();
    }

    /**
     * Reads the sections again after the adapter's rows (or cursor) changed.
     */
    public void changeCursor() {
        mSections = null;
        if (mIndexer != null) {
            // Each section object becomes its String.valueOf text, so a null entry becomes the
            // text null.
            Object[] sections = mIndexer.getSections();
            if (sections != null) {
                mSections = new String[sections.length];
                for (int i = 0; i < sections.length; i++)
                    mSections[i] = String.valueOf(sections[i]);
            }
        }
        getList().invalidate();
    }

    /**
     * These setters only store values for the next draw, which is why the owning view invalidates
     * after most of them.
     */
    public void setIndexTextSize(int sp) {
        mIndexTextSize = sp;
    }

    public void setIndexbarWidth(float dp) {
        mIndexbarWidth = dp;
        updateBarRect();
    }

    public void setIndexbarMargin(float dp) {
        mIndexbarMargin = dp;
        updateBarRect();
    }

    public void setPreviewPadding(int dp) {
        mPreviewPadding = dp;
    }

    public void setIndexBarCornerRadius(int dp) {
        mCornerRadius = dp;
    }

    public void setIndexBarTransparentValue(float value) {
        mIndexbarTransparent = value;
    }

    public void setIndexBarColor(int color) {
        mIndexbarColor = color;
    }

    public void setIndexBarTextColor(int color) {
        mIndexbarTextColor = color;
    }

    public void setIndexbarHighLateTextColor(int color) {
        mHighlightTextColor = color;
    }

    public void setIndexBarHighLateTextVisibility(boolean visible) {
        mHighlightVisible = visible;
    }

    public void setPreviewTextSize(int sp) {
        mPreviewTextSize = sp;
    }

    public void setPreviewColor(int color) {
        mPreviewColor = color;
    }

    public void setPreviewTextColor(int color) {
        mPreviewTextColor = color;
    }

    public void setPreviewTransparentValue(float value) {
        mPreviewTransparent = value;
    }

    private void updateBarRect() {
        float margin = mIndexbarMargin * mDensity;
        float width = mIndexbarWidth * mDensity;
        // The bar hugs the right edge, inset by the margin at top, right and bottom. At density 2,
        // a 1080 x 1800 px list with a 20 dp width and a 5 dp margin gives left 1030, top 10,
        // right 1070 and bottom 1790.
        mIndexbarRect = new RectF(mListViewWidth - margin - width, margin,
                mListViewWidth - margin, mListViewHeight - margin);
    }

    private int getSectionByPoint(float y) {
        if (mSections == null || mSections.length == 0)
            return -1;
        float margin = mIndexbarMargin * mDensity;
        // Touches in the top or bottom margin clamp to the first or last section. With the 1780 px
        // bar above and 26 sections, each slot is 1760 / 26, about 67.7 px, so y = 200 gives (200
        // - 10 - 10) / 67.7 = 2, the third letter.
        if (y < mIndexbarRect.top + margin)
            return 0;
        if (y >= mIndexbarRect.top + mIndexbarRect.height() - margin)
            return mSections.length - 1;
        int section = (int) ((y - mIndexbarRect.top - margin) / ((mIndexbarRect.height() - 2 * margin) / mSections.length));
        // The clamp keeps floating-point rounding at the slot edges from producing an index out of
        // range.
        return Math.min(Math.max(section, 0), mSections.length - 1);
    }

    private void scrollToSection(int section) {
        if (section < 0 || mIndexer == null)
            return;
        mCurrentSection = section;
        int position = mIndexer.getPositionForSection(section);
        // A section with no rows (-1) leaves the list where it is.
        if (position >= 0) {
            if (mListView != null) {
                // ListView positions count header views while the indexer's positions are adapter
                // rows, so the header count is added.
                mListView.setSelection(position + mListView.getHeaderViewsCount());
            } else {
                RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
                // An offset of 0 puts the section's first row at the top; plain scrollToPosition
                // would only bring that row into view.
                if (lm instanceof LinearLayoutManager)
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
                else
                    mRecyclerView.scrollToPosition(position);
            }
        }
        // The redraw happens even when no scroll is done, so the preview and the highlight follow
        // the finger.
        getList().invalidate();
    }
}
