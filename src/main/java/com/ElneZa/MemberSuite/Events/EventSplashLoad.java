/*
 * Shows an event's splash banners fetched by event code, then closes itself with RESULT_OK three
 * seconds after the last image is handled. SetImage reads the banner URLs into the two shared
 * fields and picks a path. The landscape banner goes into imageView1 first, then the portrait
 * banner into imgFG, and each path ends in the delayed finish. A failed load skips ahead to the
 * next step, so the timer still starts. A configuration change runs the whole lookup and load
 * again.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class EventSplashLoad extends BaseActivity {

	private RequestManager imageLoader;
	private ImageView imgFG;

	/**
	 * Start empty and are only overwritten with non-null values from the event record, so a lookup
	 * that returns null keeps the earlier URLs.
	 */
	String FULL_BANNER_PORT = "", FULL_BANNER_LAND = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_splash);

		imgFG = (ImageView) findViewById(R.id.imgFG);

		imageLoader = Glide.with(EventSplashLoad.this);

		SetImage();

		// SetImage has already queued the delayed finish in this case, but the activity still
		// finishes at once here.
		if (!CommonFunctions.HasValue(FULL_BANNER_PORT) && !CommonFunctions.HasValue(FULL_BANNER_LAND)) {
			setResult(Activity.RESULT_OK);
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored, so the screen can only close through the timer or the early finish in
		// onCreate.
		return;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Runs before super, so the event lookup and image loads restart for the new orientation.
		SetImage();
		super.onConfigurationChanged(newConfig);
	}

	public void SetImage() {

		NewEventInfo evinfo = new NewEventInfo();

		// Without an event code the parser is never opened and evinfo stays a fresh NewEventInfo.
		if (CommonFunctions.HasValue(GetEventCode())) {
			NewEventInfoParser parser = new NewEventInfoParser(
					EventSplashLoad.this);
			evinfo = parser.getEventFromMeetingCode(GetEventCode());

			// Closed right after the single lookup, because the parser is created again on every
			// call.
			parser.close();
		}

		if (evinfo != null && evinfo.FULL_BANNER_PORT != null) {
			FULL_BANNER_PORT = evinfo.FULL_BANNER_PORT;
		}
		if (evinfo != null && evinfo.FULL_BANNER_LAND != null) {
			FULL_BANNER_LAND = evinfo.FULL_BANNER_LAND;
		}

		// The landscape banner takes priority. With both URLs set, the landscape image loads, then
		// the portrait image, then the three-second timer starts.
		if (CommonFunctions.HasValue(FULL_BANNER_LAND)) {
			showBGImage();
		} else if (CommonFunctions.HasValue(FULL_BANNER_PORT)) {
			showFGImage();
		} else {
			loadSplashScreen();
		}
	}

	private void loadSplashScreen() {
		// Posts to a Handler created on the calling thread. After 3000 ms the result is set and
		// the activity finishes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				setResult(Activity.RESULT_OK);
				EventSplashLoad.this.finish();
			}
		}, 3000);
	}

	private void showBGImage() {
		imageLoader.load(FULL_BANNER_LAND)
				.listener(new RequestListener<android.graphics.drawable.Drawable>() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model,
							Target<android.graphics.drawable.Drawable> target,
							boolean isFirstResource) {

						// Failure and success take the same next step, so a broken landscape URL
						// still reaches the portrait banner or the timer.
						if (CommonFunctions.HasValue(FULL_BANNER_PORT)) {
							showFGImage();
						} else {
							loadSplashScreen();
						}

						// Returning true tells Glide the failure is handled, so it does not show
						// its own error drawable.
						return true;
					}

					@Override
					public boolean onResourceReady(
							android.graphics.drawable.Drawable resource,
							Object model, Target<android.graphics.drawable.Drawable> target,
							DataSource dataSource, boolean isFirstResource) {

						if (CommonFunctions.HasValue(FULL_BANNER_PORT)) {
							showFGImage();
						} else {
							loadSplashScreen();
						}

						// Returning false lets Glide place the drawable into imageView1 itself.
						return false;
					}
				}).into((ImageView) findViewById(R.id.imageView1));
	}

	private void showFGImage() {
		imageLoader.load(FULL_BANNER_PORT)
				.listener(new RequestListener<android.graphics.drawable.Drawable>() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model,
							Target<android.graphics.drawable.Drawable> target,
							boolean isFirstResource) {

						loadSplashScreen();
						return true;
					}

					@Override
					public boolean onResourceReady(
							android.graphics.drawable.Drawable resource,
							Object model, Target<android.graphics.drawable.Drawable> target,
							DataSource dataSource, boolean isFirstResource) {

						// Returning true below means Glide does not set the image, so the view is
						// taken from the target and filled by hand.
						ImageView imageView = ((DrawableImageViewTarget) target)
								.getView();

						Bitmap bitmap = CommonFunctions
								.createBitmapFromDrawable(resource);

						// The screen size is the starting value and is replaced by the bitmap's
						// size inside the try block.
						int bitMapWidth = getScreenWidth(), bitMapHeight = getScreenHeight();

						try {
							// get the bitmap size in pixels
							bitMapWidth = bitmap.getWidth();
							bitMapHeight = bitmap.getHeight();

							// if the bitmap is not larger than the screen, take
							// the real size from the image url when available
							if (bitmap.getWidth() <= getScreenWidth()
									|| bitmap.getHeight() <= getScreenHeight()) {
								int[] dimension = CommonFunctions
										.getImageSizeFromUrl(FULL_BANNER_PORT);
								// A -1 entry from the URL size lookup falls back to the decoded
								// bitmap's own dimension.
								if (dimension[0] != -1) {
									bitMapWidth = dimension[0]; // width
								} else {
									bitMapWidth = bitmap.getWidth();
								}
								if (dimension[1] != -1) {
									bitMapHeight = dimension[1]; // height
								} else {
									bitMapHeight = bitmap.getHeight();
								}
							}

							int widthInDp = CommonFunctions.convertPixelsToDp(
									getScreenWidth(), EventSplashLoad.this);
							int heightInDp = CommonFunctions.convertPixelsToDp(
									getScreenHeight(), EventSplashLoad.this);

							// if bitmap < screen size, resize imgFG to
							// WRAP_CONTENT
							if (bitMapWidth < widthInDp
									&& bitMapHeight < heightInDp) {
								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgFG
										.getLayoutParams();
								layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
								layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
								imgFG.setLayoutParams(layoutParams);
							}
						} catch (Exception ex) {
						}

						imageView.setImageBitmap(bitmap);
						loadSplashScreen();
						return true;
					}
				}).into(imgFG);
	}

	@Override
	public void onStart() {
		super.onStart();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	public void updateAnalytics() {
		AnalyticsDB analyticsDB = new AnalyticsDB(EventSplashLoad.this);
		// Logs one CLICK row for the current event code, tagged EVENT SPLASH, with the current GMT
		// time.
		analyticsDB.InsertAnalytics("EVENT", "", GetEventCode(), "", "CLICK",
				"", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
				"", "", "", "EVENT SPLASH");
		analyticsDB.close();
	}

}
