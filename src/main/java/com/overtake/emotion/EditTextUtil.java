package com.overtake.emotion;

import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

/**
 * Finds the system emotion tags ("[name]") in an EditText's text.
 */
public class EditTextUtil {

    /** Annotation key of an emotion span; its value is the emotion name without brackets. */
    public static final String EMOTION_KEY = "emotion";

    /**
     * Returns the text unchanged in content and length, with each tag whose name is a known system
     * emotion covered by an Annotation(EMOTION_KEY, name). Unknown bracketed words stay plain.
     */
    public static CharSequence parseEmotions(EditText editText) {
        String text = editText.getText().toString();
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        int start = text.indexOf('[');
        while (start >= 0) {
            // With no "]" after this "[" no later tag can close either, so the scan ends.
            int end = text.indexOf(']', start + 1);
            if (end < 0) {
                break;
            }
            int nextOpen = text.indexOf('[', start + 1);
            if (nextOpen >= 0 && nextOpen < end) {
                // "[a[smile]": the tag can only start at the innermost "[".
                start = nextOpen;
                continue;
            }
            // Brackets excluded; "[]" gives an empty name.
            String name = text.substring(start + 1, end);
            if (SystemEmotions.contains(name)) {
                // Covers both brackets: "[smile]" starting at 3 spans 3 to 10.
                result.setSpan(new Annotation(EMOTION_KEY, name), start, end + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Resumes after this "]", whether or not the name matched.
            start = text.indexOf('[', end + 1);
        }
        return result;
    }
}
