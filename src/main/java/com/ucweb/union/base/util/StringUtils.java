/*
 * Tests a string for null or zero length; whitespace counts as text.
 */
package com.ucweb.union.base.util;

public final class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
