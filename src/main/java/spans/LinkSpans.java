package spans;

import android.content.Context;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * Link handling for the rich text the dialogs show.
 */
public class LinkSpans {

    /**
     * Turns each plain link of a text already shown in textView into a LinkUrlSpan over the same
     * range, so a tap opens the page inside the app.
     */
    public static void applySpans(Spannable text, Context context, TextView textView) {
        // The spans are collected first, so removing and adding spans in the loop does not disturb
        // the array.
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : spans) {
            // Spans already converted are left alone, SafeUrlSpan included, so a second call
            // changes nothing.
            if (span instanceof LinkUrlSpan) {
                continue;
            }
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The old span's range and flags carry over, so the link covers the same text and
            // grows or shrinks the same way.
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new LinkUrlSpan(span.getURL(), context), start, end, flags);
        }
    }
}
