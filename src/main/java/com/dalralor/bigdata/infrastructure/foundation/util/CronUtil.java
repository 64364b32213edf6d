/*
 * Turns a scheduling cycle label and a JSON settings string into a cron expression. cron looks the
 * label up in CycleType and hands the JSON to the matching builder. Each builder parses it with a
 * fresh Jackson ObjectMapper into a Map, checks the keys it needs and fills six fields: seconds,
 * minutes, hours, day of month, month, day of week. Day and month default to *, with ? in
 * whichever day field is unused. Any failure inside the lookup or a builder, including missing
 * keys and malformed times, leaves cron as a RuntimeException wrapping the cause.
 */
package com.dalralor.bigdata.infrastructure.foundation.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class CronUtil {
    private final static String CRON_FORMAT = "%s %s %s %s %s %s";
    private final static String ASTERISK = "*";
    private final static String QUESTION = "?";
    /**
     * These are part counts after splitting a time on colons. 3 means HH:mm:ss and supplies the
     * seconds field, and 2 is the fewest the builders accept, in which case seconds default to 0.
     */
    private final static int TIME_LENGTH = 3;
    private final static int HH_MM_LENGTH = 2;
    private final static String ZERO = "0";
    private final static String COLON = ":";
    private final static String EMPTY = "";
    private final static String COMMA = ",";
    private final static String LEFT_BRACKET = "[";
    private final static String RIGHT_BRACKET = "]";
    private final static String NULL = "null";

    /**
     * With hasSecond false the leading seconds field is cut off, leaving five fields. An empty
     * cycle throws IllegalArgumentException directly, outside the wrapping try.
     */
    public static String cron(String cycle, String settings, boolean hasSecond) {
        if (ObjectUtil.isEmpty(cycle)) {
            throw new IllegalArgumentException(String.format("this cycle [%s] must not be empty.", cycle));
        } else {
            try {
                // An unknown label throws here, inside the try, so it also reaches the caller
                // wrapped.
                CycleType cycleType = CycleType.byName(cycle);
                String cron;
                switch (cycleType) {
                    case SECOND:
                        cron = second(settings);
                        break;
                    case MINUTE:
                        cron = minute(settings);
                        break;
                    case HOUR:
                        cron = hour(settings);
                        break;
                    case DAY:
                        cron = day(settings);
                        break;
                    case WEEK:
                        cron = week(settings);
                        break;
                    case MONTH:
                        cron = month(settings);
                        break;
                    // Every CycleType value has a case above, so this branch is not reached.
                    default:
                        throw new IllegalArgumentException(String.format("cycle [%s] be not supported.", cycle));
                }

                // Example: the DAY cycle with time 08:00 builds "0 00 08 * * ?", and without
                // seconds the text after the first space, "00 08 * * ?", is returned.
                return hasSecond ? cron : cron.substring(cron.indexOf(" ") + 1);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    private static String minute(String scheduleConf) throws IOException {
        Map map = new ObjectMapper().readValue(scheduleConf, Map.class);
        Object startTimeObject = map.get("startTime");
        if (ObjectUtil.isEmpty(startTimeObject)) {
            throw new IllegalArgumentException("startTime must be not empty.");
        } else {
            String startTime = startTimeObject.toString();
            // The hour is the text before the first colon. A time with no colon makes indexOf
            // return -1 and substring throw.
            String startHour = startTime.substring(0, startTime.indexOf(COLON));
            Object endTimeObject = map.get("endTime");
            if (ObjectUtil.isEmpty(endTimeObject)) {
                throw new IllegalArgumentException("endTime must be not empty.");
            } else {
                String endTime = endTimeObject.toString();
                String endHour = endTime.substring(0, endTime.indexOf(COLON));
                Object intervalObject = map.get("interval");
                if (ObjectUtil.isEmpty(intervalObject)) {
                    throw new IllegalArgumentException("interval must be not empty.");
                } else {
                    // A trailing 分 mark is removed, so interval works as a number or as text
                    // ending in that mark.
                    String interval = intervalObject.toString().replace("分", EMPTY);
                    return String.format(CRON_FORMAT, ZERO, "*/" + interval, startHour + "-" + endHour, ASTERISK, ASTERISK, QUESTION);
                }
            }
        }
    }

    /**
     * Builds start-end ranges for hours, minutes and seconds and steps the seconds by interval.
     * Both times need all three parts, since HH:mm fails at index 2. Example: 08:00:00 to 09:30:10
     * with interval 5 gives "00-10/5 00-30 08-09 * * ?".
     */
    private static String second(String scheduleConf) throws IOException {
        Map map = new ObjectMapper().readValue(scheduleConf, Map.class);
        Object startTimeObject = map.get("startTime");
        String startTime;
        if (ObjectUtil.isEmpty(startTimeObject)) {
            throw new IllegalArgumentException("startTime must be not empty.");
        } else {
            startTime = startTimeObject.toString();
            String[] startTimes = startTime.split(COLON);
            Object endTimeObject = map.get("endTime");
            if (ObjectUtil.isEmpty(endTimeObject)) {
                throw new IllegalArgumentException("endTime must be not empty.");
            } else {
                String endTime = endTimeObject.toString();
                String[] endTimes = endTime.split(COLON);
                Object intervalObject = map.get("interval");
                if (ObjectUtil.isEmpty(intervalObject)) {
                    throw new IllegalArgumentException("interval must be not empty.");
                } else {
                    String interval = intervalObject.toString().replace("分", EMPTY);
                    return String.format(CRON_FORMAT, startTimes[2] + "-" + endTimes[2] + "/" + interval, startTimes[1] + "-" + endTimes[1], startTimes[0] + "-" + endTimes[0], ASTERISK, ASTERISK, QUESTION);
                }
            }
        }
    }

    /**
     * A non-empty specificHour takes precedence and fires at minute 0 of each listed hour.
     * Otherwise a start time, an end hour and a step interval are used.
     */
    private static String hour(String scheduleConf) throws IOException {
        Map map = new ObjectMapper().readValue(scheduleConf, Map.class);
        Object specificHourObject = map.get("specificHour");
        if (ObjectUtil.isNotEmpty(specificHourObject)) {
            String specificHours = specificHourObject.toString();
            // Jackson reads a JSON array as a List whose toString looks like "[8时, 12时]". Dropping
            // the spaces, the outer brackets and the 时 mark leaves "8,12", which gives "0 0 8,12 *
            // * ?".
            specificHours = specificHours.replace(" ", EMPTY);
            if (specificHours.startsWith(LEFT_BRACKET) && specificHours.endsWith(RIGHT_BRACKET)) {
                specificHours = specificHours.substring(1, specificHours.length() - 1);
            }

            return String.format(CRON_FORMAT, ZERO, ZERO, specificHours.replace("时", EMPTY), ASTERISK, ASTERISK, QUESTION);
        } else {
            Object startTimeObject = map.get("startTime");
            if (ObjectUtil.isEmpty(startTimeObject)) {
                throw new IllegalArgumentException("startTime must be not empty.");
            } else {
                String[] startTimeArray = startTimeObject.toString().split(COLON);
                // At least HH:mm is required because both the minutes and the hour of startTime go
                // into the result.
                if (startTimeArray.length < HH_MM_LENGTH) {
                    throw new IllegalArgumentException(String.format("Incorrect time format[HH:mm:ss or HH:mm].[startTime=%s]", startTimeObject));
                } else {
                    Object endTimeObject = map.get("endTime");
                    if (ObjectUtil.isEmpty(endTimeObject)) {
                        throw new IllegalArgumentException("endTime must be not empty.");
                    } else {
                        String endTime = endTimeObject.toString();
                        // Only the hour of endTime is used; its minutes are dropped.
                        String endHour = endTime.substring(0, endTime.indexOf(COLON));
                        Object intervalObject = map.get("interval");
                        if (ObjectUtil.isEmpty(intervalObject)) {
                            throw new IllegalArgumentException("interval must be not empty.");
                        } else {
                            String intervalString = intervalObject.toString();
                            intervalString = intervalString.replace(" ", EMPTY);
                            // interval may also arrive as a JSON array and is unwrapped the same
                            // way as specificHour.
                            if (intervalString.startsWith(LEFT_BRACKET) && intervalString.endsWith(RIGHT_BRACKET)) {
                                intervalString = intervalString.substring(1, intervalString.length() - 1);
                            }

                            String interval = intervalString.replace("时", EMPTY);
                            // Example: start 08:15, end 20:00, interval 2 gives "0 15 08-20/2 * *
                            // ?". Seconds default to 0 when the time is HH:mm.
                            return String.format(CRON_FORMAT, startTimeArray.length == TIME_LENGTH ? startTimeArray[2] : ZERO, startTimeArray[1], startTimeArray[0] + "-" + endHour + "/" + interval, ASTERISK, ASTERISK, QUESTION);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires once each day at specificTime. Example: "23:30:15" gives "15 30 23 * * ?".
     */
    private static String day(String scheduleConf) throws IOException {
        Map map = new ObjectMapper().readValue(scheduleConf, Map.class);
        Object specificTimeObject = map.get("specificTime");
        if (ObjectUtil.isEmpty(specificTimeObject)) {
            throw new IllegalArgumentException("specificTime must be not empty.");
        } else {
            String specificTime = specificTimeObject.toString();
            String[] array = specificTime.split(COLON);
            if (array.length < HH_MM_LENGTH) {
                throw new IllegalArgumentException(String.format("Incorrect time format[HH:mm:ss or HH:mm].[specificTime=%s]", specificTime));
            } else {
                // Parts are copied as written, so leading zeros such as "08" stay in the fields.
                return String.format(CRON_FORMAT, array.length == TIME_LENGTH ? array[2] : ZERO, array[1], array[0], ASTERISK, ASTERISK, QUESTION);
            }
        }
    }

    /**
     * specificWeeks is split on commas without trimming spaces or brackets, so it must be a plain
     * string of exact WeekType labels. Each label becomes its 0-6 code. Example: the MONDAY and
     * FRIDAY labels at 09:00 give "0 00 09 ? * 1,5".
     */
    private static String week(String scheduleConf) throws IOException {
        Map map = new ObjectMapper().readValue(scheduleConf, Map.class);
        Object specificWeeksObject = map.get("specificWeeks");
        if (ObjectUtil.isEmpty(specificWeeksObject)) {
            throw new IllegalArgumentException("specificWeeks must be not empty.");
        } else {
            String[] array = specificWeeksObject.toString().split(COMMA);
            StringBuilder week = new StringBuilder();

            for (String s : array) {
                // Any token that does not match a label exactly, such as one with a leading space,
                // throws here.
                WeekType weekType = WeekType.byName(s);
                week.append(weekType.getCode()).append(COMMA);
            }

            Object specificTimeObject = map.get("specificTime");
            if (ObjectUtil.isEmpty(specificTimeObject)) {
                throw new IllegalArgumentException("specificTime must be not empty.");
            } else {
                String[] specificTimeArray = specificTimeObject.toString().split(COLON);
                if (specificTimeArray.length < HH_MM_LENGTH) {
                    throw new IllegalArgumentException(String.format("Incorrect time format[HH:mm:ss or HH:mm].[specificTime=%s]", specificTimeObject));
                } else {
                    // The substring drops the comma appended after the last code.
                    return String.format(CRON_FORMAT, specificTimeArray.length == TIME_LENGTH ? specificTimeArray[2] : ZERO, specificTimeArray[1], specificTimeArray[0], QUESTION, ASTERISK, week.substring(0, week.length() - 1));
                }
            }
        }
    }

    /**
     * specificDays may be a JSON array or a string. Spaces, the outer brackets and the marks 每月, 号
     * and 日 are removed. Example: [1, 15] with 10:00 gives "0 00 10 1,15 * ?".
     */
    private static String month(String scheduleConf) throws IOException {
        Map map = new ObjectMapper().readValue(scheduleConf, Map.class);
        Object specificDaysObject = map.get("specificDays");
        if (ObjectUtil.isEmpty(specificDaysObject)) {
            throw new IllegalArgumentException("specificDays must be not empty.");
        } else {
            Object specificTimeObject = map.get("specificTime");
            if (ObjectUtil.isEmpty(specificTimeObject)) {
                throw new IllegalArgumentException("specificTime must be not empty.");
            } else {
                // The time is checked before specificDays is reshaped, so a bad time is reported
                // first.
                String[] specificTimeArray = specificTimeObject.toString().split(COLON);
                if (specificTimeArray.length < HH_MM_LENGTH) {
                    throw new IllegalArgumentException(String.format("Incorrect time format[HH:mm:ss or HH:mm].[specificTime=%s]", specificTimeObject));
                } else {
                    String daysArrayString = specificDaysObject.toString();
                    daysArrayString = daysArrayString.replace(" ", EMPTY);
                    if (daysArrayString.startsWith(LEFT_BRACKET) && daysArrayString.endsWith(RIGHT_BRACKET)) {
                        daysArrayString = daysArrayString.substring(1, daysArrayString.length() - 1);
                    }

                    return String.format(CRON_FORMAT, specificTimeArray.length == TIME_LENGTH ? specificTimeArray[2] : ZERO, specificTimeArray[1], specificTimeArray[0], daysArrayString.replace("每月", EMPTY).replace("号", EMPTY).replace("日", EMPTY), ASTERISK, QUESTION);
                }
            }
        }
    }

    /**
     * Maps weekday labels to the day-of-week numbers week() writes: 0 for SUNDAY through 6 for
     * SATURDAY.
     */
    enum WeekType {
        SUNDAY(0, "星期日"),
        MONDAY(1, "星期一"),
        TUESDAY(2, "星期二"),
        WEDNESDAY(3, "星期三"),
        THURSDAY(4, "星期四"),
        FRIDAY(5, "星期五"),
        SATURDAY(6, "星期六");

        private int code;
        private String name;

        WeekType(int code, String name) {
            this.code = code;
            this.name = name;
        }

        /**
         * Both lookups scan values() linearly and throw IllegalArgumentException instead of
         * returning null.
         */
        public static WeekType byCode(int code) {
            for (WeekType weekType : values()) {
                if (weekType.getCode() == code) {
                    return weekType;
                }
            }

            throw new IllegalArgumentException("missing code:" + code);
        }

        public static WeekType byName(String name) {
            for (WeekType weekType : values()) {
                if (weekType.getName().equals(name)) {
                    return weekType;
                }
            }

            throw new IllegalArgumentException("missing name:" + name);
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Enum constants are single shared instances, so setting a code or name here changes every
         * later lookup in the process.
         */
        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * These labels are the only cycle values cron() accepts, matched exactly by byName; the codes
     * play no part there.
     */
    public enum CycleType {
        SECOND(0, "秒"),
        MINUTE(1, "分钟"),
        HOUR(2, "小时"),
        DAY(3, "日"),
        WEEK(4, "周"),
        MONTH(5, "月");

        private int code;
        private String name;

        CycleType(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public static CycleType byCode(int code) {
            for (CycleType cycleType : values()) {
                if (cycleType.getCode() == code) {
                    return cycleType;
                }
            }

            throw new IllegalArgumentException("missing code:" + code);
        }

        /**
         * A null name matches nothing and throws, since equals is called on the stored label.
         */
        public static CycleType byName(String name) {
            for (CycleType cycleType : values()) {
                if (cycleType.getName().equals(name)) {
                    return cycleType;
                }
            }

            throw new IllegalArgumentException("missing name:" + name);
        }

        public int getCode() {
            return this.code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
