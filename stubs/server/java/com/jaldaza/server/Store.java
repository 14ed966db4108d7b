package com.jaldaza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

/**
 * All server state, in memory: sessions by token, users, verification codes, and the reference data of data.json.
 * Only the request thread touches it (see {@link Main}).
 */
final class Store {

    /** What one token stands for: the device that asked for it and the user bound to it by login/register. */
    static final class Session {
        final String token;
        final Map<String, String> device;
        final List<String> blackboxes = new ArrayList<>();
        User user;
        /** The sales advisor's code (business AVC) was checked on this token. */
        boolean advisorVerified;
        /** The 24-character 3DES key /ghtfiled/filed handed to this token (null until asked). */
        String desKey;

        Session(String token, Map<String, String> device) {
            this.token = token;
            this.device = device;
        }
    }

    static final Map<String, Session> sessions = new HashMap<>();
    static final List<User> users = new ArrayList<>();
    /** "key business" -> the code last sent; key is the mobile, or the token for business AVC. */
    static final Map<String, String> codes = new HashMap<>();
    /** Uploaded files by path (e.g. /upload/ab12.jpg), served back on any host. */
    static final Map<String, byte[]> files = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static JsonObject data;
    private static long lastUid = 10000;

    static void load(Path dir) throws IOException {
        data = JsonParser.parseString(Files.readString(dir.resolve("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The reference data under key, or JSON null. */
    static JsonElement data(String key) {
        return data.has(key) ? data.get(key) : JsonNull.INSTANCE;
    }

    /** The list under key, or [] when data.json has none. */
    static JsonArray list(String key) {
        JsonElement list = data(key);
        return list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    /** Server time in epoch ms (the envelope's timeStamp). */
    static long now() {
        return System.currentTimeMillis();
    }

    static Session newSession(Map<String, String> device) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        Session session = new Session(HexFormat.of().formatHex(bytes), device);
        sessions.put(session.token, session);
        return session;
    }

    static Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    static User user(String mobile) {
        for (User user : users) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    static User addUser(String mobile, String password) {
        User user = new User(++lastUid, mobile, password);
        users.add(user);
        return user;
    }

    /** Makes a fresh 6-digit code for key/business and "sends" it: one stdout line "SMS mobile business code". */
    static void sendCode(String key, String mobile, String business) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(key + " " + business, code);
        System.out.println("SMS " + mobile + " " + business + " " + code);
    }

    /** Consumes the code last sent for key/business; fails when code is not it. */
    static void useCode(String key, String business, String code) {
        if (code == null || !code.equals(codes.get(key + " " + business))) {
            throw new Api.Failure("验证码错误");
        }
        codes.remove(key + " " + business);
    }

    /** Keeps an uploaded file and returns the https URL that serves it. */
    static String keepFile(byte[] bytes) {
        byte[] name = new byte[8];
        random.nextBytes(name);
        String path = "/upload/" + HexFormat.of().formatHex(name) + ".jpg";
        files.put(path, bytes);
        return "https://app.lender.example" + path;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
