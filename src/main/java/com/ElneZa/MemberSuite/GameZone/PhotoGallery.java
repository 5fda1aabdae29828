/*
 * Shows a grid of event photos and lets a logged-in user who is registered for the event add a new
 * photo from the camera or the gallery. performOncreate posts a GetData request whose reply is
 * stored in the PhotosDB table; the responce callback then calls setView, which sizes the grid and
 * binds an ImageAdapter over the stored rows. The capture click listener builds outputFileUri
 * before opening the picker, and onActivityResult reads that same field to find the new image and
 * open it in a PhotoView. Going back from a detail whose arguments contain "uploaded" runs the
 * fetch again.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.PhotosDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ChangePicOptListener;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class PhotoGallery extends BaseEventDetailFragment {

	/**
	 * List handed to each PhotoView opened from the grid, together with the tapped position.
	 */
	private ArrayList<String> URLS = new ArrayList<String>();
	private View v;
	private GridView gridview;
	private ImageAdapter adapter;
	/**
	 * Padding is 1dp in pixels, set in onViewCreated; Width is the side of a square cell, computed
	 * in setView and read by newView, so setView must run before any cell is created.
	 */
	private int Columns, Width, Padding;
	/**
	 * Set after the first setView, so a configuration change redoes the layout only once the grid
	 * has been built.
	 */
	private boolean isViewSet = false;
	private ImageView imgCapture;
	private RequestManager imageLoader;
	/**
	 * Written by the capture click before the picker opens; onActivityResult writes the gallery
	 * image into it or reads the camera output from it.
	 */
	private Uri outputFileUri;
	FloatingActionButton fab_create;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Clears the shared showAdds flag before the base onCreate runs.
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Checks run in this order: login, then event registration, then permissions, and only then
	 * the picker.
	 */
	View.OnClickListener imgCaptureClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!CommonFunctions.HasValue(GetUserID())) {
				startLoginActivityForResult();
			} else {
				if (isREGInEvent()) {
					// Only the permissions still missing are requested, so a user who already
					// granted one is asked for the other alone.
					if ((!CommonActivity.isStorageGranted()) || (!CommonActivity.isCameraGranted())) {
						ArrayList<String> permissionslist = new ArrayList<String>();

						if (!CommonActivity.isStorageGranted())
							permissionslist.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

						if (!CommonActivity.isCameraGranted())
							permissionslist.add(android.Manifest.permission.CAMERA);

						String[] permissions = new String[permissionslist.size()];
						permissions = permissionslist.toArray(permissions);

						// With the storage request code, PerformStoragePermissionGrant replays the
						// capture click after a grant.
						requestPermissions(permissions, RC_HANDLE_STORAGE_PERM);

					} else {
						// The file name is the current time in milliseconds, with no extension, in
						// the app's own pictures directory.
						File image = new File(getHomeInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "" + new Date().getTime());
						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							outputFileUri = FileProvider.getUriForFile(getHomeInstance(), getHomeInstance().getPackageName() + ".provider", image);
						} else {
							outputFileUri = Uri.fromFile(image);
						}
						// Deleting the picture from the picker closes an open PhotoView detail.
						CommonFunctions.ImagePicker(getContext(), outputFileUri, new ChangePicOptListener() {
							@Override
							public void onDeletePicture() {
								if (detail != null && detail instanceof PhotoView) {
									onBackPressed();
								}
							}
						});
					}
				} else {
					ShowAlert(getMessage(getContext(), "NotRegInSession"));
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated without a parent, so the fill layout params are set by hand.
		v = inflater.inflate(R.layout.fragment_photo_gallery, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		trackView("Event-Photo Gallery - " + GetEventCode());
		updateAnalytics();
		// The Glide request manager is tied to this fragment's lifecycle, so loads stop with it.
		imageLoader = Glide.with(this);
		getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
		hideEventFooter();
		return v;
	}

	@Override
	public void ShowButtons() {
		// The header capture icon stays hidden; the floating button is the capture entry on this
		// screen.
		if (imgCapture != null)
			imgCapture.setVisibility(View.GONE);
		ShowBackButtonInBoth();
	}

	@Override
	public void toggleEventButtons() {
		super.toggleEventButtons();
		// Buttons are reset only while the gallery is the top fragment of its tab, so a detail
		// view on top keeps its own buttons.
		if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof PhotoGallery) {
			ShowButtons();
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ShowButtons();
		gridview = (GridView) getView().findViewById(R.id.gridview);
		Padding = CommonFunctions.convertDpToPixel(1, getContext());
		gridview.setPadding(0, 0, 0, Padding);
		fab_create = getView().findViewById(R.id.fab_create);
		// Tints the floating button with the brand colour.
		ViewCompat.setBackgroundTintList(getView().findViewById(R.id.fab_create), ColorStateList.valueOf(brandcolor));

		fab_create.setOnClickListener(imgCaptureClickListener);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				imgCapture.setVisibility(View.GONE);
				ShowDetailView(new PhotoView().newInstnece(URLS, position), getMessage(getContext(), "APP_Details"));
			}
		});

		if (getContext() != null) {
			// The capture icon belongs to the host's header, not to this fragment's layout, so it
			// is looked up through the context.
			imgCapture = ((ImageView) getContext().findViewById(R.id.imgCapture));
			imgCapture.setVisibility(View.GONE);
			imgCapture.setOnClickListener(imgCaptureClickListener);
		}

		// Starts the fetch; the grid fills later, when responce runs setView.
		performOncreate();
	}

	@Override
	public void PerformStoragePermissionGrant() {
		super.PerformStoragePermissionGrant();
		if (imgCapture != null) {
			// Replays the capture click once permissions are granted, so the user doesn't have to
			// tap again.
			imgCapture.performClick();
		}
	}

	/**
	 * Callback given to the GetData request, run once the reply is handled, to rebuild the grid
	 * from the stored rows.
	 */
	RunnableResponse responce = new RunnableResponse() {

		@Override
		public void run() {
			setView();
		}
	};

	@Override
	public void onTabFragmentPresented(TabStacker.PresentReason animation) {
		super.onTabFragmentPresented(animation);
		// Only back navigation is handled: a detail flagged "uploaded" means a photo was added, so
		// the list is fetched again; otherwise the detail reference is just dropped.
		if (animation == TabStacker.PresentReason.BACK) {
			if (imgCapture != null)
				imgCapture.setVisibility(View.GONE);
			if (detail != null && detail.getArguments() != null && detail.getArguments().containsKey("uploaded")) {
				detail = null;
				performOncreate();
			} else
				detail = null;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_LOAD_IMAGE is a pick from the gallery. CAMERA_REQUEST is the camera, which writes
		// straight to outputFileUri.
		if ((requestCode == Constants.RESULT_LOAD_IMAGE || requestCode == Constants.CAMERA_REQUEST) && resultCode == Activity.RESULT_OK) {
			if (detail != null) {
				// Lets an open detail refresh before the new image is shown.
				detail.performOncreate();
			}
			String uri = null;

			// Gallery pick: the image is decoded, written to outputFileUri, resolved to a file
			// path, and its EXIF data copied over. If decoding fails, uri stays null and nothing
			// opens.
			if (requestCode == Constants.RESULT_LOAD_IMAGE && data != null) {
				Uri selectedImage = data.getData();

				try {
					Bitmap b = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), selectedImage);
					CommonFunctions.getImageUri(b, outputFileUri, getContext());
					uri = CommonFunctions.getFilePath(outputFileUri, getContext());
					CommonFunctions.saveExifdata(selectedImage, uri, getContext());

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				// Camera path: the camera has already written to outputFileUri, so only a file
				// path is needed; on API 24+ the content URI is mapped back to its File.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					File file = FileProvider.getFileForUri(getContext(), getContext().getPackageName() + ".provider", outputFileUri);
					uri = file.getAbsolutePath();
				} else {
					uri = outputFileUri.getPath();
				}
			}

			if (CommonFunctions.HasValue(uri)) {
				imgCapture.setVisibility(View.GONE);
				// onBackPressed runs once for each PhotoView found, closing any open detail before
				// the new one is shown.
				for (Fragment f : getManager().getFragments()) {
					if (f instanceof PhotoView) {
						onBackPressed();
					}
				}
				ShowDetailView(new PhotoView().newInstnece(uri), getMessage(getContext(), "APP_Details"));
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is redone before the base handler runs, only if the grid was already built.
		if (isViewSet) {
			setView();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Computes columns and square cell size, then, when online, binds the stored photos. On
	 * tablets the size comes from the long side divided by 8 with nine gaps, so cells stay the
	 * same size when the device turns: with a long side of 1280 and Padding 2, Width = (1280 - 18)
	 * / 8 = 157. On phones three columns share the width: with 1080 and Padding 3, Width = (1080 -
	 * 12) / 3 = 356.
	 */
	void setView() {
		if (isTablet) {
			Columns = (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) ? 8 : 5;
			// item size taken from the long screen side, so it is the same in both orientations
			Width = (Math.max(getScreenWidth(), getScreenHeight()) - Padding * 9) / 8;
		} else {
			Columns = 3;
			Width = (getScreenWidth() - Padding * (Columns + 1)) / Columns;
		}
		gridview.setNumColumns(Columns);
		gridview.setVerticalSpacing(Padding);

		// Offline, the grid and error view are left as they were.
		if (CommonFunctions.checkNetworkRechability(getActivity())) {
			PhotosDB db = new PhotosDB(getContext());
			gridview.setAdapter(new ImageAdapter(getContext(), db.Fetch()));
			// An empty result shows the no-photo screen; a null Fetch result hides the error view
			// instead.
			if (db.Fetch() != null && db.Fetch().getCount() == 0) {
				AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_PHOTO, getMessage(getContext(), "noRecord"));
			} else {
				v.findViewById(R.id.appError).setVisibility(View.GONE);
			}
			db.close();
		}

		isViewSet = true;

	}

	/**
	 * Reuses the adapter when there is one; changeCursor swaps in the new rows and closes the old
	 * cursor.
	 */
	void ChangeCursor() {
		PhotosDB db = new PhotosDB(getContext());
		if (adapter == null) {
			gridview.setAdapter(adapter = new ImageAdapter(getContext(), db.Fetch()));
		} else {
			adapter.changeCursor(db.Fetch());
		}
		db.close();
	}

	@Override
	public boolean performBack() {
		return super.performBack();
	}

	public class ImageAdapter extends CursorAdapter {

		public ImageAdapter(Context context, Cursor c) {
			// Passing false turns off automatic requery; fresh rows arrive through a new adapter
			// or changeCursor.
			super(context, c, false);
		}

		@Override
		public void bindView(View convertView, Context context, Cursor cursor) {
			// Each bind starts a new loading animation under the thumbnail, skipped once the
			// fragment has no context.
			if (getContext() != null) {
				ImageView imgLoad = (ImageView) convertView.findViewById(R.id.imgLoad);
				AnimationDrawable animationDrawablePlayCont;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					animationDrawablePlayCont = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.loading, null);
				} else {
					animationDrawablePlayCont = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.loading);
				}
				imgLoad.setImageDrawable(animationDrawablePlayCont);
				animationDrawablePlayCont.start();
			}
			ImageView imgItem = (ImageView) convertView.findViewById(R.id.imgItem);
			// Clears a recycled cell first, so the previous photo doesn't show while Glide loads
			// the THUMBNAIL column's URL.
			imgItem.setImageBitmap(null);
			imageLoader.load(MainDB.getString(cursor, "THUMBNAIL")).into((ImageView) convertView.findViewById(R.id.imgItem));
		}

		@Override
		public View newView(Context ctx, Cursor cur, ViewGroup parent) {
			View convertView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.photo_gallery_item, null);
			// Cells are square, Width pixels on each side.
			convertView.setLayoutParams(new AbsListView.LayoutParams(Width, Width));
			return convertView;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void performOncreate() {
		if (CommonFunctions.checkNetworkRechability(getContext())) {
			PhotosDB db = new PhotosDB(getContext());
			// Old rows are deleted before the reply is inserted, so the table holds only the
			// latest list.
			db.DeleteAllBeforeInsert = true;
			WSResponce obj = new WSResponce(getContext());
			WSRequest request = new WSRequest((Constants.WSUrl + "/GetData"), "", responce, WSResponce.METHOD_POST);
			String ContactCode = CommonFunctions.getPhotoGllryParam("EVENT", GetEventCode());
			// The body is built from the PhotoGallery string resource and an EVENT parameter
			// carrying the event code.
			request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.PhotoGallery, this), "", ContactCode));

			request.SetUploadJsonResponce(true);
			// With the JSON reply flag set and the database attached, the reply is stored in
			// PhotosDB before responce runs.
			request.SetdatabaseObj(db);
			obj.AddRequest(request);

			obj.SetShowNetNotavalableMessage(true);
			obj.Start();
		} else {
			ShowAlert(getMessage(getContext(), "internetUnavailable"));
		}
	}

	@Override
	public void PerformLogout(){
		// Leaves an open detail before the base logout runs.
		if(inDetail() && detail!=null){
			onBackPressed();
		}
		super.PerformLogout();
	}
	
	@Override
	public void updateAnalytics() {
		AnalyticsDB db = new AnalyticsDB(getContext());
		// Logs a CLICK for EVENT/GALLERY with the current GMT time and the selected source, or an
		// empty string when none is set.
		db.InsertAnalytics("EVENT", "GALLERY", GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
		db.close();
	}
}
