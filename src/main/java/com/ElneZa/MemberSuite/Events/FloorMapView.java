/*
 * Draws a floor-plan bitmap with rectangular hotspots over it, lets the user pan with one finger
 * and pinch to zoom, and reports taps on hotspots to a listener. Touch handling only updates the
 * offset (mPosX, mPosY) and zoom (mScaleFactor) and then invalidates; onDraw clamps the offset,
 * transforms the canvas, decodes the image when needed, and walks itemList to tint, hit-test and
 * draw each hotspot. A tap is recognised in onTouchEvent but resolved in onDraw, which compares
 * the touch-down point with each hotspot. Hotspots matching a MapCode entry are drawn last in red,
 * and after SetDefaultSelection the first draw centres the map on them. Refresh loads exhibitor
 * statuses on a worker thread and posts a redraw through a Handler.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.bean.FloorMapCoordinateItem;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FloorMapView extends View {


	float MaxX, MinX, MaxY, MinY;
	Bitmap image;

	float mScaleFactor = 0.5f;
	float minScaleFactor = 0.0f;
	private boolean isMinScaleSet=false;
	private boolean clickedDone=false;//set once the click event is handled so it is not fired again and again
	private boolean isMoved=true;
    private boolean showExhStatus = false;
	List<FloorMapCoordinateItem> itemList = new ArrayList<FloorMapCoordinateItem>();
	private ScaleGestureDetector mScaleDetector;
	private float Width = 0;
	private float Height = 0;
    private float ScreenWidth = 0;
    private int ScreenHeight = 0;
	private float mPosX;
	private float mPosY;

	private float mLastTouchX;
	private float mLastTouchY;
	private float mStartTouchX;
	private float mStartTouchY;

	private int mActivePointerId = -1;

    FloorMapClickListner listner;
    private boolean PerformClick;
    private String imagePath = "";
	float AbstratcRatio = 1;
	private String MapCode; //mapping codes to highlight on the map, separated by "|"


	/*
	 * Release the bitmap image when the view is detached
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Only the reference is dropped; onDraw decodes the file again from imagePath if the view
		// is drawn later.
		image=null;
		super.onDetachedFromWindow();
	};

	/**
	 * Receives the hotspot whose rectangle contains the tap point, at most once per touch.
	 */
	interface FloorMapClickListner {
		void onclick(FloorMapCoordinateItem item);
	}


	/*
	 * Set the floor map coordinates list
	 */
	public void SetMap(List<FloorMapCoordinateItem> list) {
		this.itemList = list;
		Refresh();

	}


	/*
	 * Method to refresh floor map and update the status of each exhibitor for items of type "1".
	 * If the exhibitor was visited it is shown in yellow, if interest was selected it is shown in purple.
	 */
	public void Refresh() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Only type "1" hotspots with a mapping code are looked up; MAPPING_CODE may hold
                // several comma-separated codes, and the first one found in the exhibitor database
                // supplies Status.
                ExhibitorDB db=ClientMappingProxyClass.getExhibitorDB(getContext());
                for (FloorMapCoordinateItem obj : FloorMapView.this.itemList) {
                    if(obj.TYPE.equals("1") && CommonFunctions.HasValue(obj.MAPPING_CODE)){

                        String mappingCodes[]=obj.MAPPING_CODE.split(",");

                        for (String mappigCode:mappingCodes)
                        {
                            ExhibitorsList item= db.getExhibitor(mappigCode);
                            if(item!=null){
                                obj.Status=item.Status;
                                // The redraw is posted to the Handler rather than done here,
                                // because invalidate must run on the UI thread and this loop runs
                                // on a worker thread.
                                mhHandler.post(run);
                                break;
                            }

                        }
                    }
                }
                db.close();

            }
        }).start();


	}

	;

    /**
     * A Handler created without a looper binds to the thread that constructs the view.
     */
    Handler mhHandler = new Handler();
    Runnable run = new Runnable() {
        @Override
        public void run() {
            FloorMapView.this.invalidate();
        }
    };

    public FloorMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Create our ScaleGestureDetector
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleListener());

		// bpaint draws the 2 px black border around each hotspot, and mpaint fills it; mpaint's
		// colour is replaced for every hotspot in onDraw.
		bpaint.setColor(Color.BLACK);
		bpaint.setStyle(Paint.Style.STROKE);
		bpaint.setStrokeWidth(2);
		mpaint.setStyle(Paint.Style.FILL);

		mpaint.setColor(Color.parseColor("#44000000"));
		textPaint.setColor(Color.BLACK);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// text alignment
		textPaint.setTextAlign(Paint.Align.CENTER);

		textPaint.setAntiAlias(true);


    }

	/**
	 * Screen width sets the minimum zoom on the first draw (ScreenWidth / Width) and is used when
	 * centring a selection.
	 */
	public void SetScreenWidth(int width) {
		ScreenWidth = width;
	}

    public void setShowExhStatus(boolean flag){
        showExhStatus = flag;
    }


	public void SetScreenHeight(int height) {
		ScreenHeight = height;
	}

	/**
	 * Both flags take effect on the first draw: clickedDone stops the listener from firing until
	 * the next touch-down resets it, and isMoved=false makes onDraw centre on the matching
	 * hotspots and keep scale 1.0 instead of zooming out to fit.
	 */
	public void SetDefaultSelection(String mappingCode) {
		this.MapCode = mappingCode;
		clickedDone=true;//to set it true that there will be no second pop up again
		isMoved=false; //to center map code
		mScaleFactor=1.0f;
	}

    public void SetImagePath(String path) {
        this.imagePath = path;
        // Clearing the bitmap makes the next onDraw decode the new file.
        image = null;
        invalidate();
    }
    public void setClickListner(FloorMapClickListner listner) {
        this.listner = listner;
    }

    public FloorMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



	/**
	 * The paints are set up in the three-argument constructor, which every constructor calls.
	 */
	public FloorMapView(Context context) {
		this(context, null, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Let the ScaleGestureDetector inspect all events.
		mScaleDetector.onTouchEvent(ev);

		// Masking removes the pointer index bits, so secondary-finger events still match the
		// ACTION_POINTER_UP case.
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final float x = ev.getX();
				final float y = ev.getY();

				mLastTouchX = x;
				mLastTouchY = y;
				mStartTouchX = x;
				mStartTouchY = y;
				PerformClick = false;
				clickedDone=false;

				mActivePointerId = ev.getPointerId(0);

				break;
			}

			case MotionEvent.ACTION_MOVE: {
				// Panning follows one tracked pointer, so a second finger does not move the map on
				// its own.
				final int pointerIndex = ev.findPointerIndex(mActivePointerId);
				final float x = ev.getX(pointerIndex);
				final float y = ev.getY(pointerIndex);

				// Only move if the ScaleGestureDetector isn't processing a
				// gesture.
				if (!mScaleDetector.isInProgress()) {
					final float dx = x - mLastTouchX;
					final float dy = y - mLastTouchY;
					mPosX += dx;
					mPosY += dy;
					PerformClick = false;


					invalidate();
				}

				// The last position is updated even while a pinch is in progress, so panning
				// resumes from the current finger position without a jump.
				mLastTouchX = x;
				mLastTouchY = y;

				break;
			}

			case MotionEvent.ACTION_UP: {
				final float x = ev.getX();
				final float y = ev.getY();

				mActivePointerId = -1;

				// A tap is a release within 5 px of the touch-down point on both axes; it is
				// resolved in onDraw.
				if (Math.abs(mStartTouchX - x) < 5
						&& Math.abs(mStartTouchY - y) < 5) {
					PerformClick = true;
					invalidate();
				}
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				mActivePointerId = -1;
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				// The lifted pointer's index is taken from the action bits; if it was the tracked
				// pointer, tracking moves to the other finger (index 0 or 1).
				final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = ev.getPointerId(pointerIndex);
				if (pointerId == mActivePointerId) {
					// This was our active pointer going up. Choose
					// a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					mLastTouchX = ev.getX(newPointerIndex);
					mLastTouchY = ev.getY(newPointerIndex);
					mActivePointerId = ev.getPointerId(newPointerIndex);

				}
				break;
			}
		}

		return true;
	}

	private Paint mpaint = new Paint();
	private Paint bpaint = new Paint();
	private TextPaint textPaint = new TextPaint();

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The offset stays between 0 and -Width * mScaleFactor; for example, with Width 2000 and
		// scale 0.5, mPosX is held in [-1000, 0].
		if (mPosX > 0.f) {
			mPosX = Math.min(0, mPosX);
		} else {
			mPosX = Math.max((-Width) * mScaleFactor, mPosX);
		}

		if (mPosY > 0.f) {
			mPosY = Math.min(0, mPosY);
		} else {
			mPosY = Math.max((-Height) * mScaleFactor, mPosY);

		}
		// Scaling before translating means a map point p appears on screen at (p + mPos) * scale,
		// and the tap conversion below reverses this.
		canvas.scale(mScaleFactor, mScaleFactor);
		canvas.translate(mPosX, mPosY);
		if (CommonFunctions.HasValue(this.imagePath)) {
			int canvaHeight = canvas.getMaximumBitmapHeight();
			int canvaWidth = canvas.getMaximumBitmapHeight();
			if (image == null
					|| (image != null && (image.getWidth() > canvaWidth || image
							.getHeight() > canvaHeight))) {
				try {
					File file = new File(imagePath);
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;

					BitmapFactory.decodeFile(file.getAbsolutePath(), opt);

					image = CommonFunctions.decodeFile(file, canvaWidth,
							canvaHeight);

					// Both values are ints, so this is integer division: a 4000 px file decoded to
					// 2000 px gives 2, and every hotspot coordinate is divided by 2. A ratio of 0
					// (decoded image taller than the file) is replaced by 1.
					AbstratcRatio = opt.outHeight / image.getHeight();

					if (AbstratcRatio == 0)
						AbstratcRatio = 1;
				} catch (Exception ex) {
				}
			} else {
				// The bitmap is drawn only when it is already loaded and within the size limits;
				// on the pass that decodes it, only the hotspots are drawn.
				canvas.drawBitmap(image, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
			}

		}

		// Converts the touch-down point to map coordinates: start 200, scale 0.5 and mPosX -100
		// give 200 / 0.5 + 100 = 500.
		float cordx = mStartTouchX / mScaleFactor - mPosX;
		float cordy = mStartTouchY / mScaleFactor - mPosY;

		if (image != null) {
			Width = image.getWidth();
			Height = image.getHeight();
		}

		MinX = (-mPosX) * mScaleFactor;
		MaxX = getWidth() - mPosX * mScaleFactor;
		MinY = (-mPosY) * mScaleFactor;
		MaxY = getHeight() - mPosY * mScaleFactor;

        List<FloorMapCoordinateItem> selectedCode = new ArrayList<FloorMapCoordinateItem>();
        for (FloorMapCoordinateItem item : itemList) {
			setBorderCoordinates(item);
            LX = LEFT * mScaleFactor;
            RX = RIGHT * mScaleFactor;
            TY = TOP * mScaleFactor;
            BY = BOTTOM * mScaleFactor;


			// Width and Height grow to cover hotspots that extend past the image, so the pan clamp
			// can still reach them.
			if (RIGHT > Width)
				Width = RIGHT;
			if (BOTTOM > Height)
				Height = BOTTOM;
			boolean isDraw = false;
			// A hotspot counts as visible when one of its scaled edges lies inside the visible
			// range, or it spans the whole range, on both axes.
			if ((LX > MinX && LX < MaxX)
					|| (RX > MinX && RX < MaxX)
					|| ((LX < MinX && RX > MaxX))) {
				if ((TY > MinY && TY < MaxY)
						|| (BY > MinY && BY < MaxY)
						|| ((TY < MinY && BY > MaxY)))
					isDraw = true;
			}

            // While MapCode is set, every hotspot is processed whether visible or not, so all
            // matches are collected.
            if (isDraw || CommonFunctions.HasValue(this.MapCode)) {

                if (item.COLOR_CODE != null && item.COLOR_CODE.length() > 0
						&& CommonFunctions.HasValue(item.COLOR_CODE)) {
					// COLOR_CODE is expected to be "r,g,b"; "255, 0, 0" becomes a fill of argb(64,
					// 255, 0, 0).
					String[] color = item.COLOR_CODE.split(",");
					int r, g, b;
					r = Integer.parseInt(color[0].trim());
					g = Integer.parseInt(color[1].trim());
					b = Integer.parseInt(color[2].trim());

					mpaint.setColor(Color.argb(64, r, g, b));

				} else {
					if (CommonFunctions.HasValue(item.HOTSPOT_TITLE)) {
						mpaint.setColor(Color.parseColor("#787878"));
					} else {
						mpaint.setColor(Color.parseColor("#44787878"));
					}
				}
				// The hit test uses unscaled map coordinates. clickedDone makes the listener fire
				// once for the first hotspot in list order that contains the tap, even though
				// onDraw runs again.
				if (this.PerformClick && cordx < RIGHT && cordx > LEFT && cordy > TOP && cordy < BOTTOM) {
                    if (listner != null && !this.clickedDone) {
						listner.onclick(item);
						this.clickedDone=true;


				}

				}
                    // Exhibitor status overrides the base colour only when showExhStatus is on;
                    // hotspots with a title get the opaque colour and others get the 0x44
                    // translucent one.
                    if(item.TYPE.equals("1") && this.showExhStatus){
                        if (item.Status == ExhibitorDB.Selected) {
                            if (CommonFunctions.HasValue(item.HOTSPOT_TITLE)) {
                                mpaint.setColor(Color.parseColor("#663399"));
                            } else {
                                mpaint.setColor(Color.parseColor("#44663399"));
                            }
                        }
                        if (item.Status == ExhibitorDB.Visited) {
                            if (CommonFunctions.HasValue(item.HOTSPOT_TITLE)) {
                                mpaint.setColor(Color.parseColor("#FFFF00"));
                            } else {
				mpaint.setColor(Color.parseColor("#44FFFF00"));
                            }
                        }
                    }



				if (CommonFunctions.HasValue(MapCode)) {
					// The pipe is escaped because split takes a regular expression. Each entry is
					// compared with the whole MAPPING_CODE, ignoring case, and matches are
					// deferred so they are drawn over their neighbours.
					String[] mapArray = MapCode.split("\\|");
					boolean flag = false;
					for (String mapstring : mapArray) {
						if (mapstring.equalsIgnoreCase(item.MAPPING_CODE)) {
                            selectedCode.add(item);
							flag = true;
							break;
					}
				}
                    if (!flag)
                        drawRectAndText(canvas, item.MAPPING_CODE, item.HOTSPOT_TITLE);
                }
                else
                    drawRectAndText(canvas, item.MAPPING_CODE, item.HOTSPOT_TITLE);
            }
		}


        for(int i=0; i<selectedCode.size(); i++)
        {
            FloorMapCoordinateItem item = selectedCode.get(i);

        setBorderCoordinates(item);

			if (CommonFunctions.HasValue(item.HOTSPOT_TITLE)) {
				mpaint.setColor(Color.RED);
			} else {
				mpaint.setColor(Color.parseColor("#44FF0000"));
			}

			// Centring places the hotspot's top-left at the origin and then adds half the free
			// space: ScreenWidth 1000, scale 1 and width 200 give mPosX = -LEFT + 400. With
			// several matches, the last one decides the position, which takes effect on the next
			// draw.
			if(!isMoved) {
				this.mPosX=-LEFT;
				this.mPosY=-TOP;

                this.mPosX += (ScreenWidth / mScaleFactor - (RIGHT - LEFT)) / 2;
				this.mPosY += ((ScreenHeight - this.getTop()) / mScaleFactor
						- (BOTTOM - TOP)) / 2;

			}
        drawRectAndText(canvas, item.MAPPING_CODE, item.HOTSPOT_TITLE);
    }



    // Runs once: minScaleFactor makes the map fill the screen width (1080 / 2160 = 0.5). With a
    // pending default selection the scale stays 1.0 and isMoved is set, so centring happens only
    // on the redraw requested here.
    if (!isMinScaleSet) {
        minScaleFactor  =ScreenWidth/Width;
        if(!isMoved){
            isMoved=true;
		}
        else
        	mScaleFactor=minScaleFactor;

            invalidate();

            isMinScaleSet = true;

    }
}

	/**
	 * Scratch rectangle for the current hotspot, set by setBorderCoordinates and read by
	 * drawRectAndText, so the two must be called in that order; LX to BY are the same edges
	 * multiplied by the zoom, used only for the visibility test.
	 */
	float LEFT, RIGHT, BOTTOM, TOP;
	float LX, RX, TY, BY;

	/**
	 * The border is drawn 1 px outside the rectangle and the text box sits 1 px inside it. Text
	 * appears only if the mapping code fits at the base size; the title is tried first, then the
	 * mapping code.
	 */
	void drawRectAndText(Canvas canvas, String mappingCodeText, String text) {
        canvas.drawRect(LEFT - 1, TOP - 1, RIGHT + 1, BOTTOM + 1, bpaint);
		RectF rect = new RectF(LEFT + 1, TOP + 1, RIGHT - 1, BOTTOM - 1);
		canvas.drawRect(LEFT, TOP, RIGHT, BOTTOM, mpaint);

		if (CommonFunctions.HasValue(mappingCodeText) && TextCanShow(mappingCodeText, rect)){
			if (CommonFunctions.HasValue(text)  && drawRectText(text, canvas, rect))
				return;
			if(!drawRectText(mappingCodeText, canvas, rect))
				return;
		}
	}

	void setBorderCoordinates(FloorMapCoordinateItem item) {
		// Converts coordinates measured on the original file to the decoded bitmap's scale.
		LEFT = item.LEFT / AbstratcRatio;
		RIGHT = item.RIGHT / AbstratcRatio;
		BOTTOM = item.BOTTOM / AbstratcRatio;
		TOP = item.TOP / AbstratcRatio;
	}

	/**
	 * Builds a triangle with its apex height above (x, y) and a base 2 * height wide, then shifts
	 * it right and down by height.
	 */
	void drawTriangle(Canvas canvas, int x, int y, int height) {
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#595959"));
		paint.setStyle(Paint.Style.FILL);

		Path triangle = new Path();
		triangle.moveTo(x, y - height); //top
		triangle.lineTo(x + height, y); // right of bottom right
		triangle.lineTo(x - height, y); // left of the bottom right
		triangle.close();

		triangle.offset(height, height);

		canvas.drawPath(triangle, paint);
	}


	private boolean TextCanShow(String text, RectF box) {



		// The size is in canvas units, which the zoom then scales: at scale 0.5 it is (int) 12.5 =
		// 12.
		final int fontSize = (int) (15 - 5 * mScaleFactor);
		textPaint.setTextSize(fontSize);
		textPaint.setTextSize(fontSize);


		// create a box to draw our text in
		final StaticLayout layout = new StaticLayout(text,
				textPaint, (int) box.width(),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);


		return layout.getHeight() <= box.height();
	}

	private boolean drawRectText(String text, Canvas canvas, RectF box) {
		// Starts at minSize and keeps the largest size whose wrapped layout still fits the box
		// height; at scale 1 it tries 10 through 17.
		int minSize = Math.max(5, (int) (15 - 5 * mScaleFactor));
		int maxSize = Math.max(8, (int) (22 - 5 * mScaleFactor));

		int fontSize = minSize;

		for (int size = minSize; size <= maxSize; size++) {

			textPaint.setTextSize(size);
			// create a box to draw our text in
			final StaticLayout layout = new StaticLayout(text,
					textPaint, (int) box.width(),
					Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);


			if (layout.getHeight() <= box.height()) {
				fontSize = size;
			} else
				break;
		}


		textPaint.setTextSize(fontSize);

		// create a box to draw our text in
		final StaticLayout layout = new StaticLayout(text,
				textPaint, (int) box.width(),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);


		if (layout.getHeight() <= box.height()) {
			canvas.save();
			// x is the box centre because textPaint aligns text to the centre; y is shifted up by
			// half the layout height to centre it vertically.
			canvas.translate(box.centerX(), box.centerY() - (layout.getHeight() / 2));
			layout.draw(canvas);
			canvas.restore();
			return true;
		}
		// False means that even the smallest size does not fit, and drawRectAndText then falls
		// back to the mapping code.
		return false;

	}


	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The gesture ratio multiplies the current zoom (0.5 * 1.2 = 0.6), which is then held
			// between minScaleFactor (or 0.25 before it is set) and 5.
			mScaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(minScaleFactor == 0 ? 0.25f : minScaleFactor, Math.min(mScaleFactor, 5.0f));

			invalidate();

			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}
	}

}
