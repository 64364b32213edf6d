/*
 * Declares compression of raw byte arrays and of objects in both directions, with object results
 * given as bytes or as a string and read back into a requested class or a list of it.
 */
package com.dalralor.bigdata.infrastructure.foundation;

import java.util.List;

public interface CompressionProcessor {
    byte[] compress(byte[] bytes);

    byte[] decompress(byte[] buffer);

    String compressPojoToBase64String(Object object);

    byte[] compressPojoToBytes(Object object);

    <T> T decompressPojoFromBase64String(String base64Str, Class<T> clazz);

    <T> T decompressPojoFromBytes(byte[] bytes, Class<T> clazz);

    <T> List<T> decompressPojoListFromBytes(byte[] bytes, Class<T> clazz);
}
