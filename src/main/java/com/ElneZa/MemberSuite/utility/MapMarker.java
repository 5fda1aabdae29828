/*
 * Shows a set of locations as map markers and sends marker taps either to a directions view or to
 * a registered InfoClickListner. It draws with Google Maps through a child SupportMapFragment, or
 * with an osmdroid MapView when the CommonFunctions platform check is true. Each redraw takes its
 * markers from one source, checked in this order: addresses parsed from the "Responce" argument
 * plus the current event, then the event list, then the user list for module 9 or 29. Each marker
 * carries its index in that source list, so a tap can find the underlying object again. The
 * latitude and longitude fields hold the last device fix and are used as the start point for
 * directions.
 */
package com.ElneZa.MemberSuite.utility;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MoreAddresses;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.MoreAddressParser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * setEventlist, setRadislist and SetInfoClickListener only assign fields, so call them before the
 * map becomes ready or call Refresh afterwards. A marker tap with no listener set does nothing.
 */
public class MapMarker extends BaseEventDetailFragment implements OnMapReadyCallback {

    // Member Variables

	private ViewTreeObserver vto;

	// MapView
	private MapView mapView;

    /**
     * Stays null until onMapReady, and stays null on the osmdroid path, where showMap then does
     * nothing.
     */
    private GoogleMap mMap = null;
    private List<MoreAddresses> addresses = new ArrayList<>();
    /**
     * AddRadiusList writes geocoded coordinates back into these entries from its worker thread.
     */
    private List<UserInfo> radiusList = new ArrayList<>();
    private List<NewEventInfo> eventList = new ArrayList<>();
    /**
     * Filled on the worker thread in AddRadiusList and read by the main-thread handler that the
     * same run posts.
     */
    private ArrayList<Bundle> alBundle;
    private MyLocation myLocation = new MyLocation();
    /**
     * Last device fix, 0 until the first one arrives; used as the start point of the directions
     * request.
     */
    double latitude;
    double longitude;
    /**
     * Maps a Google marker id to its index in the source list. The own-location marker is stored
     * with -1, which the tap handlers skip.
     */
    HashMap<String, Integer> haspMap = new HashMap<>();
    private ProgressDialog pd;
	private Dialog dialog;
    /**
     * Parallel to finalList: the entry at index k is the label shown for the object at finalList
     * index k.
     */
    private List<String> displayPin = new ArrayList<>();
    private List<Object> finalList = new ArrayList<>();

    private MapItemizedOverlay markersOverlay;
    /**
     * Limits the own-location marker to the first fix on the Google path; onPause sets it back to
     * true.
     */
    private boolean firsttime = true;
    /**
     * Lets the first onResume call showMap even without location permission; showMap sets it to
     * false once it has asked for permission.
     */
    private boolean isFirstTime = true;
    /**
     * Set only by setEventlist; ShowButtons reads it to show the filter button in module 3.
     */
    private boolean isFromEvent = false;

    private SupportMapFragment mFragment;

    public interface InfoClickListner {
        void onClick(Object info);
    }

    private InfoClickListner Markerlistner;

    /**
     * Stores the message on this same instance and returns it; no new fragment is created. Once
     * arguments exist, every redraw uses SetEventMoreAddress and taps open directions instead of
     * calling the listener.
     */
    public MapMarker newInstance(String message) {

        Bundle args = new Bundle();
        args.putString("Responce", message);
        setArguments(args);

        return this;
    }

    public void SetInfoClickListener(InfoClickListner listner) {
        this.Markerlistner = listner;
    }

