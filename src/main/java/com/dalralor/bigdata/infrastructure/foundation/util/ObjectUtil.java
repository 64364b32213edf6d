/*
 * Answers one null-tolerant emptiness question for text, collections, maps and arrays.
 */
package com.dalralor.bigdata.infrastructure.foundation.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class ObjectUtil {
    /**
     * True for null and for an empty string, collection, map or array.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        } else if (object instanceof CharSequence) {
            // Whitespace counts as content here, so " " is not empty, unlike StringUtil.hasText.
            return ((CharSequence) object).length() == 0;
        } else if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        } else if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        } else if (object.getClass().isArray()) {
            // Reflection measures arrays of any element type, primitive ones included, which no
            // single cast could cover.
            return Array.getLength(object) == 0;
        }
        // Any other object, such as a number, even zero, counts as not empty.
        return false;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }
}
