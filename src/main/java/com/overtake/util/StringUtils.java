/*
 * String helpers: a test for null or empty, and joining items with a separator between them.
 */
package com.overtake.util;

import java.util.Arrays;
import java.util.Collection;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String join(Collection<?> items, String sep) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(sep);
            }
            // append(Object) writes a null item as "null". The separator goes only between items,
            // so an empty collection gives an empty string and ["a", "b"] with "," gives "a,b".
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }

    public static String join(Object[] items, String sep) {
        return join(Arrays.asList(items), sep);
    }
}
