/*
 * Produces version strings from a timestamp through DateUtil, using the current time when none is
 * given.
 */
package com.dalralor.bigdata.infrastructure.foundation.util;

import java.util.Date;

public class VersionUtil {
    public static String generate() {
        return DateUtil.toLongSimpleString(new Date());
    }

    public static String generate(Date time) {
        return DateUtil.toLongSimpleString(time);
    }
}
