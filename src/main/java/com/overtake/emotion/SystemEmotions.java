package com.overtake.emotion;

import android.content.Context;

/**
 * The built-in emotion set. An emotion is written in text as its name in square brackets, e.g.
 * "[smile]"; the index of a name is its position in the emotion grid.
 */
public class SystemEmotions {

    /**
     * The order is the grid order: a name's index here is the index reported on a tap, so
     * inserting or reordering shifts every later emotion.
     */
    private static final String[] NAMES = {
            "smile", "grin", "laugh", "wink", "blush", "shy", "cool", "kiss",
            "love", "tongue", "surprised", "doubt", "sweat", "awkward", "sleepy", "yawn",
            "sad", "cry", "angry", "shout", "sick", "dizzy", "silent", "bye",
            "ok", "thumbsup", "thumbsdown", "clap", "handshake", "fist", "strong", "victory",
            "heart", "brokenheart", "rose", "gift", "cake", "coffee", "beer", "sun",
            "moon", "star"
    };

    /**
     * Returns a copy, so callers may change the array without affecting contains(). The context is
     * not read.
     */
    public static String[] getNames(Context context) {
        return NAMES.clone();
    }

    /**
     * Exact, case-sensitive match on the bare name, without brackets.
     */
    static boolean contains(String name) {
        for (String n : NAMES) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
