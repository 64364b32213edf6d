/*
 * Implements the object and Base64 helpers of CompressionProcessor on top of the byte-level
 * compress and decompress that each subclass supplies, so a codec only provides those two methods.
 * Writing goes from the object to JSON text, then to UTF-8 bytes, then to compressed bytes, with
 * Base64 as an optional last step. Reading runs the same chain backwards through
 * decompressToString.
 */
package com.dalralor.bigdata.infrastructure.foundation;

import com.dalralor.bigdata.infrastructure.foundation.util.JsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * The object helpers shared by every codec: the object as UTF-8 JSON, then compressed; Base64 for
 * the string pair.
 */
public abstract class AbstractCompressionProcessor implements CompressionProcessor {
    @Override
    public String compressPojoToBase64String(Object object) {
        // Base64 wraps the compressed bytes, not the JSON, so the string decodes only with the
        // same codec.
        return Base64.getEncoder().encodeToString(compressPojoToBytes(object));
    }

    @Override
    public byte[] compressPojoToBytes(Object object) {
        return compress(JsonUtil.writeValueAsString(object).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public <T> T decompressPojoFromBase64String(String base64Str, Class<T> clazz) {
        return decompressPojoFromBytes(Base64.getDecoder().decode(base64Str), clazz);
    }

    @Override
    public <T> T decompressPojoFromBytes(byte[] bytes, Class<T> clazz) {
        return JsonUtil.readValue(decompressToString(bytes), clazz);
    }

    @Override
    public <T> List<T> decompressPojoListFromBytes(byte[] bytes, Class<T> clazz) {
        // The bytes must hold a JSON array, and clazz gives the element type, so a list of maps
        // read with Map.class comes back as a list of maps.
        return JsonUtil.readList(decompressToString(bytes), clazz);
    }

    /**
     * Both read paths share this step, and its UTF-8 matches the encoding in compressPojoToBytes,
     * so non-ASCII text survives the round trip.
     */
    private String decompressToString(byte[] bytes) {
        return new String(decompress(bytes), StandardCharsets.UTF_8);
    }
}
