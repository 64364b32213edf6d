/*
 * Tests each small helper with one concrete case, usually including the null, empty or repeated
 * input that decides its edge behaviour.
 */
package com.dalralor.bigdata.infrastructure.foundation.util;

import com.dalralor.bigdata.infrastructure.foundation.Tuple;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The small helpers, one test each.
 */
class UtilTest {
    @Test
    void mainArgsPairsKeysWithTheirValues() {
        // "stray" has no dash and is ignored, the second -cycle overwrites the first, and the
        // trailing -flag maps to null.
        Map<String, String> args = MainArgsUtil.getArgs(new String[]{"stray", "-cycle", " 日 ", "-cycle", "周", "-flag"});
        Map<String, String> expected = new HashMap<>();
        expected.put("cycle", "周");
        expected.put("flag", null);
        assertEquals(expected, args);
    }

    @Test
    void uriPartsAndQueries() {
        // a=1&a=2&&b: the repeated key collects both values in order, the empty segment is
        // skipped, and b without "=" gets a null value.
        Map<String, List<String>> split = UriUtil.splitQueryString("a=1&a=2&&b");
        // Comparing the key array checks insertion order, not only membership.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(split.keySet().toArray()));
        assertEquals(Arrays.asList("1", "2"), split.get("a"));
        assertEquals(Collections.singletonList(null), split.get("b"));
        // Slashes are merged so that each join has one, and a null part is skipped.
        assertEquals("/api/v1/x", UriUtil.buildPath("/api/", "/v1", null, "x"));

        // The blank value for name is left out of both the template and the map, while id becomes
        // a {id} placeholder mapped to 7.
        Tuple<String, Map<String, String>> query = UriUtil.buildQuery("id", "7", "name", " ");
        assertEquals("?id={id}", query.getItem1());
        assertEquals(Collections.singletonMap("id", "7"), query.getItem2());
        Tuple<String, Map<String, String>> appended = UriUtil.appendQuery(query, Collections.singletonMap("k", "v"));
        assertEquals("?id={id}&k={k}", appended.getItem1());
        assertEquals(MapUtil.build(String.class, String.class, "id", "7", "k", "v"), appended.getItem2());
        // Appending to an empty query starts with "?" rather than "&".
        assertEquals("?k={k}", UriUtil.appendQuery(UriUtil.buildQuery(), Collections.singletonMap("k", "v")).getItem1());
    }

    @Test
    void sqlNamesGetAndLoseBackticks() {
        assertEquals("`order`", SqlReservedKeywordUtil.protect("order"));
        // An already backticked name is not wrapped twice.
        assertEquals("`order`", SqlReservedKeywordUtil.protect("`order`"));
        assertEquals("order", SqlReservedKeywordUtil.unprotect("`order`"));
        assertEquals("order", SqlReservedKeywordUtil.unprotect("order"));
        assertNull(SqlReservedKeywordUtil.unprotect(null));
    }

    @Test
    void streamsAreCopiedWhole() throws Exception {
        byte[] bytes = new byte[10000];
        Arrays.fill(bytes, (byte) 7);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 10000 bytes through a 64-byte buffer take many reads, and the return value is the total
        // copied.
        assertEquals(10000, StreamUtil.copyStream(new ByteArrayInputStream(bytes), out, 64));
        assertArrayEquals(bytes, out.toByteArray());
        assertArrayEquals(bytes, StreamUtil.readStream(new ByteArrayInputStream(bytes), 64));
    }

    @Test
    void arraysAreComparedPairwise() {
        // Two nulls are equal, null never equals an empty array, and null elements compare equal
        // pairwise.
        assertTrue(ArrayUtil.equal(null, null));
        assertTrue(ArrayUtil.equal(new String[]{"a", null}, new String[]{"a", null}));
        assertFalse(ArrayUtil.equal(new String[]{"a"}, new String[]{"b"}));
        assertFalse(ArrayUtil.equal(new String[]{"a"}, new String[]{"a", "b"}));
        assertFalse(ArrayUtil.equal(null, new String[0]));
    }

    @Test
    void mapIsBuiltFromKeyValuePairs() {
        Map<String, Integer> expected = new HashMap<>();
        expected.put("a", 1);
        expected.put("b", 2);
        // After the two type tokens, the arguments alternate key and value.
        assertEquals(expected, MapUtil.build(String.class, Integer.class, "a", 1, "b", 2));
    }

    @Test
    void stackTraceIsPrinted() {
        String text = ExceptionUtil.getFullStackExceptionMessage(new IllegalStateException("boom"));
        assertTrue(text.startsWith("java.lang.IllegalStateException: boom"));
        // The text carries the trace lines, not only the message.
        assertTrue(text.contains("at " + UtilTest.class.getName()));
    }

    @Test
    void versionIsTheTimeInTheLongFormat() {
        Calendar calendar = new GregorianCalendar(2026, Calendar.DECEMBER, 12, 7, 43, 5);
        // Millisecond 9 pads to 009, filling the last of the 17 digits of yyyyMMddHHmmssSSS.
        calendar.set(Calendar.MILLISECOND, 9);
        assertEquals("20261212074305009", VersionUtil.generate(calendar.getTime()));
        // The no-argument form uses the current time, so only its shape is checked.
        assertTrue(VersionUtil.generate().matches("\\d{17}"));
    }
}
