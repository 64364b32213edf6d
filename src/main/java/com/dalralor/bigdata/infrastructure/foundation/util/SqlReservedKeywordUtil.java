/*
 * Wraps names in backticks so they can be used as SQL identifiers, and strips that wrapping again.
 */
package com.dalralor.bigdata.infrastructure.foundation.util;

public class SqlReservedKeywordUtil {
    public static String protect(String name) {
        String processed = name;
        // Each end is checked on its own, so "`a" becomes "`a`" and an already wrapped name stays
        // unchanged.
        if (!processed.startsWith("`")) {
            processed = "`" + processed;
        }
        if (!processed.endsWith("`")) {
            processed = processed + "`";
        }
        return processed;
    }

    public static String unprotect(String name) {
        if (StringUtil.isEmpty(name)) {
            return name;
        }
        return name.startsWith("`") && name.endsWith("`") ? name.substring(1, name.length() - 1) : name;
    }
}
