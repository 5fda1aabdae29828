/*
 * Extends AppCompatTextView so that, after layout, text longer than four lines is cut short and
 * ends with a clickable "Read More" link, while the expanded text ends with "Read Less". The full
 * text is kept in the view tag. Each link click restores it from the tag, flips maxLine and
 * isViewMore, and calls initViews again, which waits for the next layout before truncating.
 * Truncation starts only from the constructors, so text set later with setText is processed only
 * if initViews is called again.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ElneZa.MemberSuite.R;

public class ExpandableTextView extends AppCompatTextView {
    private TextView textView;
    /**
     * 4 while collapsed and -1 while expanded; at -1 every line count exceeds it, so the "Read
     * Less" link is always added.
     */
    private int maxLine = 4;
    /**
     * Static, so it holds the application context of whichever instance was constructed last.
     */
    private static Context context;
    Typeface tf;
    /**
     * true in the collapsed state, where the link reads "Read More".
     */
    private boolean isViewMore = true;

    public ExpandableTextView(Context context) {
        super(context);
        ExpandableTextView.context = context.getApplicationContext();
        textView = this;
        initViews();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ExpandableTextView.context = context.getApplicationContext();
        textView = this;
        initViews();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ExpandableTextView.context = context.getApplicationContext();
        textView = this;
        initViews();
    }

    /**
     * Applies the regular font and, once laid out, truncates the text with a "Read More"/"Read Less" link.
     */
    public void initViews() {

        // Empty text returns before the tag, typeface and layout listener are set, so such a view
        // keeps its default font.
        if (textView.getText().toString().isEmpty())
            return;

        // keep the full text so it can be restored when toggling
        if (textView.getTag() == null)
            textView.setTag(textView.getText());

        // The font is loaded from the asset path named by R.string.regular on every call,
        // including each toggle.
        tf = Typeface.createFromAsset(getContext().getAssets(),
                getContext().getString(R.string.regular));
        textView.setTypeface(tf);

        // getLayout is only usable after layout, so the work waits for the next global layout. The
        // listener removes itself so it runs once per initViews call.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                String expandText = "Read " + (isViewMore ? "More" : "Less");
                int lineEndIndex;
                String text;
                int lineCount = textView.getLayout().getLineCount();

                // Text fits within maxLine: the last line's end is the full length, so the text is
                // kept as it is and no link is added.
                if (lineCount <= maxLine) {
                    lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
                    text = textView.getText().subSequence(0, lineEndIndex).toString();
                } else if (isViewMore && maxLine > 0 && textView.getLineCount() >= maxLine) {
                    // getLineEnd(maxLine) is the end of the fifth line (index 4). The text is cut
                    // 8 characters earlier, the length of "Read More" minus 1; for example, an end
                    // of 300 keeps 292 characters, followed by a space, a line break and the link
                    // text.
                    lineEndIndex = textView.getLayout().getLineEnd(maxLine);
                    text = textView.getText().subSequence(0, (lineEndIndex - expandText.length() + 1)) + " " + "\n" + expandText;
                } else {
                    // Expanded state: the whole text is kept and "Read Less" is added on a new
                    // line.
                    lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
                    text = textView.getText().subSequence(0, lineEndIndex) + " " + "\n" + expandText;
                }
                textView.setText(text);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                if (lineCount > maxLine) {
                    // Replaces the plain text with a spannable copy that carries the link; this is
                    // skipped when the text fit, since no link text was added.
                    textView.setText(addClickablePartTextViewResizable(expandText), TextView.BufferType.SPANNABLE);
                }
                textView.setSelected(true);
            }
        });
    }


    /**
     * The span runs from the first occurrence of the link text to the end, so if the body itself
     * contains "Read More" earlier, the clickable part starts there.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final String strSpanned) {
        String str = textView.getText().toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        if (str.contains(strSpanned)) {
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Setting the same layout params again requests a new layout, which the
                    // listener registered by initViews below waits for.
                    textView.setLayoutParams(textView.getLayoutParams());
                    textView.setText(textView.getTag().toString(), TextView.BufferType.SPANNABLE);
                    textView.invalidate();

                    // Collapsed becomes expanded (maxLine -1, isViewMore false), and the reverse
                    // restores maxLine 4 and the "Read More" state.
                    maxLine = isViewMore ? -1 : 4;
                    isViewMore = !isViewMore;
                    initViews();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The link is drawn underlined, in a fixed color, with the same typeface as
                    // the body.
                    ds.setUnderlineText(true);
                    ds.setColor(Color.parseColor("#f57e44"));
                    ds.setTypeface(tf);
                }
            }, str.indexOf(strSpanned), str.length(), 0);

        }
        return ssb;
    }

}
