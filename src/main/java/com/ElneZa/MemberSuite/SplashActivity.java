/*
 * Runs the launch screen. It migrates preferences, clears cached data when the stored version
 * differs from "18.5.1", and saves device language and hour-format defaults. After a 3-second
 * delay, run checks for organization and main-menu rows. If either is missing, or the version
 * changed, it fetches organization info behind a spinning loader, and its callback calls
 * GoDashboard. GoDashboard requires external-storage permission, then opens HomeScreen with the
 * launch intent's extras or shows a server-error alert. The exit flag blocks the back key while
 * that fetch is in progress.
 */
package com.ElneZa.MemberSuite;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SplashActivity extends CommonActivity {

    /**
     * Delay in milliseconds before run executes.
     */
    private final int SPLASH_TIMER = 3000;
    private Handler mHandler;
    /**
     * When false, the back key does nothing. It is false while organization info is being fetched
     * and true again once GoDashboard runs.
     */
    private boolean exit = true;
    /**
     * VersionCode as read in onCreate, before run overwrites it. GoDashboard compares against this
     * copy, so cached data is still cleared on the first launch after an update.
     */
    private String oldVersion;


    TextViewPlus tvPoweredByBrand;
    View llLoading;

    Runnable run = new Runnable() {  //This code runs after 3Sec

        @Override
        public void run() {

            // Any organization count above zero means data exists. A main-menu count below 1
            // forces it to zero.
            int count = new OrganzationController()
                    .GetOrgCount(
                            "select * from tblOrganization",
                            SplashActivity.this);

            MainMenuDB mdb = new MainMenuDB(SplashActivity.this);
            int cnt = mdb.GetCount();
            mdb.close();

            if (cnt < 1)
                count = 0;

            // A version change writes the new code and resets LAST_UPDATED to 1900-01-01. It also
            // forces a full reload by setting count to 0.
            if (!"18.5.1".equalsIgnoreCase(AppSharedPref.getString("VersionCode", ""))) {
                AppSharedPref.putString("VersionCode", "18.5.1");
                AppSharedPref.putString("LAST_UPDATED", "1900-01-01");
                AppSharedPref.putBoolean("APP_UPDATED", true);
                count = 0;
            }

            if (count == 0) {
                exit = false;
                startLoaderAnimation();
                Constants.langChange = false;
                GetOrganisationInfo("", false, Responce);
            } else {
                GoDashboard(true);
            }
        }
    };

    RunnableResponse Responce = new RunnableResponse() {

        @Override
        public void run() {
            GoDashboard(true);
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  set the layout file to be loaded from layout folder.
        setContentView(R.layout.activity_splash);


        String powereByMOSAIC = "Powered by MOSAIC Apps.";
        SpannableStringBuilder sb = new SpannableStringBuilder(powereByMOSAIC);
        BackgroundColorSpan brandedColor = new BackgroundColorSpan(ContextCompat.getColor(this, R.color.brand_color));
        ForegroundColorSpan textColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.white));


        BackgroundColorSpan span = new BackgroundColorSpan(ContextCompat.getColor(SplashActivity.this, R.color.brand_color));

        sb.setSpan(span, 14, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(textColor, 14, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        llLoading = findViewById(R.id.ll_Loading);

        tvPoweredByBrand = (TextViewPlus) findViewById(R.id.txt_powered_brand);
        // An empty VersionCode means AppSharedPref has never been written, so USER_ID is copied
        // over from the "MemberOne" preferences.
        oldVersion = AppSharedPref.getString("VersionCode", "");
        Log.d("currentVersion", oldVersion);
        if(!CommonFunctions.HasValue(oldVersion)){
            SharedPreferences pref = getSharedPreferences("MemberOne", Context.MODE_PRIVATE);
            String userId = pref.getString("USER_ID", "");
            AppSharedPref.putString("USER_ID",userId);
        }

        // Without storage permission the cache is left alone; GoDashboard clears it once
        // permission is given.
        if(isStorageGranted())
        {
            if (!"18.5.1".equals(oldVersion)) {
                ClearData();
            }
        }
        if (!CommonFunctions.HasValue(AppSharedPref.getAppLanguage())) {
            storeDeviceLang();
        }
        if(!CommonFunctions.HasValue(getCurrentHourFormat())){
            storeDeviceHourFormat();
        }
        mHandler = new Handler();                                   //calling handler
        mHandler.postDelayed(run, SPLASH_TIMER);                    // Executes after 3 Seconds
    }


    /**
     * Keeps the device language only when it is French; every other language falls back to "en".
     */
    public void storeDeviceLang() {

        String lang = "";
        Locale locale = Locale.getDefault();
        String lan = locale.getLanguage();
        if (lan.equalsIgnoreCase("fr")) {
            lang = lan;
        } else {
            lang = "en";
        }
        AppSharedPref.putString(AppSharedPref.AppLanguage, lang);
    }

    /**
     * Turns the device's localized short date pattern into a fixed pattern. For example, with
     * "M/d/yy" the separator is "/", and getPattern returns "MM/dd/yyyy". The dot is escaped
     * because String.split takes a regular expression.
     */
    public void storeDeviceDateFormat() {
        String dateFormat = ((SimpleDateFormat) DateFormat.getDateFormat(getApplicationContext())).toLocalizedPattern();
        String separator = "";
        String currentPattern = "";
        if (dateFormat.contains("/")) {
            separator = "/";
        } else if (dateFormat.contains("-")) {
            separator = "-";
        } else if (dateFormat.contains(".")) {
            separator = "\\.";
        }
        currentPattern = CommonFunctions.HasValue(separator) ? getPattern(dateFormat, separator) : dateFormat;
        // Falls back to "MM/dd/yyyy" when no usable pattern was produced.
        String pattern = CommonFunctions.HasValue(currentPattern) ? currentPattern : "MM/dd/yyyy";
        AppSharedPref.putString(AppSharedPref.AppDateFormat, pattern);
    }

    public void storeDeviceHourFormat() {
        String hourFormat = "";
        if (android.text.format.DateFormat.is24HourFormat(this)) {
            hourFormat = "HH:mm";
        } else {
            hourFormat = "hh:mm a";
        }
        AppSharedPref.putString(AppSharedPref.AppHourFormat, hourFormat);
    }

    /**
     * Rewrites each separated part by its lowercase letters. A part with "m" becomes "MM", then
     * "y" becomes "yyyy", then "d" becomes "dd", and other parts are copied unchanged. The
     * separator is put back between parts but not after the last.
     */
    private String getPattern(String dateFormat, String separator) {
        StringBuilder stringBuilder = new StringBuilder(50);
        String currentPattern = "";
        if(CommonFunctions.HasValue(separator)){
        String[] dateArray = dateFormat.split(separator);
        for(int i=0; i<dateArray.length; i++){
            String begin = CommonFunctions.convertStringToLowerCase(dateArray[i]);
            if(begin.contains("m")){
                stringBuilder.append("MM");
            }else if(begin.contains("y")){
                stringBuilder.append("yyyy");
            }else if(begin.contains("d")){
                stringBuilder.append("dd");
            }else {
                stringBuilder.append(dateArray[i]);
            }
            if(i < dateArray.length-1){
                stringBuilder.append(separator);
            }
        }
        currentPattern = stringBuilder.toString();
        }
        return currentPattern;
    }

    /**
     * Deletes the root cache directory and the "Photos" cache directory, then removes every stored
     * event.
     */
    void ClearData() {
        File catch1 = CommonFunctions.GetCatcheDir("", SplashActivity.this);
        CommonFunctions.deleteDir(catch1);
        File catch2 = CommonFunctions.GetCatcheDir("Photos", SplashActivity.this);
        CommonFunctions.deleteDir(catch2);

        EventsDB eventObj = new EventsDB(SplashActivity.this);
        eventObj.removeAllEvents();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
            case 3: {
                String message = "";
                if (grantResults.length != 0) {
                    if (requestCode == 3) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            GoDashboard(true); // To make sure if ext-storage permission is given
                            return;
                        } else {
                            // don't request again for.
                            message = "APP_StoragePermDenny";
                        }
                    }
                }
                ShowAlert(getMessage(getApplicationContext(), message));
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE with code 3 when it is not yet granted. The result comes
     * back through onRequestPermissionsResult.
     */
    private void ShowPermissionOrExitAlert() {
        ArrayList<String> PermissionVec = new ArrayList<>();

        if (!CommonActivity.isStorageGranted()) {
            PermissionVec.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        ActivityCompat.requestPermissions(this, PermissionVec.toArray(new String[PermissionVec.size()]),
                3);

    }

    /**
     * Posted to the UI thread because it can be reached from network and permission callbacks.
     */
    private void ShowAlert(final String Message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CustomDialog popup = new CustomDialog();
                popup.showAlert(SplashActivity.this, null, Message, getMessage(SplashActivity.this,
                        "APP_OK"), new CustomDialog.AlertButtonListener() {


                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if (!CommonActivity.isStorageGranted()) {
                            ShowPermissionOrExitAlert();
                        }
                    }
                });
            }
        });
    }


    /**
     * Fades in the loading area and spins the loading image about its center. Each turn takes 1
     * second, repeated 1000 times at constant speed.
     */
    private void startLoaderAnimation(){
        showLoadingAimation();
        RotateAnimation mAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mAnimation.setDuration(1000L);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setRepeatCount(1000);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        ImageView imageView = findViewById(R.id.imgLoading);
        imageView.startAnimation(mAnimation);
    }

    /**
     * Fades the brand text out over 1.5 seconds, then replaces it with the fading-in loading area.
     */
    private void showPoweredByAimation(){
        ObjectAnimator poweredByAnim = ObjectAnimator.ofFloat(tvPoweredByBrand, View.ALPHA, 1.0f, 0.0f);
        poweredByAnim.setInterpolator(new AccelerateInterpolator());
        poweredByAnim.setDuration(1500l);
        poweredByAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                llLoading.setVisibility(View.VISIBLE);
                tvPoweredByBrand.setVisibility(View.GONE);
                showLoadingAimation();

            }
        });
        poweredByAnim.start();

    }

    private void showLoadingAimation(){
        llLoading.setVisibility(View.VISIBLE);
        ObjectAnimator mProgressBarFadeIn = ObjectAnimator.ofFloat(llLoading, View.ALPHA, 0.0f,1.0f);
        mProgressBarFadeIn.setInterpolator(new DecelerateInterpolator());
        mProgressBarFadeIn.setDuration(2000L);
        mProgressBarFadeIn.start();
    }

    /**
     * Both launch paths end here. Without storage permission it shows an alert, with the app name
     * filled into the message, and returns, so nothing further happens until permission is
     * granted.
     */
    public void GoDashboard(boolean initialstart) {
        updateColors();
        if(!isStorageGranted())
        {
            String message = getMessage(getApplicationContext(), "APP_Ext_Storage_Permission");
            message = message.replace("{APP_NAME}",getString(R.string.app_name));
            ShowAlert(message);
            return;
        }
        if (!"18.5.1".equals(oldVersion)) {
            ClearData();
        }
        exit = true;
        llLoading.setVisibility(View.GONE);
        // Counts again because the organization fetch may have just filled the tables.
        int count = new OrganzationController().GetOrgCount("select * from tblOrganization", this);
        MainMenuDB mdb = new MainMenuDB(this);
        int cnt = mdb.GetCount();
        mdb.close();
        if (cnt < 1)
            count = 0;

        if (count > 0) {
            Intent i = new Intent(this, HomeScreen.class);

            // Passes the Module, AlertType and USERID extras from the launching intent on to
            // HomeScreen, skipping any that are absent.
            if (getIntent() != null && getIntent().getStringExtra("Module") != null)
                i.putExtra("Module", getIntent().getStringExtra("Module"));
            if (getIntent() != null && getIntent().getStringExtra("AlertType") != null)
                i.putExtra("AlertType", getIntent().getStringExtra("AlertType"));
            if (getIntent() != null && getIntent().getStringExtra("USERID") != null) {
                i.putExtra("USERID", getIntent().getStringExtra("USERID"));
            }
            startActivity(i);
            finish();
            // Records the current version only after a successful hand-off to HomeScreen.
            AppSharedPref.putString("VersionCode","18.5.1");
            if (!CommonFunctions.HasValue(getMessage(this, "APP_CHANG_LANG"))) {
                AppSharedPref.putString(AppSharedPref.AppLanguage, "EN");
            }
        } else {
            // Uses the localized "serverError" message when one exists; otherwise the built-in
            // English text is shown.
            String toast_message = "The server is returning an error. Please check your connectivity and try again later.";

            if (CommonFunctions.HasValue(getMessage(this, "serverError"))) {
                toast_message = getMessage(this, "serverError");
            } else {
                toast_message = "The server is returning an error. Please check your connectivity and try again later.";
            }

            new CustomDialog().showAlert(this, null, toast_message, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });


        }


    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        if (exit) {
            if (mHandler != null) {
                mHandler.removeCallbacks(run);
            }
            super.onBackPressed();
        }
    }
}
