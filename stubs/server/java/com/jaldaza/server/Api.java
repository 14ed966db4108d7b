package com.jaldaza.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The registries (REST routes by method + path, console commands by name) and the dispatcher both servers share.
 * A request that matches no route is a static file or a generated image ({@link Pages}).
 */
public final class Api implements HttpHandler {

    /** Answers one REST call: returns the envelope's data, or a whole {@link Result}; throws {@link Failure} for an error. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One console command: gets the words after its name, returns the text printed after "OK name". */
    public interface Command {
        String run(String[] args);
    }

    /** An answer with errorCode 1 and this message (HTTP 200), or "ERR message" on the console. */
    public static final class Failure extends RuntimeException {
        public Failure(String message) {
            super(message);
        }
    }

    /** The envelope the app parses into bean.JsonResult. */
    public static final class Result {
        final int errorCode;
        final String errorMessage;
        final Object data;
        final long timeStamp = Store.now();
        final int isJump;

        public Result(int errorCode, String errorMessage, Object data, int isJump) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.data = data;
            this.isJump = isJump;
        }
    }

    /** A reply that is a file, not the envelope: its content type and bytes. */
    public record Raw(String type, byte[] body) {
    }

    private record Route(boolean open, Handler handler) {
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Command> commands = new TreeMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Path pages;

    Api(Path pages) {
        this.pages = pages;
    }

    /** A GET route; its access_token must name a known session. */
    public void get(String path, Handler handler) {
        routes.put("GET " + path, new Route(false, handler));
    }

    /** A POST route; its access_token must name a known session. */
    public void post(String path, Handler handler) {
        routes.put("POST " + path, new Route(false, handler));
    }

    /** A route answered whatever access_token it carries (the request's session may be null). */
    public void open(String method, String path, Handler handler) {
        routes.put(method + " " + path, new Route(true, handler));
    }

    public void command(String name, Command command) {
        commands.put(name, command);
    }

    /** Runs one console line; returns the line to print: "OK name ..." or "ERR message". */
    String console(String line) {
        String[] words = line.trim().split("\\s+");
        Command command = commands.get(words[0]);
        if (command == null) {
            return "ERR unknown command " + words[0] + ", known: " + commands.keySet();
        }
        try {
            String out = command.run(Arrays.copyOfRange(words, 1, words.length));
            return "OK " + words[0] + (out == null || out.isEmpty() ? "" : " " + out);
        } catch (RuntimeException e) {
            return "ERR " + e.getMessage();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            Route route = routes.get(request.method + " " + request.path);
            if (route == null) {
                Pages.serve(exchange, request, pages);
                return;
            }
            request.session = Store.session(request.query.get("access_token"));
            if (request.session == null && !route.open) {
                send(exchange, 401, new Result(401, "登录已失效，请重新登录", null, 0));
                return;
            }
            Result result;
            try {
                Object out = route.handler.handle(request);
                if (out instanceof Raw raw) {
                    send(exchange, 200, raw.type(), raw.body());
                    return;
                }
                result = out instanceof Result ? (Result) out : new Result(0, null, out, 0);
            } catch (Failure failure) {
                result = new Result(1, failure.getMessage(), null, 0);
            }
            send(exchange, 200, result);
        } catch (Exception e) {
            System.err.println("500 " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            e.printStackTrace();
            send(exchange, 500, new Result(500, String.valueOf(e), null, 0));
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, int status, Result result) throws IOException {
        send(exchange, status, "application/json;charset=UTF-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
