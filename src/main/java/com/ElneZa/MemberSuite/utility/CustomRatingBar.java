/*
 * A star rating control that builds one ImageView per star in a horizontal row and fills the first
 * mCount stars. The count changes through setCount, which clamps the value, redraws the stars and
 * notifies the listener. Because the control intercepts every touch, its own onTouchEvent turns
 * drags and taps into counts by comparing the touch x with each star's on-screen bounds. Setters
 * for the maximum, drawables and spacing rebuild or refresh the star views immediately.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.R;

public class CustomRatingBar extends FrameLayout implements View.OnClickListener {
    private static final int MAX_COUNT = 5;
    private static final String TAG = CustomRatingBar.class.getSimpleName();

    private Context mContext;
    private LinearLayout mRootLayout;
    private int mMaxCount = MAX_COUNT;
    private int mCount = 0;
    private Drawable mFillDrawable = null;
    private Drawable mEmptyDrawable = null;
    private OnRatingChangeListener mOnRatingChangeListener = null;
    private int mSpace = 0;

    /**
     * Tint passed to GetDrawableMutate for the filled star; it is read only during init, so the
     * int constructor sets it before calling init.
     */
    private int brandColor = -1;

    private boolean mTouchRating = true;
    private boolean mClickRating = true;

    /**
     * Parallel to mRootLayout's children: index i holds the star inside the i-th wrapper frame and
     * carries tag i.
     */
    private ImageView[] mImageViews = null;

    private float mOldX = 0;
    private float mOldY = 0;
    /**
     * Star count under the finger at ACTION_DOWN, compared at ACTION_UP to recognise a tap.
     */
    private int mOldStarCount = 0;

    public CustomRatingBar(Context context) {
        super(context);
        init(context, null);
    }
    public CustomRatingBar(Context context, int brandColor) {
        super(context);
        this.brandColor=brandColor;
        init(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Only stores the colour; the fill drawable was already created in init and is not recreated
     * here.
     */
    public void setBrandColor(int brandColor) {
        this.brandColor=brandColor;
    }

    public boolean isTouchRating() {
        return mTouchRating;
    }

    public void setTouchRating(boolean touchRating) {
        mTouchRating = touchRating;
    }

    public boolean isClickRating() {
        return mClickRating;
    }

    public void setClickRating(boolean clickRating) {
        mClickRating = clickRating;
    }

    public int getSpace() {
        return mSpace;
    }

    public void setSpace(int px) {
        // Negative values become 0; an unchanged value skips the refresh.
        int space = Math.max(0, px);

        if (mSpace == space) {
            return;
        }

        mSpace = space;

        updateStarViews();
    }

    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    public void setFillDrawable(Drawable fillDrawable) {
        if (mFillDrawable == fillDrawable) {
            return;
        }

        mFillDrawable = fillDrawable;

        updateStarViews();
    }

    public void setFillDrawableRes(int fillDrawableRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setFillDrawable(mContext.getDrawable(fillDrawableRes));
        } else {
            setFillDrawable(mContext.getResources().getDrawable(fillDrawableRes));
        }
    }

    public Drawable getEmptyDrawable() {
        return mEmptyDrawable;
    }

    public void setEmptyDrawable(Drawable emptyDrawable) {
        mEmptyDrawable = emptyDrawable;

        updateStarViews();
    }

    public void setEmptyDrawableRes(int emptyDrawableRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setEmptyDrawable(mContext.getDrawable(emptyDrawableRes));
        } else {
            setEmptyDrawable(mContext.getResources().getDrawable(emptyDrawableRes));
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        mOnRatingChangeListener = onRatingChangeListener;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    /**
     * Rebuilds every star view for the new maximum, then lowers the count if it no longer fits,
     * which also notifies the listener. Example: max 5 and count 4, then setMaxCount(3) gives 3
     * stars with a count of 3.
     */
    public void setMaxCount(int maxCount) {
        int max = Math.max(0, maxCount);

        if (max == mMaxCount) {
            return;
        }

        mMaxCount = max;

        createStarViews(mMaxCount);

        if (mMaxCount < mCount) {
            setCount(max);
        }
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        // Clamps into 0..mMaxCount, so with a max of 5, a count of 7 becomes 5 and -2 becomes 0.
        // The listener fires only when the clamped value differs from the current one.
        int count2 = Math.max(0, Math.min(mMaxCount, count));

        if (count2 == mCount) {
            return;
        }

        int oldCount = mCount;

        mCount = count2;

        updateStarViews();

        if (mOnRatingChangeListener != null) {
            mOnRatingChangeListener.onChange(this, oldCount, mCount);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        // Without XML attributes, the context must be a CommonActivity, because the filled star
        // comes from its GetDrawableMutate tinted with brandColor.
        if (attrs == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mFillDrawable = ((CommonActivity)context).GetDrawableMutate(R.drawable.ic_star_selected, brandColor);
                mEmptyDrawable = context.getDrawable(R.drawable.ic_star);
            } else {
                mFillDrawable = ((CommonActivity)context).GetDrawableMutate(R.drawable.ic_star_selected, brandColor);
                mEmptyDrawable = context.getResources().getDrawable(R.drawable.ic_star);

            }
        } else {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
            mMaxCount = typedArray.getInteger(R.styleable.RatingBar_rbMaxCount, 5);
            mCount = typedArray.getInteger(R.styleable.RatingBar_rbCount, 0);
            mFillDrawable = typedArray.getDrawable(R.styleable.RatingBar_rbFillDrawable);
            mEmptyDrawable = typedArray.getDrawable(R.styleable.RatingBar_rbEmptyDrawable);
            mSpace = typedArray.getDimensionPixelSize(R.styleable.RatingBar_rbSpace, 0);
            mClickRating = typedArray.getBoolean(R.styleable.RatingBar_rbClickable, true);
            mTouchRating = typedArray.getBoolean(R.styleable.RatingBar_rbTouchable, true);
            typedArray.recycle();
            if (mFillDrawable == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mFillDrawable = ((CommonActivity)context).GetDrawableMutate(R.drawable.ic_star_selected, brandColor);

                } else {
                    mFillDrawable = context.getResources().getDrawable(R.drawable.ic_star);
                }
            }

            // Clamps the XML values the same way setMaxCount and setCount do, because the fields
            // are assigned directly here and bypass those setters.
            mMaxCount = Math.max(0, mMaxCount);
            mCount = Math.max(0, Math.min(mCount, mMaxCount));
        }


        mRootLayout=new LinearLayout(context);
        addView(mRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        createStarViews(mMaxCount);
    }

    /**
     * Each star sits in its own FrameLayout with width 0 and weight 1, so the stars share the row
     * width equally; 5 stars in a 500 px row get 100 px each. The tag records the index for
     * onClick.
     */
    private void createStarViews(int maxCount) {
        if(mRootLayout.getChildCount() > 0){
            mRootLayout.removeAllViews();
        }
        mImageViews = new ImageView[maxCount];
        for (int i = 0; i < mImageViews.length; i++) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            mRootLayout.addView(frameLayout, layoutParams);

            mImageViews[i] = new ImageView(getContext());
            mImageViews[i].setOnClickListener(this);
            mImageViews[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mImageViews[i].setTag(i);

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            frameLayout.addView(mImageViews[i], layoutParams2);
        }
        updateStarViews();
    }

    private void updateStarViews() {
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = mImageViews[i];
            // Stars with index below mCount get the fill drawable: count 3 of 5 fills indices 0, 1
            // and 2.
            imageView.setImageDrawable(i < mCount ? mFillDrawable : mEmptyDrawable);

            ViewGroup viewGroup = (ViewGroup) imageView.getParent();
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();

            // Puts mSpace on the left of a star's wrapper only when this star and the previous one
            // both have a drawable, so the first star gets no gap; 5 stars with a space of 8 px
            // give four gaps of 8 px.
            if (imageView.getDrawable() != null && (i - 1) >= 0 && mImageViews[i - 1].getDrawable() != null) {
                marginLayoutParams.setMargins(mSpace, 0, 0, 0);
            } else {
                marginLayoutParams.setMargins(0, 0, 0, 0);
            }

            viewGroup.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Left empty so calls that change clickability have no effect.
     */
    @Override
    public void setClickable(boolean clickable) {
    }

    @Override
    public void onClick(View v) {
        // The tag is the zero-based index set in createStarViews, so clicking the third star sets
        // a count of 3.
        int position = (int) v.getTag();
        setCount(position + 1);
    }

    /**
     * Claims every touch for this control, so the star views do not receive touch events; touch
     * ratings go through onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOldX = event.getX();
                mOldY = event.getY();
                mOldStarCount = getTouchStarCount(event);
                // Returning true on ACTION_DOWN keeps the following move and up events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchRating) {
                    // Measures the movement since the previous event, because the stored position
                    // is updated on every move, and rates only when the step reaches the touch
                    // slop.
                    int distance = (int) Math.round(Math.sqrt(Math.pow(event.getX() - mOldX, 2) + Math.pow(event.getY() - mOldY, 2)));

                    if (distance >= ViewConfiguration.getTouchSlop()) {
                        int starCount = getTouchStarCount(event);
                        setCount(starCount);
                    }
                }
                mOldX = event.getX();
                mOldY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mClickRating) {
                    int starCount = getTouchStarCount(event);

                    // Rates only when the finger lifts over the same star it went down on, so a
                    // drag that ends elsewhere does not count as a tap.
                    if (starCount == mOldStarCount) {
                        setCount(starCount);
                    }

                }
                break;
        }

        super.onTouchEvent(event);

        return false;
    }

    private View getStarView(int index) {
        return mRootLayout.getChildAt(index);
    }

    /**
     * Starts at 1 and adds one for every star whose right edge, plus its right margin, lies left
     * of the touch. Example: stars spanning 0–100, 100–200 and so on, with a touch at raw x 250:
     * two edges lie left of it, giving a count of 3. A touch left of every star still gives 1.
     */
    private int getTouchStarCount(MotionEvent event) {
        int starCount = 1;

        float eventRawX = event.getRawX();

        for (int i = 0; i < this.getMaxCount(); i++) {
            Rect rect = new Rect();

            View starView = getStarView(i);
            starView.getGlobalVisibleRect(rect);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) starView.getLayoutParams();

            if (eventRawX > (rect.right + layoutParams.rightMargin)) {
                starCount++;
            }
        }

        return starCount;
    }

    public interface OnRatingChangeListener {
        void onChange(CustomRatingBar ratingBar, int oldCount, int newCount);
    }
}
