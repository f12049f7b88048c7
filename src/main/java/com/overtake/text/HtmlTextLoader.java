package com.overtake.text;

import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

/**
 * Renders an HTML fragment into a TextView: HtmlTextLoader.load(html).into(textView).
 */
public class HtmlTextLoader {

    private final String html;

    private HtmlTextLoader(String html) {
        this.html = html;
    }

    public static HtmlTextLoader load(String html) {
        return new HtmlTextLoader(html);
    }

    public static HtmlTextLoader from(String html) {
        // Same as load.
        return load(html);
    }

    /**
     * Block tags such as a closing p leave trailing line breaks, which are cut so the view does not
     * grow blank lines. A null fragment shows as empty text.
     */
    public void into(TextView textView) {
        // An empty fragment also shows as empty text, without parsing.
        if (html == null || html.length() == 0) {
            textView.setText("");
            return;
        }
        Spanned spanned = Html.fromHtml(html);
        int end = spanned.length();
        // For example, "<p>Hi</p>" renders as "Hi" plus line breaks, which are cut to "Hi". A
        // fragment of only whitespace ends up empty.
        while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) {
            end--;
        }
        textView.setText(spanned.subSequence(0, end));
    }
}
