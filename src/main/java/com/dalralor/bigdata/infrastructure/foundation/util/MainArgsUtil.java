/*
 * Turns command-line tokens into a map in which each dash-prefixed token names a key and the next
 * plain token becomes its value.
 */
package com.dalralor.bigdata.infrastructure.foundation.util;

import java.util.HashMap;
import java.util.Map;

public class MainArgsUtil {

    public static Map<String, String> getArgs(String[] args) {
        Map<String, String> argMaps = new HashMap<>();
        String currentKey = null;
        for (String arg : args) {
            String cleanArg = arg.trim();
            if (cleanArg.startsWith("-")) {
                currentKey = cleanArg.substring(1);
                // A key given with no following value stays in the map with a null value.
                argMaps.put(currentKey, null);
            } else if (StringUtil.hasText(currentKey)) {
                // currentKey is not cleared, so later plain tokens overwrite the value: -a x y
                // gives a=y. Tokens before any key are dropped.
                argMaps.put(currentKey, cleanArg);
            }
        }

        return argMaps;
    }
}
