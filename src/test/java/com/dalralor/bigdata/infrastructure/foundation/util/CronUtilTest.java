/*
 * Tests how CronUtil.cron turns a cycle name and a JSON settings string into a cron expression
 * whose day-of-month or day-of-week field is "?". When the third argument is true, the expression
 * leads with a seconds field. The settings cover time ranges, intervals with unit suffixes, and
 * lists of hours, weekdays or days.
 */
package com.dalralor.bigdata.infrastructure.foundation.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CronUtilTest {
    @Test
    void eachCycleBuildsItsExpression() {
        // 08:00:00 to 09:30:10 with interval 5 becomes seconds 00-10 stepping 5, minutes 00-30 and
        // hours 08-09, each range taken from the matching fields of the start and end times.
        assertEquals("00-10/5 00-30 08-09 * * ?", CronUtil.cron("秒", "{\"startTime\":\"08:00:00\",\"endTime\":\"09:30:10\",\"interval\":\"5\"}", true));
        assertEquals("0 */15 08-18 * * ?", CronUtil.cron("分钟", "{\"startTime\":\"08:00\",\"endTime\":\"18:00\",\"interval\":\"15分\"}", true));
        assertEquals("0 0 1,3 * * ?", CronUtil.cron("小时", "{\"specificHour\":[\"1时\",\"3时\"]}", true));
        // With an interval, the start's minute fixes the minute field, and the interval steps the
        // hour range.
        assertEquals("0 15 08-20/2 * * ?", CronUtil.cron("小时", "{\"startTime\":\"08:15\",\"endTime\":\"20:00\",\"interval\":\"2时\"}", true));
        assertEquals("0 30 06 * * ?", CronUtil.cron("日", "{\"specificTime\":\"06:30\"}", true));
        // Weekdays become numbers, Monday 1 and Sunday 0, and day-of-month becomes "?".
        assertEquals("30 00 09 ? * 1,0", CronUtil.cron("周", "{\"specificWeeks\":\"星期一,星期日\",\"specificTime\":\"09:00:30\"}", true));
        assertEquals("0 00 09 1,15 * ?", CronUtil.cron("月", "{\"specificDays\":[\"1号\",\"15号\"],\"specificTime\":\"09:00\"}", true));
    }

    @Test
    void withoutSecondsTheFirstFieldIsDropped() {
        // The same daily setting as above, minus the leading seconds field.
        assertEquals("30 06 * * ?", CronUtil.cron("日", "{\"specificTime\":\"06:30\"}", false));
    }

    @Test
    void emptyOrUnknownCycleAndMissingSettingThrow() {
        // An empty cycle must throw IllegalArgumentException itself, while an unknown one need
        // only throw some RuntimeException.
        assertThrows(IllegalArgumentException.class, () -> CronUtil.cron("", "{}", true));
        assertThrows(RuntimeException.class, () -> CronUtil.cron("年", "{}", true));
        RuntimeException missing = assertThrows(RuntimeException.class, () -> CronUtil.cron("日", "{\"specificTime\":\"\"}", true));
        // The message sits on the cause, so cron wraps the exception raised for the empty value.
        assertEquals("specificTime must be not empty.", missing.getCause().getMessage());
    }
}
