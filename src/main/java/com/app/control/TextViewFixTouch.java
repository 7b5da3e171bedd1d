/*
 * Text view that shows HTML with its links turned into LinkUrlSpan or SafeUrlSpan, and reports
 * touches as handled only when they land on a link. setRichText and setTextViewHTML parse the
 * HTML, install the shared LinkTouchMovementMethod, then rebuild the text keeping only link and
 * foreground-color spans. During a touch, onTouchEvent clears linkClicked and runs the normal
 * TextView handling, which calls the movement method. The movement method sets linkClicked when a
 * clickable span is hit. With consumeLinkTouch true, touches that miss every link report false, so
 * parent views can handle them.
 */
package com.app.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.app.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import spans.LinkUrlSpan;
import spans.SafeUrlSpan;

@SuppressLint("AppCompatCustomView")
public class TextViewFixTouch extends TextView {
    /**
     * When true, onTouchEvent returns only whether this touch hit a link, not TextView's own
     * result.
     */
    boolean consumeLinkTouch = true;
    boolean linkClicked;

    public TextViewFixTouch(Context context) {
        super(context);
    }

    public TextViewFixTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared before super runs so the flag reflects only this event; LinkTouchMovementMethod
        // sets it during that call.
        this.linkClicked = false;
        boolean result = super.onTouchEvent(event);
        if (this.consumeLinkTouch) {
            return this.linkClicked;
        }
        return result;
    }

    public void setRichText(String body) {
        // Null, empty or whitespace-only bodies are shown as given, with no HTML parsing or link
        // handling.
        if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(body.trim())) {
            // HTML parsing treats a raw newline as plain whitespace, so line breaks are turned
            // into br tags first.
            setText(Html.fromHtml(body.replaceAll("\n", "<br>")));
            // Setting a movement method makes the text Spannable, which the instanceof check below
            // relies on.
            setMovementMethod(LinkTouchMovementMethod.getInstance());
            CharSequence spannedObj = getText();
            if (spannedObj instanceof Spannable) {
                Spannable span = (Spannable) spannedObj;
                List<ForegroundColorSpan> existColorSpanList = new ArrayList<>();
                Object[] spans = span.getSpans(0, span.length(), Object.class);
                SpannableStringBuilder updatedSpans = new SpannableStringBuilder(span);
                // Every span is removed; only URL and foreground-color spans are put back, so
                // other styling from the HTML is dropped.
                updatedSpans.clearSpans();
                if (spans != null && spans.length > 0) {
                    for (Object object : spans) {
                        if (object instanceof URLSpan) {
                            URLSpan urlSpan = (URLSpan) object;
                            // SPAN_EXCLUSIVE_INCLUSIVE: text typed at the end of a span joins it,
                            // text at its start does not.
                            updatedSpans.setSpan(new LinkUrlSpan(urlSpan.getURL(), getContext()), span.getSpanStart(urlSpan), span.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        } else if (object instanceof ForegroundColorSpan) {
                            existColorSpanList.add((ForegroundColorSpan) object);
                        }

                    }
                }
                // Color spans are re-added after all link spans, keeping their original ranges.
                if (!CollectionUtils.isEmpty(existColorSpanList)) {
                    for (ForegroundColorSpan foregroundColorSpan : existColorSpanList) {
                        updatedSpans.setSpan(foregroundColorSpan, span.getSpanStart(foregroundColorSpan), span.getSpanEnd(foregroundColorSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                setText(updatedSpans);
            }
        } else {
            setText(body);
        }
    }

    public void setTextViewHTML(String html) {
        setTextViewHTML(html, false);
    }

    /**
     * isSafe picks SafeUrlSpan for links instead of LinkUrlSpan.
     */
    public void setTextViewHTML(String html, boolean isSafe) {
        if (!TextUtils.isEmpty(html)) {
            Spanned result = Html.fromHtml(html);
            Spanned span = new SpannableString(result);
            Object[] spans = span.getSpans(0, span.length(), Object.class);
            // HTML with no spans is shown as parsed, without installing the link movement method.
            if (spans == null || spans.length == 0) {
                setText(result);
                return;
            }
            setText(result);
            // The span list above was taken from the parsed result; their ranges are read back
            // from the displayed text below.
            setMovementMethod(LinkTouchMovementMethod.getInstance());
            CharSequence spannedObj = getText();
            if (spannedObj instanceof Spannable) {
                Spannable spannable = (Spannable) spannedObj;
                SpannableStringBuilder updatedSpans = new SpannableStringBuilder(spannable);
                updatedSpans.clearSpans();

                for (Object object : spans) {
                    if (object instanceof URLSpan) {
                        URLSpan urlSpan = (URLSpan) object;
                        updatedSpans.setSpan(isSafe ? new SafeUrlSpan(urlSpan.getURL(), getContext())
                                : new LinkUrlSpan(urlSpan.getURL(), getContext()), spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else if (object instanceof ForegroundColorSpan) {
                        ForegroundColorSpan foregroundColorSpan = (ForegroundColorSpan) object;
                        updatedSpans.setSpan(foregroundColorSpan, spannable.getSpanStart(foregroundColorSpan), spannable.getSpanEnd(foregroundColorSpan),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                // Replaces the text with the rebuilt copy that holds only the kept spans.
                setText(updatedSpans);
            }
            return;
        }
        setText(html);
    }

    public static class LinkTouchMovementMethod extends LinkMovementMethod {
        /**
         * Single instance shared by every view, created on first request.
         */
        static LinkTouchMovementMethod instance;

        public static LinkTouchMovementMethod getInstance() {
            if (instance == null) {
                instance = new LinkTouchMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Other actions go straight to Touch, which handles scrolling, and its result is
            // returned.
            if (!(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)) {
                return Touch.onTouchEvent(widget, buffer, event);
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates. Example: x 50 with 10 px total left
            // padding and scrollX 0 gives 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            // Character offset nearest to x on the line found at y.
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // Spans covering that offset; if several overlap, only the first is used.
            ClickableSpan[] link = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // On DOWN the link's whole range is selected to highlight it; the click itself
                    // fires on UP.
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                // Read back by TextViewFixTouch.onTouchEvent after its call to super returns.
                if (widget instanceof TextViewFixTouch) {
                    ((TextViewFixTouch) widget).linkClicked = true;
                }
                return true;
            }
            // A touch that misses every link clears any highlight, still lets Touch scroll the
            // text, and is reported as not handled.
            Selection.removeSelection(buffer);
            Touch.onTouchEvent(widget, buffer, event);
            return false;
        }
    }
}
