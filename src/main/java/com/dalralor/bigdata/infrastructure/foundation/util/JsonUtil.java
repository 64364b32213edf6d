package com.dalralor.bigdata.infrastructure.foundation.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

/**
 * JSON through one shared ObjectMapper, which is thread-safe once configured. Jackson's checked
 * exceptions are rethrown wrapped in RuntimeException.
 */
public class JsonUtil {
    /**
     * Uses the default configuration. An unknown property in the input fails the read, and that
     * failure arrives as RuntimeException.
     */
    private final static ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public static String writeValueAsString(Object value) {
        try {
            return OBJECT_MAPPER.writeValueAsString(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static <T> T readValue(String json, Class<T> clazz) {
        try {
            return OBJECT_MAPPER.readValue(json, clazz);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads a JSON array into a list of the given class.
     */
    public static <T> List<T> readList(String json, Class<T> clazz) {
        try {
            // The collection type carries the element class. Reading with List.class alone would
            // give maps instead of T.
            return OBJECT_MAPPER.readValue(json, OBJECT_MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
