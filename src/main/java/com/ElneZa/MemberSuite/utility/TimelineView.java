/*
 * Custom view whose onDraw works out the marker size, then draws the upper line from the top
 * padding to the marker's top and the lower line from the marker's bottom to the bottom padding,
 * each only if its flag allows. The marker is drawn last, over the lines. Setters store a value
 * and invalidate. The colour and expanded setters also rerun initLine with the row's type, so
 * callers must pass the type every time. Without a drawable the marker is a filled circle in the
 * marker colour; with marker drawing off, the two lines meet at the centre.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * One row's piece of a vertical timeline: a marker in the middle with a line above it (start
 * line) and a line below it (end line). The line type says where the row sits in the list:
 * {@link #NORMAL} draws both lines, {@link #START} (first row) no start line, {@link #END}
 * (last row) no end line, {@link #ONLYONE} neither. A main line is drawn from top to bottom
 * whatever the type; an expanded row keeps its end line so it joins the children shown below it.
 */
public class TimelineView extends View {

    public static final int NORMAL = 0;
    public static final int START = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    /**
     * Separate paints let the lines above and below the marker have different colours.
     */
    private final Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable marker;
    private int markerSize;
    private int markerColor = 0xFF9E9E9E;
    private boolean customMarker = false;
    private boolean drawMarker = true;
    /**
     * When true, both lines are drawn whatever the row type.
     */
    private boolean mainLine = false;
    private boolean expanded = false;
    private boolean showStartLine = true;
    private boolean showEndLine = true;
    private final float lineWidth;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes follow the screen density: at density 3 the lines are 6 px wide and the marker is 36
     * px.
     */
    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 2 * density;
        markerSize = Math.round(12 * density);
        startPaint.setStrokeWidth(lineWidth);
        endPaint.setStrokeWidth(lineWidth);
        startPaint.setColor(0xFF9E9E9E);
        endPaint.setColor(0xFF9E9E9E);
        markerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The line type of the row at position in a list of totalSize rows; adapters return it as the
     * view type so each holder knows which line ends to draw.
     */
    public static int getTimeLineViewType(int position, int totalSize) {
        // A single row is both first and last, so it is checked before the position. In 5 rows,
        // position 0 is START, 4 is END, and 1 to 3 are NORMAL.
        if (totalSize == 1)
            return ONLYONE;
        else if (position == 0)
            return START;
        else if (position == totalSize - 1)
            return END;
        return NORMAL;
    }

    public void initLine(int viewType) {
        // Any value other than the four types leaves both lines shown.
        showStartLine = !(viewType == START || viewType == ONLYONE);
        showEndLine = !(viewType == END || viewType == ONLYONE);
        invalidate();
    }

    /**
     * Also reapplies the line flags for viewType, so a wrong type here changes which lines show.
     */
    public void setStartLineColor(int color, int viewType) {
        startPaint.setColor(color);
        initLine(viewType);
    }

    public void setEndLineColor(int color, int viewType) {
        endPaint.setColor(color);
        initLine(viewType);
    }

    public void setMainLine(boolean mainLine) {
        this.mainLine = mainLine;
        invalidate();
    }

    /**
     * true: the marker drawable is drawn as it is, at its own size; false: it is drawn at the
     * marker size (or, with no drawable, a dot of the marker colour).
     */
    public void isCustomMarker(boolean customMarker) {
        this.customMarker = customMarker;
        invalidate();
    }

    public void setShouldDrawMarker(boolean drawMarker) {
        this.drawMarker = drawMarker;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
        invalidate();
    }

    public void setMarkerColor(int markerColor) {
        this.markerColor = markerColor;
        invalidate();
    }

    /**
     * An expanded row keeps its end line down to its bottom edge, where its children continue.
     */
    public void setExpanded(boolean expanded, int viewType) {
        this.expanded = expanded;
        initLine(viewType);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        int mw = 0, mh = 0;
        if (drawMarker) {
            if (customMarker && marker != null) {
                // A custom drawable uses its intrinsic size, falling back to the marker size when
                // it reports zero or less.
                mw = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : markerSize;
                mh = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : markerSize;
            } else {
                mw = mh = markerSize;
            }
            // The marker is clamped to the padded content box so it never exceeds the view's inner
            // size.
            mw = Math.min(mw, width);
            mh = Math.min(mh, height);
        }
        // With no marker, top and bottom both equal the centre, so the two lines join.
        float markerTop = cy - mh / 2f;
        float markerBottom = cy + mh / 2f;

        if (mainLine || showStartLine)
            canvas.drawLine(cx, getPaddingTop(), cx, markerTop, startPaint);
        // Expanded only adds the lower line; it never removes the upper one.
        if (mainLine || showEndLine || expanded)
            canvas.drawLine(cx, markerBottom, cx, getPaddingTop() + height, endPaint);

        if (drawMarker && mw > 0 && mh > 0) {
            int left = Math.round(cx - mw / 2f);
            int top = Math.round(markerTop);
            // A set drawable is used even when customMarker is false, scaled to the marker size;
            // the dot is drawn only when no drawable is set.
            if (marker != null) {
                marker.setBounds(left, top, left + mw, top + mh);
                marker.draw(canvas);
            } else {
                markerPaint.setColor(markerColor);
                // The diameter is the smaller side, so a clamped non-square size still gives a
                // round dot.
                canvas.drawCircle(cx, cy, Math.min(mw, mh) / 2f, markerPaint);
            }
        }
    }
}