    /**
     * Resets isFirstTime so each newly created fragment gets one showMap attempt on resume,
     * whatever the permission state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        isFirstTime = true;
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        setHeader = true;
        super.onCreate(savedInstanceState);
	}

	@Override
	public void toggleEventButtons() {
        super.toggleEventButtons();
		// Brings back the menu button when the current tab's stack holds at most one screen.
		if (getHomeInstance().mTabStacker.getCurrentTabSize() <= 1) getHomeInstance().ShowMenuButton();
	}

	public void setRadislist(List<UserInfo> radislist) {
        this.radiusList = radislist;
    }

    public void setEventlist(List<NewEventInfo> Eventlist) {
        this.eventList = Eventlist;
        isFromEvent = true;
    }

    /**
     * The layout is chosen by the same platform check that picks the map type. An inflation
     * failure is swallowed and null is returned. The base onCreateView runs, but its return value
     * is ignored.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View returnView = null;

        try {
            returnView = inflater.inflate(CommonFunctions.isBlackBerry() ? R.layout.mapview_bb : R.layout.mapview, null, false);
            returnView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception ignored) {
        }
		super.onCreateView(inflater, parent, savedInstanceState);
		return returnView;
    }

    @Override
    public void performOncreate() {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the osmdroid path, drawing waits for the first global layout pass, and the listener
        // then removes itself so showMapOnBB runs only once from here.
        if (CommonFunctions.isBlackBerry()) {
            mapView = getView().findViewById(R.id.map);
            mapView.setBuiltInZoomControls(true);
            mapView.setMultiTouchControls(true);
            mapView.setClickable(false);
            vto = view.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showMapOnBB();
                    vto.removeOnGlobalLayoutListener(this);
                }
            });

        } else {
            FragmentManager fm = getChildFragmentManager();
            // Reuses a SupportMapFragment already attached under R.id.map, so no second one is
            // added when the view is rebuilt. getMapAsync later calls onMapReady.
            mFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
            if (mFragment == null) {
                mFragment = SupportMapFragment.newInstance();
                fm.beginTransaction().replace(R.id.map, mFragment).commit();
            }

            mFragment.getMapAsync(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mMap != null) {
                mMap.getUiSettings().notify();
                mMap.notify();
            }
        } catch (Exception e) {
        }

        // Redraws on the first resume or whenever location access is granted. Before onMapReady,
        // showMap returns without doing anything because mMap is still null.
        if (isFirstTime || (CommonActivity.isLocationGranted())) {
            showMap();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only the Google path keeps the map, so showMap stays inactive on the osmdroid path.
        if (!CommonFunctions.isBlackBerry())
            this.mMap = googleMap;
        try {
            if (mMap != null) {
                mMap.getUiSettings().notify();
                mMap.notify();
            }
        } catch (Exception ignored) {
        }
        showMap();
    }

	/**
	 * Rebuilds the osmdroid overlay from scratch at zoom 3. It then adds markers from the same
	 * prioritised source as showMap and starts a location request whose result adds the
	 * own-location marker.
	 */
	public void showMapOnBB() {
		mapView.getOverlays().clear();
		mapView.setMinZoomLevel(3);
		mapView.getController().setZoom(3);
	
		// The two-argument getDrawable with a theme exists from API 21. Older releases use the
		// one-argument form. With no context, markersOverlay keeps its previous value.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && getContext() != null) {
			markersOverlay = new MapItemizedOverlay(getContext().getResources().getDrawable(R.drawable.map_marker, null), getContext());
		} else if (getContext() != null) {
			markersOverlay = new MapItemizedOverlay(getContext().getResources().getDrawable(R.drawable.map_marker), getContext());
		}

