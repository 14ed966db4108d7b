package com.jaldaza.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * What is not a REST route: the files under pages/&lt;host&gt;/&lt;path&gt; as they are, on any host
 * /static/img/&lt;name&gt;.png, a banner image generated from its name, and the files users uploaded.
 */
final class Pages {

    private static final Pattern IMAGE = Pattern.compile("/static/img/([\\w-]+)\\.png");
    private static final Map<String, String> TYPES = Map.of(
            "html", "text/html;charset=UTF-8", "css", "text/css;charset=UTF-8", "js", "application/javascript",
            "json", "application/json;charset=UTF-8", "png", "image/png", "jpg", "image/jpeg",
            "pdf", "application/pdf", "apk", "application/vnd.android.package-archive");

    static void serve(HttpExchange exchange, Request request, Path pages) throws IOException {
        Matcher image = IMAGE.matcher(request.path);
        if (image.matches()) {
            Api.send(exchange, 200, "image/png", png(image.group(1), 720, 300));
            return;
        }
        if (Store.files.containsKey(request.path)) {
            Api.send(exchange, 200, "image/jpeg", Store.files.get(request.path));
            return;
        }
        Path root = pages.resolve(request.host).normalize();
        Path file = root.resolve(request.path.substring(1)).normalize();
        if (!request.host.isEmpty() && file.startsWith(root) && Files.isRegularFile(file)) {
            String name = file.getFileName().toString();
            String type = TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream");
            Api.send(exchange, 200, type, Files.readAllBytes(file));
            return;
        }
        System.out.println("404 " + request.method + " " + request.host + request.path);
        Api.send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** A w x h RGB PNG: a colour taken from the name, with a lighter band across the middle. */
    static byte[] png(String name, int w, int h) throws IOException {
        int hash = name.hashCode();
        int[] rgb = {0x40 + (hash & 0x7f), 0x40 + (hash >> 8 & 0x7f), 0x40 + (hash >> 16 & 0x7f)};
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                deflate.write(0); // filter: none
                boolean band = y > h / 3 && y < 2 * h / 3;
                for (int x = 0; x < w; x++) {
                    for (int c : rgb) {
                        deflate.write(band ? c + 0x3f : c);
                    }
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(w);
        ihdr.writeInt(h);
        ihdr.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter method, no interlace
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
