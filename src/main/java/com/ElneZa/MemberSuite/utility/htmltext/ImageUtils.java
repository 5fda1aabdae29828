/*
 * Opens ImageEnlarge on a single picture and builds tinted drawables. The viewer receives its
 * pictures as a JSON list made with Gson, together with a title and a start position.
 */
package com.ElneZa.MemberSuite.utility.htmltext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.ElneZa.MemberSuite.EnlargeImage.ImageEnlarge;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.google.gson.Gson;

import java.util.Collections;

/**
 * Picture helpers shared by the lists and detail screens.
 */
public class ImageUtils {

    /**
     * Opens the full-screen picture viewer on one picture URL. Nothing happens for an empty URL.
     */
    public static void enlargeImage(Context context, String imageUrl) {
        enlargeImage(context, imageUrl, "");
    }

    /** As above, with the viewer's title. */
    public static void enlargeImage(Context context, String imageUrl, String title) {
        if (!CommonFunctions.HasValue(imageUrl))
            return;
        Intent intent = new Intent(context, ImageEnlarge.class);
        intent.putExtra(ImageEnlarge.PARAM_TITLE, title);
        // The viewer takes a list of URLs as JSON, so the one URL is wrapped in a one-element list
        // and serialised as a JSON array holding that single string.
        intent.putExtra(ImageEnlarge.PARAM_IMAGE, new Gson().toJson(Collections.singletonList(imageUrl)));
        // Position 0 selects the only picture in that list.
        intent.putExtra(ImageEnlarge.PARAM_POSITION, 0);
        // Some callers pass the application context, which needs a new task to start a screen.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The drawable resId tinted with color, as its own copy so the tint does not reach other
     * users of the same drawable.
     */
    public static Drawable getDrawable(Context context, int resId, int color) {
        // mutate must come before setColorFilter; filtering the drawable without it would change
        // state that other users of the same resource share.
        Drawable drawable = AppCompatResources.getDrawable(context, resId).mutate();
        // SRC_IN keeps the drawable's shape, taken from its alpha, and paints every visible pixel
        // in color.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