		if (getArguments() != null) {
			SetEventMoreAddress();
		} else if (isEventModule()) {
			SetEventLocator();
		} else if (BaseActivity.CurrentModule == 9 || BaseActivity.CurrentModule == 29) {
			AddRadiusList();
		}
		mapView.getOverlays().add(markersOverlay);
		myLocation.getLocation(getContext(), locationResult);
	}

    @Override
    public void PerformLocationPermissionGrant() {
        super.PerformLocationPermissionGrant();
        // Redraws right after a grant, so the my-location layer and markers appear without waiting
        // for a resume.
        showMap();
    }

    public void showMap() {
        if (mMap != null) {
            // Clears every marker first, so repeated calls do not stack duplicates.
            mMap.clear();
            // For showing a move to my location button
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // With neither fine nor coarse location granted, it asks for permission and draws
                // no markers. PerformLocationPermissionGrant redraws after a grant.
                requestMapPermission();
                isFirstTime = false;
                return;
            }
            mMap.setMyLocationEnabled(true);

            mMap.setOnMyLocationChangeListener(myLocationChangeListener);
            mMap.setOnMarkerClickListener(onMarkerClick);
            // Only one source is drawn per call, in priority order: arguments, then event module,
            // then module 9 or 29.
            if (getArguments() != null) {
                SetEventMoreAddress();
            } else if (isEventModule()) {
                SetEventLocator();
            } else if (BaseActivity.CurrentModule == 9 || BaseActivity.CurrentModule == 29) {
                AddRadiusList();
            }
            mMap.setOnInfoWindowClickListener(infoClick);
        }
    }

    /**
     * Updates the stored position on every fix. The own-location marker is added only while
     * firsttime is true, with index -1 and no camera move.
     */
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {

        @Override
        public void onMyLocationChange(Location location) {

            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                if (firsttime) {
                    addMarker(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), getMessage(getContext(), "APP_You_Are_Here"), "", GetMarker(""), -1, false);
                    firsttime = false;
                }
            }
        }
    };

    @Override
    public void ShowButtons() {
        // The filter button is shown for module 15, and for module 3 only when the list came from
        // setEventlist.
        if (BaseActivity.CurrentModule == 15 || (BaseActivity.CurrentModule == 3 && isFromEvent))
            getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
        super.ShowButtons();
    }

    public void Refresh() {
        if (CommonFunctions.isBlackBerry())
            showMapOnBB();
        else
            showMap();
    }

    /**
     * Handles taps on a Google info window; the fixed -1 index of the own-location marker is
     * skipped.
     */
    GoogleMap.OnInfoWindowClickListener infoClick = new GoogleMap.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(Marker marker) {

			int position = haspMap.get(marker.getId());
			if (position != -1) {
				// OPENING GOOGLE MAPS
				if (getArguments() != null) {
					// Starts from the stored fix and ends at the marker. For a fix at 12.5,77.1
					// and a marker at 13.0,77.6 the query is saddr=12.5,77.1&daddr=13.0,77.6.
					// Before any fix, the start is 0.0,0.0.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://maps.google.com/maps?saddr="
									+ latitude + "," + longitude + "&daddr="
									+ marker.getPosition().latitude + "," + marker.getPosition().longitude));
					startActivity(intent);
				} else {
                    markerListener(null, position);
				}
			}
		}
	};

	/**
	 * The osmdroid counterpart of infoClick. The index comes from the item uid that onTap parses,
	 * and false is always returned.
	 */
	ItemizedIconOverlay.OnItemGestureListener<OverlayItem> Infolistner = new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {

		@Override
		public boolean onItemLongPress(final int index, final OverlayItem item) {
			return false;
		}

		@Override
		public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
			if (index != -1) {
				// OPENING GOOGLE MAPS
				if (getArguments() != null) {

					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://maps.google.com/maps?saddr="
									+ latitude + "," + longitude + "&daddr="
									+ item.getPoint().getLatitude() + ","
									+ item.getPoint().getLongitude()));
					startActivity(intent);
				} else {
                    markerListener(null, index);
				}
			}
			return false;
		}
	};

    /**
     * Geocodes the user list on a new thread while a progress dialog is shown. The main-thread
     * handler the thread posts dismisses the dialog and then adds the markers.
     */
    void AddRadiusList() {
        // Setting markers
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Traversing through all the locations. alBundle starts empty on each call, so
                // earlier markers are not added again.

                alBundle = new ArrayList<>();
                for (int i = 0; i < radiusList.size(); i++) {

                    UserInfo item = radiusList.get(i);

                    // The marker title is DISPLAY_PIN. The snippet joins city, state and country
                    // with bare commas: "Pune", "MH", "India" gives "Pune,MH,India", and a country
                    // alone gives "India".
                    String name = "";
                    String address = "";
                    if (CommonFunctions.HasValue(item.DISPLAY_PIN)) {
                        name = item.DISPLAY_PIN;
                    }
                    if (CommonFunctions.HasValue(item.CITY)) {
                        address += item.CITY;
                    }
                    if (CommonFunctions.HasValue(item.STATE_PROVINCE)) {
                        if (CommonFunctions.HasValue(address)) {
                            address += ",";
                        }
                        address += item.STATE_PROVINCE;
                    }
                    if (CommonFunctions.HasValue(item.COUNTRY)) {
                        if (CommonFunctions.HasValue(address)) {
                            address += ",";
                        }
                        address += item.COUNTRY;
                    }
                    // Geocoding uses the fuller street address. If nothing is found, the item's
                    // existing LATITUDE and LONGITUDE stay as they are. Found values are written
                    // back so addFinalList compares geocoded positions.
                    String full_address = getAddForGeoCoding(item);
                    if (CommonFunctions.HasValue(full_address)) {
                        Address address1 = CommonFunctions.getLocationInfo(full_address, getContext());
                        if (address1 != null) {
                            item.LATITUDE = address1.getLatitude();
                            item.LONGITUDE = address1.getLongitude();
                            radiusList.set(i, item);
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("address", address);
                    bundle.putInt("category", item.CATEGORY_NO);
                    bundle.putDouble("lat", item.LATITUDE);
                    bundle.putDouble("lng", item.LONGITUDE);
                    // The list index goes with the bundle so each marker maps back to its
                    // radiusList entry.
                    bundle.putInt("item", i);

                    alBundle.add(bundle);
                }

                // The handler is bound to the main looper, so handleMessage and its addMarker
                // calls run on the UI thread. Each marker moves the camera, so the view ends on
                // the last item.
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (pd != null && pd.isShowing())
                            pd.dismiss();

                        if (alBundle != null && alBundle.size() > 0)
                            for (Bundle bb : alBundle)
                                if (BaseActivity.CurrentModule == 29)
                                    addMarker(String.valueOf(bb.getDouble("lat")), String.valueOf(bb.getDouble("lng")), bb.getString("name"), bb.getString("address"), GetMarker(""), bb.getInt("item"), true);
                                else
                                    addMarker(String.valueOf(bb.getDouble("lat")), String.valueOf(bb.getDouble("lng")), bb.getString("name"), bb.getString("address"), GetMarker(""), bb.getInt("item"), true);

                    }
                }.sendEmptyMessage(0);

            }
        }).start();
        // This code runs on the caller's thread right after the worker starts. A message posted to
        // the main looper is handled only after this method returns, so the handler dismisses the
        // dialog created here.
        if (pd != null && pd.isShowing())
            pd.dismiss();

        pd = new ProgressDialog(c);
        pd.setMessage(getResourceMessage(getContext(), "APP_Loading_dots").RESOURCE_TEXT);
        pd.setIndeterminate(false);

        pd.getWindow().setGravity(Gravity.CENTER);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
        pd.show();
        // With an empty list the worker still posts its message, so the dialog is dismissed
        // without adding markers.
        if (radiusList.size() == 0) {
            Toast.makeText(getContext(), getMessage(getContext(), "APP_No_Result"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the calling thread. Geocoding for events without stored coordinates therefore
     * happens inline.
     */
    void SetEventLocator() {

		// Traversing through all the locations
		for (int i = 0; i < eventList.size(); i++) {
			NewEventInfo item = eventList.get(i);

			String name = item.TITLE;
			String address = "";
			// Street lines each get a trailing ", " before the city. "12 Main St", "Austin" and
			// "US" give "12 Main St, Austin, US".
			if (CommonFunctions.HasValue(item.ADDRESS_1)) {
				address += item.ADDRESS_1 + ", ";
			}
			if (CommonFunctions.HasValue(item.ADDRESS_2)) {
				address += item.ADDRESS_2 + ", ";
			}
			if (CommonFunctions.HasValue(item.ADDRESS_3)) {
				address += item.ADDRESS_3 + ", ";
			}
			if (CommonFunctions.HasValue(item.CITY)) {
				address += item.CITY;
			}
			if (CommonFunctions.HasValue(item.STATE_PROVINCE)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += item.STATE_PROVINCE;
			}
			if (CommonFunctions.HasValue(item.COUNTRY)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += item.COUNTRY;
			}
            boolean isLocationPresent = false;
            // Stored coordinates are used directly when present. A non-numeric stored value makes
            // parseDouble throw out of this method.
            if (item.LATITUDE != null && Double.parseDouble(item.LATITUDE) != 0 && item.LONGITUDE != null && Double.parseDouble(item.LATITUDE) != 0) {
                addMarker(item.LATITUDE, item.LONGITUDE, name, address, GetMarker(""), i, true);
                isLocationPresent = true;
            }
            if (!isLocationPresent) {
                String full_address = getAddForGeoCoding(item);
                Address address1 = CommonFunctions.getLocationInfo(full_address, getContext());
                if (address1 != null) {
                    double latitude = address1.getLatitude();
                    double longitude = address1.getLongitude();
                    // Geocoded coordinates are stored back on the event as strings. Later redraws
                    // then take the stored branch, and addFinalList can compare them.
                    if (latitude != 0 && longitude != 0) {
                        item.LATITUDE = String.valueOf(latitude);
                        item.LONGITUDE = String.valueOf(longitude);
                        eventList.set(i, item);
                        addMarker(String.valueOf(latitude), String.valueOf(longitude), name, address, GetMarker(""), i, true);
                    }
                }

            }
        }

    }

	/**
	 * Matches a category name to a marker drawable, ignoring case; "hotels" gives
	 * R.drawable.hotel. Empty or unknown names give map_marker. Only SetEventMoreAddress passes a
	 * real category; other callers pass "".
	 */
	private int GetMarker(String category) {
		if (category.equalsIgnoreCase("Event"))
			return R.drawable.home;
		else if (category.equalsIgnoreCase("Hotels"))
			return R.drawable.hotel;
		else if (category.equalsIgnoreCase("Restaurants"))
			return R.drawable.restorent;
		else if (category.equalsIgnoreCase("Petrol Pump"))
			return R.drawable.petrol_pump;
		else if (category.equalsIgnoreCase("Hospitals"))
			return R.drawable.hospital;
		else if (category.equalsIgnoreCase("Airport"))
			return R.drawable.airport;
		else if (category.equalsIgnoreCase("Railway station"))
			return R.drawable.railway;
        else if (category.equalsIgnoreCase("m1"))
            return R.drawable.m1;
        else if (category.equalsIgnoreCase("m2"))
            return R.drawable.m2;
        else if (category.equalsIgnoreCase("m3"))
            return R.drawable.m3;
        else if (category.equalsIgnoreCase("m4"))
            return R.drawable.m4;
        else if (category.equalsIgnoreCase("m5"))
            return R.drawable.m5;
        else if (category.equalsIgnoreCase("m6"))
            return R.drawable.m6;
        else if (category.equalsIgnoreCase("m7"))
            return R.drawable.m7;
        else if (category.equalsIgnoreCase("m8"))
            return R.drawable.m8;
        else if (category.equalsIgnoreCase("m9"))
            return R.drawable.m9;
        else
			return R.drawable.map_marker;
	}

    /**
     * Callback for the osmdroid path. It updates the stored fix and adds an own-location marker on
     * every call, with index -1 and no recentering.
     */
    public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(Location location) {
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                addMarker(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), getMessage(getContext(), "APP_You_Are_Here"), "", GetMarker(""), -1, false);
            }
        }
    };

    /**
     * Skips a point when either coordinate is exactly "0" or "0.0" as text; "0.0","77.5" is
     * dropped, but "0.00" would pass. Parse errors and any other exception are swallowed, so a bad
     * point just gets no marker.
     */
    void addMarker(String lat, String lng, String name, String address, int category, int i, boolean isSetPin) {
        if (!lat.equalsIgnoreCase("0") && !lng.equalsIgnoreCase("0") && !lat.equalsIgnoreCase("0.0") && !lng.equalsIgnoreCase("0.0")) {
            try {
                Double latitude = Double.parseDouble(lat);
                Double longitude = Double.parseDouble(lng);
                if (CommonFunctions.isBlackBerry()) {
                    // The uid holds the list index as text ("-1" for the own position); onTap
                    // parses it back.
                    OverlayItem overlayItem = new OverlayItem(i + "", name, address, new GeoPoint(latitude, longitude));
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && getContext() != null) {
                        overlayItem.setMarker(getContext().getResources().getDrawable(category, null));
                    } else if (getContext() != null) {
                        overlayItem.setMarker(getContext().getResources().getDrawable(category));
                    }
                    // Relies on showMapOnBB having created markersOverlay first.
                    markersOverlay.addOverlay(overlayItem);
                    if (isSetPin)
                        mapView.getController().setCenter(
                                new GeoPoint(latitude, longitude));
                } else {
                    LatLng newloc = new LatLng(latitude, longitude);
                    Marker marker = mMap.addMarker(new MarkerOptions().position(newloc).title(name).snippet(address).icon(BitmapDescriptorFactory.fromResource(category)));
                    // Records the marker's index so the click listeners can find the source
                    // object. Camera moves use zoom level 6.
                    haspMap.put(marker.getId(), i);
                    if (isSetPin)
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newloc, 6));
                }
            } catch (Exception e) {
            }
        }
    }

	/**
	 * Builds a fresh list each call from the parsed "Responce" message. The current event is
	 * appended last with category "Event", so it gets the home icon.
	 */
	void SetEventMoreAddress() {
		addresses = new ArrayList<>();

		String message = getArguments().getString("Responce");
		if (CommonFunctions.HasValue(message)) {
			MoreAddressParser parser = new MoreAddressParser(message);
			addresses = parser.GetList();
		}
		MoreAddresses addre = new MoreAddresses();
		NewEventInfo event = getEventInfo();
		addre.LOCATION_NAME = event.TITLE;
		addre.ADDRESS_1 = event.ADDRESS_1;
		addre.ADDRESS_2 = event.ADDRESS_2;
		addre.CITY = event.CITY;
		addre.STATE_PROVINCE = event.STATE_PROVINCE;
		addre.COUNTRY = event.COUNTRY;
		addre.CATEGORY = "Event";
		// getAddForGeoCoding reads only FULL_ADDRESS for a MoreAddresses entry, so the event's
		// joined address is copied there for geocoding.
		addre.FULL_ADDRESS = getAddForGeoCoding(event);
		addresses.add(addre);

		// Traversing through all the locations
		for (int i = 0; i < addresses.size(); i++) {
			MoreAddresses item = addresses.get(i);

			String name = "";
			if (CommonFunctions.HasValue(item.LOCATION_NAME)) {
				name = addresses.get(i).LOCATION_NAME;
			}
			String address = "";
			if (CommonFunctions.HasValue(item.ADDRESS_1)) {
				address += item.ADDRESS_1 + ", ";
			}
			if (CommonFunctions.HasValue(item.ADDRESS_2)) {
				address += item.ADDRESS_2 + ", ";
			}
			if (CommonFunctions.HasValue(item.ADDRESS_3)) {
				address += item.ADDRESS_3 + ", ";
			}
			if (CommonFunctions.HasValue(item.CITY)) {
				address += item.CITY;
			}
			if (CommonFunctions.HasValue(item.STATE_PROVINCE)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += item.STATE_PROVINCE;
			}
			if (CommonFunctions.HasValue(item.COUNTRY)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += item.COUNTRY;
			}
			// Geocoding is attempted only when a display address could be built. Markers always
			// use the geocoded position, not stored coordinates.
			if (CommonFunctions.HasValue(address)) {
				Address address1 = CommonFunctions.getLocationInfo(getAddForGeoCoding(item), getContext());
				if (address1 != null) {
					// The snippet is rebuilt from the first address line, state and country only
					address = "";
					// The first non-empty street line is kept, and the city is dropped. "Suite 4",
					// "CA" and "US" give "Suite 4,CA,US".
					if (CommonFunctions.HasValue(item.ADDRESS_1)) {
						address = item.ADDRESS_1;
					} else if (CommonFunctions.HasValue(item.ADDRESS_2)) {
						address = item.ADDRESS_2;
					} else if (CommonFunctions.HasValue(item.ADDRESS_3)) {
						address = item.ADDRESS_3;
					}

					if (CommonFunctions.HasValue(item.STATE_PROVINCE)) {
						if (CommonFunctions.HasValue(address)) {
							address += ",";
						}
						address += item.STATE_PROVINCE;
					}
					if (CommonFunctions.HasValue(item.COUNTRY)) {
						if (CommonFunctions.HasValue(address)) {
							address += ",";
						}
						address += item.COUNTRY;
					}
					try {
						addMarker(String.valueOf(address1.getLatitude()), String.valueOf(address1.getLongitude()), name, address, GetMarker(item.CATEGORY), i, true);
					} catch (Exception ex) {
					}
				}
			}
		}
		if (addresses.size() == 0) {
			Toast.makeText(getContext(), getMessage(getContext(), "APP_No_Result"), Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    public void onDestroyView() {
        // Stops the pending location request so locationResult does not fire after the view is
        // gone.
        if (myLocation != null)
            myLocation.Stop();
        super.onDestroyView();
    }

    /**
     * Keeps its own item list. addOverlay calls populate after each add so the base class rebuilds
     * its items through size and createItem.
     */
    public class MapItemizedOverlay extends ItemizedOverlay<OverlayItem> {
        private ArrayList<OverlayItem> mOverlays = new ArrayList<>();
        private Context mContext;

        public MapItemizedOverlay(Drawable defaultMarker, Context context) {
            super(defaultMarker, new DefaultResourceProxyImpl(context));
            mContext = context;
        }

        public void addOverlay(OverlayItem overlay) {
            mOverlays.add(overlay);
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
            return mOverlays.get(i);
        }

        @Override
        public int size() {
            return mOverlays.size();
        }

		/**
		 * Centres on the tapped item and opens a custom info dialog. Its vertical offset is -35
		 * for the event list, -80 for module 9 and -130 otherwise.
		 */
		@Override
		protected boolean onTap(int index) {

			OverlayItem item = mOverlays.get(index);
			mapView.getController().animateTo(item.getPoint());
			dialog = new Dialog(mContext);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();

            if (isEventModule() && getArguments() == null)
                wlp.y = -35;
            else if (BaseActivity.CurrentModule == 9)
                wlp.y = -80;
            else
                wlp.y = -130;
            dialog.getWindow().setAttributes(wlp);
            // Android requires window features to be requested before setContentView, and throws
            // if they come later.
            window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.map_infowindow);
			dialog.setCancelable(true);
            ((TextView) dialog.findViewById(R.id.title)).setText(item.getTitle());
            ((TextView) dialog.findViewById(R.id.snippet)).setText(item.getSnippet());
            // The tapped item is kept as the view tag. A click parses its uid back to the list
            // index and handles it through Infolistner, the same way as a Google info window.
            dialog.findViewById(R.id.llView).setTag(item);
			dialog.findViewById(R.id.llView).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OverlayItem item = (OverlayItem) v.getTag();
					Infolistner.onItemSingleTapUp(
                            Integer.parseInt(item.getUid()), item);
					dialog.dismiss();
				}
			});
			dialog.show();
			return true;
		}

        @Override
        public boolean onSnapToItem(int x, int y, Point snapPoint, IMapView mapView) {
            // Returning false disables snapping to items.
            return false;
        }
    }

    /**
     * Collects every entry sharing the tapped marker's coordinates. With more than one, it shows a
     * chooser and returns true to consume the tap. Otherwise false leaves the default marker
     * behaviour in place. With arguments set, nothing is collected.
     */
    GoogleMap.OnMarkerClickListener onMarkerClick = new GoogleMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            displayPin.clear();
            finalList.clear();
            int position = haspMap.get(marker.getId());
            if (getArguments() == null)
                addFinalList(position);
            if (displayPin.size() > 1) {
                ShowAlert();
                return true;
            }
            return false;
        }
    };

    /**
     * The chosen row's index selects the object at the same index in finalList.
     */
    private void ShowAlert() {

        String[] stringArray = displayPin.toArray(new String[0]);
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle(getMessage(getContext(), "APP_MultiplePin"));
        alert.setItems(stringArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                markerListener(finalList.get(which), -1);
            }
        });
        alert.show();
    }

    /**
     * An explicit object takes precedence. Otherwise the position indexes the list for the current
     * mode. Nothing happens without a listener or outside these modes.
     */
    private void markerListener(Object item, int position) {
        if (Markerlistner != null) {
            if (isEventModule()) {
                Markerlistner.onClick(item != null ? (NewEventInfo) item : eventList.get(position));
            } else if (BaseActivity.CurrentModule == 9 || BaseActivity.CurrentModule == 29) {
                Markerlistner.onClick(item != null ? (UserInfo) item : radiusList.get(position));
            }
        }

    }

    /**
     * The tapped entry always matches itself, so a real position yields at least one entry. Event
     * coordinates are compared as strings, so "12.50" and "12.5" count as different. User
     * coordinates are compared with ==.
     */
    private void addFinalList(int position) {
        if (position != -1) {
            if (isEventModule()) {
                for (int i = 0; i < eventList.size(); i++) {
                    NewEventInfo item = eventList.get(i);
                    if (eventList.get(position).LATITUDE.equals(item.LATITUDE) && eventList.get(position).LONGITUDE.equals(item.LONGITUDE)) {
                        displayPin.add(item.TITLE);
                        finalList.add(item);
                    }
                }
            } else if (BaseActivity.CurrentModule == 9 || BaseActivity.CurrentModule == 29) {
                for (int i = 0; i < radiusList.size(); i++) {
                    UserInfo item = radiusList.get(i);
                    if (radiusList.get(position).LATITUDE == item.LATITUDE && radiusList.get(position).LONGITUDE == item.LONGITUDE) {
                        displayPin.add(item.DISPLAY_PIN);
                        finalList.add(item);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the first fix after the next resume add the own-location marker again.
        firsttime = true;

    }

    /**
     * True for module 3, or on a tablet while a fragment tagged "dialog" is shown. A
     * NullPointerException along the way counts as false.
     */
    private boolean isEventModule() {
		boolean isEvent = false;
		try {
			if (BaseActivity.CurrentModule == 3) {
				isEvent = true;
			} else if (isTablet) {
				if (getContext().getSupportFragmentManager().findFragmentByTag("dialog") != null) {
					isEvent = true;
				}
			}
		} catch (NullPointerException ignored) {
		}
		return isEvent;
    }

    /**
     * Joins non-empty address fields with ", ", so "5 Elm", "Leeds" and "UK" give "5 Elm, Leeds,
     * UK". A MoreAddresses entry returns its FULL_ADDRESS. Any other type returns an empty string.
     */
    private String getAddForGeoCoding(Object rowObject) {
		String address = "";
		if (rowObject instanceof UserInfo) {
			UserInfo info = (UserInfo) rowObject;
			if (CommonFunctions.HasValue(info.ADDRESS_1)) {
				address += info.ADDRESS_1;
			}
			if (CommonFunctions.HasValue(info.ADDRESS_2)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += info.ADDRESS_2;
			}
			if (CommonFunctions.HasValue(info.ADDRESS_3)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += info.ADDRESS_3;
			}
			if (CommonFunctions.HasValue(info.CITY)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += info.CITY;
			}
			if (CommonFunctions.HasValue(info.STATE_PROVINCE)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += info.STATE_PROVINCE;
			}
			if (CommonFunctions.HasValue(info.COUNTRY)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += info.COUNTRY;
			}
		} else if (rowObject instanceof NewEventInfo) {
			NewEventInfo info = (NewEventInfo) rowObject;
			if (CommonFunctions.HasValue(info.ADDRESS_1)) {
				address += info.ADDRESS_1;
			}
			if (CommonFunctions.HasValue(info.ADDRESS_2)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += info.ADDRESS_2;
			}
			if (CommonFunctions.HasValue(info.ADDRESS_3)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += info.ADDRESS_3;
			}
			if (CommonFunctions.HasValue(info.CITY)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += info.CITY;
			}
			if (CommonFunctions.HasValue(info.STATE_PROVINCE)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += info.STATE_PROVINCE;
			}
			if (CommonFunctions.HasValue(info.COUNTRY)) {
				if (CommonFunctions.HasValue(address)) {
					address += ", ";
				}
				address += info.COUNTRY;
			}
		} else if (rowObject instanceof MoreAddresses) {
			MoreAddresses info = (MoreAddresses) rowObject;
			if (CommonFunctions.HasValue(info.FULL_ADDRESS)) {
				address = info.FULL_ADDRESS;
			}
        }
		return address;
	}
}
