/*
 * Runs each CompressionAlgorithm value through the factory. Raw bytes must shrink and round-trip,
 * and a map, its Base64 form and a list of maps must come back equal. A second test pins the
 * factory's default, its choice by algorithm, that it returns a new processor on each call, and
 * that null fails.
 */
package com.dalralor.bigdata.infrastructure.foundation;

import com.dalralor.bigdata.infrastructure.foundation.util.MapUtil;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class CompressionProcessorTest {
    @Test
    void eachAlgorithmRoundTripsBytesAndObjects() {
        // 6000 bytes of a six-byte repeat, so a working codec easily beats the bound below of
        // under 600 bytes.
        byte[] repetitive = String.join("", Collections.nCopies(1000, "abcdef")).getBytes(StandardCharsets.UTF_8);
        // The non-ASCII value exercises the UTF-8 step, and the count of 3 reads back from JSON as
        // an Integer, so map equality holds.
        Map<String, Object> pojo = MapUtil.build(String.class, Object.class, "name", "名字", "count", 3);
        List<Map<String, Object>> pojoList = Arrays.asList(pojo, pojo);
        for (CompressionAlgorithm algorithm : CompressionAlgorithm.values()) {
            CompressionProcessor processor = CompressionProcessorFactory.get(algorithm);
            byte[] compressed = processor.compress(repetitive);
            // The algorithm name is the failure message, so a failure shows which codec broke.
            assertTrue(compressed.length < repetitive.length / 10, algorithm.name());
            assertArrayEquals(repetitive, processor.decompress(compressed), algorithm.name());
            assertEquals(pojo, processor.decompressPojoFromBytes(processor.compressPojoToBytes(pojo), Map.class));
            assertEquals(pojo, processor.decompressPojoFromBase64String(processor.compressPojoToBase64String(pojo), Map.class));
            // The list is written as a JSON array and read back with Map.class as the element
            // type.
            assertEquals(pojoList, processor.decompressPojoListFromBytes(processor.compressPojoToBytes(pojoList), Map.class));
        }
    }

    @Test
    void factoryDefaultsToZstdBuildsNewProcessorsAndRejectsNull() {
        assertTrue(CompressionProcessorFactory.get() instanceof ZstdCompressionProcessor);
        assertTrue(CompressionProcessorFactory.get(CompressionAlgorithm.Snappy) instanceof SnappyCompressionProcessor);
        assertNotSame(CompressionProcessorFactory.get(), CompressionProcessorFactory.get());
        // Any RuntimeException satisfies this check, whatever its exact type.
        assertThrows(RuntimeException.class, () -> CompressionProcessorFactory.get(null));
    }
}
