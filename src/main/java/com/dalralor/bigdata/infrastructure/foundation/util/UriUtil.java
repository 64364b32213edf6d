/*
 * Parses query strings into ordered multi-valued maps, and builds URI paths and templated query
 * strings. buildQuery emits "name={name}" placeholders plus a map of their values. appendQuery
 * extends such a pair and writes the new values into the pair's own map, so the two calls can be
 * chained before the template is expanded.
 */
package com.dalralor.bigdata.infrastructure.foundation.util;

import com.dalralor.bigdata.infrastructure.foundation.Tuple;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class UriUtil {
    public static Map<String, List<String>> splitQueryString(String queryString) {
        if (StringUtil.isEmpty(queryString)) {
            return new HashMap<>();
        }
        // Keys keep first-seen order and repeated keys collect all their values, e.g. "a=1&a=2&b"
        // gives {a=[1, 2], b=[null]}; no decoding is done.
        return Arrays.stream(queryString.split("&"))
                .filter(StringUtil::hasText)
                .map(UriUtil::splitQueryParameter)
                .collect(Collectors.groupingBy(AbstractMap.SimpleImmutableEntry::getKey, LinkedHashMap::new,
                        Collectors.mapping(Map.Entry::getValue, Collectors.toList())));
    }

    private static AbstractMap.SimpleImmutableEntry<String, String> splitQueryParameter(String parameter) {
        int idx = parameter.indexOf("=");
        // Only an "=" after the first character splits the piece, so "=x" becomes a key with no
        // value, and "a=" yields value null.
        String key = idx > 0 ? parameter.substring(0, idx) : parameter;
        String value = idx > 0 && parameter.length() > idx + 1 ? parameter.substring(idx + 1) : null;
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }

    /**
     * 构造 URI path
     * @param base 根路径
     * @param parts 子路径
     */
    public static String buildPath(String base, String... parts) {
        // With no parts, the base is returned unchanged.
        if (parts == null || parts.length == 0) {
            return base;
        }
        StringBuilder uri = new StringBuilder(base);
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                // Keeps exactly one slash at each join; null parts are skipped, e.g. ("/api/",
                // "/v1", "x") gives "/api/v1/x".
                if (uri.length() > 0 && '/' == uri.charAt(uri.length() - 1)) {
                    uri.append(parts[i].startsWith("/") ? parts[i].substring(1) : parts[i]);
                } else {
                    // An empty base also takes this branch, so ("", "x") gives "/x".
                    uri.append(parts[i].startsWith("/") ? parts[i] : "/" + parts[i]);
                }
            }
        }
        return uri.toString();
    }

    /**
     * 构造 URI query
     * @param args query 参数列表 [query_param_name, query_param_value]
     * @return 返回 query 占位符和相关 URI 变量值
     */
    public static Tuple<String, Map<String, String>> buildQuery(String... args) {
        if (args.length == 0) {
            return new Tuple<>("", new HashMap<>());
        }
        StringBuilder query = new StringBuilder();
        Map<String, String> queryArgs = new HashMap<>();
        // Arguments are read as name/value pairs, and a pair whose value has no text is left out,
        // e.g. ("page", "2", "q", "") gives "?page={page}" with {page=2}.
        for (int i = 0; i < args.length; i += 2) {
            if (StringUtil.hasText(args[i + 1])) {
                query.append(String.format("%s={%s}&", args[i], args[i]));
                queryArgs.put(args[i], args[i + 1]);
            }
        }
        // If every value was dropped, no "?" is produced.
        if (queryArgs.size() == 0) {
            return new Tuple<>("", new HashMap<>());
        }
        // Removes the trailing "&" left by the loop.
        return new Tuple<>("?" + query.delete(query.length() - 1, query.length()).toString(), queryArgs);
    }

    public static Tuple<String, Map<String, String>> appendQuery(Tuple<String, Map<String, String>> tuple, Map<String, String> param) {
        if (param.size() == 0) {
            return tuple;
        }
        // An empty query starts with "?"; otherwise the new placeholders are joined on with "&".
        String start = "".equals(tuple.getItem1()) ? "?" : "&";
        StringBuilder query = new StringBuilder(tuple.getItem1() + start);
        Map<String, String> item2 = tuple.getItem2();
        for (String key : param.keySet()) {
            query.append(String.format("%s={%s}&", key, key));
        }
        // The input tuple's map is modified in place and is shared with the returned tuple.
        item2.putAll(param);
        return new Tuple<>(query.delete(query.length() - 1, query.length()).toString(), item2);
    }
}
