/*
 * Shows a swipeable full-screen pager of images whose URLs or paths arrive as a JSON string array
 * in the launching intent, opened at a chosen index and titled from another extra. onCreate builds
 * the header and then initViews, which parses the list, hands it to ImageEnlargePagerAdapter and
 * reads an optional feed string. When the user leaves, by the header back button or system back,
 * that feed string, if one was given, is returned unchanged to the caller as the activity result.
 */
package com.ElneZa.MemberSuite.EnlargeImage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ImageEnlarge extends BaseActivity {
    public static final String PARAM_IMAGE = "image";
    public static final String PARAM_POSITION = "position";
    public static final String PARAM_FEED = "feed";
    public static final String PARAM_DOWNLOAD = "download";
    public static final String PARAM_TITLE = "title";
    List<String> imageList = new ArrayList<>();
    ViewPager viewPager;
    ImageEnlargePagerAdapter adapter;
    String feedObject=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_enlarge);
        ChangeHeaderColor();
        // A missing title extra falls back to an empty header text.
        String title=getIntent().getExtras().getString(PARAM_TITLE,"");

        setHeader(title);
        ((TextView)findViewById(R.id.txtHeader)).setTextSize(18);
        initViews();
    }

    @Override
    public void updateStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only on KitKat, before Lollipop, the window is allowed to draw under the system
            // bars; the margins below then push the header below the status bar and the content
            // above the navigation bar.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Window w = getWindow();
                w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout headerView= findViewById(R.id.headerId);
            // The cast requires the header's parent to be a LinearLayout; another parent type
            // throws ClassCastException.
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) headerView.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(),0,0);

            headerView.setLayoutParams(layoutParams);
            headerView.setLayoutParams(layoutParams);

            LinearLayout rootView= findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams2= (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams2.setMargins(0, 0,0,AppSharedPref.getNavigationBarMargin());

            rootView.setLayoutParams(layoutParams2);
        }
    }
    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List<String> element type so Gson can build
        // the list; for example, a two-element JSON array gives a two-page pager.
        imageList = gson.fromJson(getIntent().getExtras().getString(PARAM_IMAGE),new TypeToken<List<String>>() {}.getType());
        adapter = new ImageEnlargePagerAdapter(getSupportFragmentManager(), imageList);
        viewPager.setAdapter(adapter);
        // getInt returns 0 when the position extra is absent, so the pager opens on the first
        // image.
        viewPager.setCurrentItem(getIntent().getExtras().getInt(PARAM_POSITION));

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });


        // The feed string is only held here so onBackPressed can hand it back.
        if(getIntent().hasExtra(PARAM_FEED)){
            feedObject=getIntent().getExtras().getString(PARAM_FEED);
        }

    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        if(feedObject!=null){
            setResult(RESULT_OK,new Intent().putExtra(PARAM_FEED,feedObject));
        }
        super.onBackPressed();
    }
}
