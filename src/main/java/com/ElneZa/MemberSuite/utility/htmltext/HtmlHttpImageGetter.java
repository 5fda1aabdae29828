/*
 * Supplies drawables for HTML parsing. getDrawable returns an empty UrlDrawable at once and starts
 * a Glide load. When the picture arrives, the callback sizes both drawables, hands the picture to
 * the placeholder and sets the TextView's text again so the image span is measured once more. The
 * TextView given to the constructor is shared by every load this getter starts.
 */
package com.ElneZa.MemberSuite.utility.htmltext;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Fetches the pictures of HTML shown in a TextView from the web. Each img tag first gets an empty
 * placeholder; when its picture arrives it is scaled down to the view's width if wider and the
 * text is laid out again.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView container;

    public HtmlHttpImageGetter(TextView textView) {
        this.container = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        Glide.with(container.getContext())
                .load(source)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The intrinsic size is scaled by screen density. Example: a 200×100
                        // picture at density 2 becomes 400×200; with 300 pixels available it then
                        // becomes height 200*300/400 = 150 and width 300.
                        float density = container.getResources().getDisplayMetrics().density;
                        int width = Math.round(resource.getIntrinsicWidth() * density);
                        int height = Math.round(resource.getIntrinsicHeight() * density);
                        int available = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                        // Before layout the view's width is 0, so available is not positive and
                        // the picture keeps its full scaled size.
                        if (available > 0 && width > available) {
                            // Height is scaled first because it needs the old width; integer
                            // division rounds down.
                            height = height * available / width;
                            width = available;
                        }
                        resource.setBounds(0, 0, width, height);
                        // The text layout measures the placeholder, so its bounds must match the
                        // picture's or the picture would be clipped or leave a gap.
                        urlDrawable.setBounds(0, 0, width, height);
                        urlDrawable.drawable = resource;
                        // setting the same text again makes the view measure the new picture size
                        container.setText(container.getText());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        return urlDrawable;
    }

    /** Stands in for a picture until it has been fetched. */
    private static class UrlDrawable extends Drawable {
        Drawable drawable;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (drawable != null)
                drawable.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
