/*
 * Shows one photo full-screen, from the path or URL stored by newInstnece under the "URLS"
 * argument. After a 1.5-second delay, a valid URL is loaded through Glide behind a loading
 * animation; anything else is treated as a local file and decoded to fit the screen. performBack
 * returns false, and performOncreate blanks the image.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

public class PhotoItem extends MainFragment {

	private ImageView imgImage;
	private String url;
	private RequestManager imageLoader;

	public PhotoItem() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		// Turns off font resizing before the base onCreate runs.
		ChangeFontSize = false;
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must be called before the fragment is added, since it sets the arguments; returns this so it
	 * can be chained.
	 */
	PhotoItem newInstnece(String uri) {
		Bundle bundle = new Bundle();
		bundle.putString("URLS", uri);
		setArguments(bundle);
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.photo_item, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setHeader = false;
		imageLoader = Glide.with(this);
		hideEventFooter();
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		// Depends on newInstnece; without it getArguments is null and this line throws.
		url = getArguments().getString("URLS");
		imgImage = (ImageView) v.findViewById(R.id.imgImage);


		// The delayed task rechecks context and view, since the fragment may be gone when it runs.
		imgImage.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isValidURL(url)) {
					if (getContext() != null && getView() != null) {
						ImageView imgLoad = (ImageView) getView().findViewById(R.id.imgLoad);
						AnimationDrawable animationDrawablePlayCont;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							animationDrawablePlayCont = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.loading, null);
						} else {
							animationDrawablePlayCont = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.loading);
						}
						imgLoad.setImageDrawable(animationDrawablePlayCont);
						animationDrawablePlayCont.start();
					}
					imageLoader.load(url).into(imgImage);
				} else {
					// A value that isn't a URL is treated as a file path; if the file is missing,
					// the image stays empty.
					File f = new File(url);
					if(f.exists()) {
						imgImage.setImageBitmap(CommonFunctions.decodeFile(new File(url), getScreenWidth(), getScreenHeight()));
					}
				}
			}
		}, 1500);
	}

	@Override
	public boolean performBack() {
		// Returns false.
		return false;
	}

	@Override
	public void performOncreate() {
		// Clears the shown image.
		imgImage.setImageBitmap(null);
	}
}
