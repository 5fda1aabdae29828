/*
 * Converts HTML to a Spanned with HtmlCompat in legacy mode, shows it, and turns on link handling
 * only when the result holds URL spans, clearing it otherwise so a reused view drops an earlier
 * movement method.
 */
package com.ElneZa.MemberSuite.utility.htmltext;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

/**
 * A TextView that shows HTML text, with its pictures fetched by the given image getter and its
 * links tappable.
 */
public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows html; imageGetter supplies the drawables for its img tags (may be null). Line breaks
     * of plain text are kept, as HTML would otherwise join the lines.
     */
    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // A null html shows as empty text. CRLF is turned into LF first, so a Windows line ending
        // yields exactly one br and no stray carriage return is left before it.
        String source = html == null ? "" : html.replace("\r\n", "\n").replace("\n", "<br>");
        // imageGetter is called during this parse, once for each img tag.
        Spanned text = HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null);
        setText(text);
        // Only text with links takes over touches, so rows without links keep their own clicks.
        if (text.getSpans(0, text.length(), URLSpan.class).length > 0)
            setMovementMethod(LinkMovementMethod.getInstance());
        else
            setMovementMethod(null);
    }
}
