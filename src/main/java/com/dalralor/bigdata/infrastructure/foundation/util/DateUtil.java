package com.dalralor.bigdata.infrastructure.foundation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * Gives 17 digits. For example, 2026-12-12 07:43:05.009 gives 20261212074305009.
     */
    private final static String LONG_SIMPLE_PATTERN = "yyyyMMddHHmmssSSS";

    /**
     * Formats as yyyyMMddHHmmssSSS. SimpleDateFormat is not thread-safe, so each call makes its
     * own.
     */
    public static String toLongSimpleString(Date date) {
        return new SimpleDateFormat(LONG_SIMPLE_PATTERN).format(date);
    }

    /**
     * Parses the text that toLongSimpleString gives back to the same time.
     */
    public static Date fromLongSimpleString(String text) throws ParseException {
        // Uses the default zone and lenient parsing, so an out-of-range field rolls over instead
        // of failing. Month 13 becomes January of the next year.
        return new SimpleDateFormat(LONG_SIMPLE_PATTERN).parse(text);
    }
}
