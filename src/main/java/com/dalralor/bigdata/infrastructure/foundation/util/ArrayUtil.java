/*
 * Compares two string arrays element by element, treating two nulls as equal and null against
 * non-null as unequal.
 */
package com.dalralor.bigdata.infrastructure.foundation.util;

import java.util.Objects;

public class ArrayUtil {
    public static boolean equal(String[] array1, String[] array2) {
        if (array1 == null) {
            return array2 == null;
        } else if (array2 == null) {
            return false;
        } else if (array1.length != array2.length) {
            return false;
        } else {
            for (int i = 0; i < array1.length; i++) {
                // Objects.equals lets null elements match each other, so {null} equals {null}.
                if (!Objects.equals(array1[i], array2[i])) {
                    return false;
                }
            }
            return true;
        }
    }
}
