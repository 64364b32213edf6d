/*
 * Builds a HashMap from alternating key and value arguments, as in k1, v1, k2, v2. An odd argument
 * count fails when reading the missing last value.
 */
package com.dalralor.bigdata.infrastructure.foundation.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtil {
    public static <K, V> Map<K, V> build(Class<K> keyType, Class<V> valueType, Object... inputs) {
        Map<K, V> result = new HashMap<>();
        for (int i = 0; i < inputs.length; i += 2) {
            result.put((K) inputs[i], (V) inputs[i + 1]);
        }
        return result;
    }
}
