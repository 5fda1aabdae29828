/*
 * Glide bitmap step that scales a decoded image, keeping its aspect ratio, to fit inside a box
 * taken from the parent view. The box uses the parent's layout-param size where it is positive,
 * otherwise its laid-out size, and otherwise Glide's target size. The frame height captured at
 * construction is the only state used by equals, hashCode and the disk cache key. Two instances
 * built for frames of the same height therefore share cached results.
 */
package com.ElneZa.MemberSuite.glide;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for an event's banner image: scales the image, keeping its aspect ratio,
 * so that it fits inside the image frame (the parent view whose height the screen has just set).
 * The screens then check the result's ratio: a 2:1 image fills the frame and gets rounded corners,
 * any other is shown on the event image background.
 */
public class EventImageTransformation extends BitmapTransformation {

    private static final String ID = "com.ElneZa.MemberSuite.glide.EventImageTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final View parent;
    /** The frame height set by the screen when the load starts; part of the cache key. */
    private final int frameHeight;

    public EventImageTransformation(View parent) {
        this.parent = parent;
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        // With no layout params the height is recorded as 0; a MATCH_PARENT or WRAP_CONTENT height
        // is stored as its negative constant and enters the key as it stands.
        this.frameHeight = params != null ? params.height : 0;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The size is read when Glide decodes, not at construction, so it reflects the parent as
        // laid out at that moment; e.g. params of 600 by 300 px turn a 1000 by 800 image into 375
        // by 300, since the scale is min(0.6, 0.375).
        int width = parent.getWidth();
        int height = parent.getHeight();
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        if (params != null) {
            if (params.width > 0) width = params.width;
            if (params.height > 0) height = params.height;
        }
        if (width <= 0) width = outWidth;
        if (height <= 0) height = outHeight;
        // When params, view and Glide all give no usable size, the bitmap is returned unchanged.
        if (width <= 0 || height <= 0) {
            return toTransform;
        }
        return TransformationUtils.fitCenter(pool, toTransform, width, height);
    }

    @Override
    public boolean equals(Object o) {
        // The parent view is not compared, so instances for different views with equal frame
        // heights count as the same transformation to Glide.
        return o instanceof EventImageTransformation && ((EventImageTransformation) o).frameHeight == frameHeight;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + frameHeight;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Writes the ID bytes, then the frame height as 4 big-endian bytes, matching the value
        // that equals compares.
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putInt(frameHeight).array());
    }
}
