package com.jaldaza.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request as loopj sends it: query parameters (the app concatenates them raw, so they are decoded leniently),
 * an x-www-form-urlencoded or multipart/form-data body, and the session its access_token names.
 */
public final class Request {

    /** One uploaded file of a multipart body. */
    public record Part(String filename, byte[] bytes) {
    }

    final String method;
    /** Host name without port, lower case. */
    final String host;
    /** Decoded path. */
    final String path;
    final Map<String, String> query;
    final Map<String, String> form = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();
    /** The session of access_token, or null. */
    Store.Session session;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        path = decode(exchange.getRequestURI().getRawPath(), false);
        query = parse(exchange.getRequestURI().getRawQuery(), false);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("(?i)^multipart/.*boundary=\"?([^\";]+)").matcher(type);
        if (boundary.find()) {
            parseMultipart(body, boundary.group(1));
        } else if (body.length > 0 && !type.toLowerCase(Locale.ROOT).contains("json")) {
            form.putAll(parse(new String(body, StandardCharsets.ISO_8859_1), true));
        }
    }

    /** The body value of name, else its query value, else null. */
    public String param(String name) {
        String value = form.get(name);
        return value != null ? value : query.get(name);
    }

    /** Like {@link #param} but a missing or empty value fails. */
    public String need(String name) {
        String value = param(name);
        if (value == null || value.isEmpty()) {
            throw new Api.Failure("缺少参数 " + name);
        }
        return value;
    }

    /** The user bound to the token; fails when there is none. */
    public User user() {
        if (session == null || session.user == null) {
            throw new Api.Failure("请先登录");
        }
        return session.user;
    }

    private static Map<String, String> parse(String raw, boolean plusIsSpace) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), plusIsSpace);
            map.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1), plusIsSpace));
        }
        return map;
    }

    /**
     * Percent-decodes as UTF-8, leaving a '%' that starts no escape as it is. Characters up to 0xFF stand for
     * the bytes they were read from (the request line and the body are read as ISO-8859-1), so raw UTF-8 passes too.
     */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else if (c < 0x100) {
                out.write(c);
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private void parseMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            String name = split < 0 ? null : attribute(part.substring(0, split), "name");
            if (name == null) {
                continue;
            }
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String filename = attribute(part.substring(0, split), "filename");
            if (filename == null) {
                form.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                files.put(name, new Part(filename, bytes));
            }
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
