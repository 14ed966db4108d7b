package com.jaldaza.android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in lender server (stubs/server, com.jaldaza.server.Main) as a child JVM, started once per test JVM and
 * stopped (stdin closed) when the JVM exits. Its stdout is echoed to System.out.
 * <p>
 * Robolectric loads this class again in each of its sandboxes, so the one server's handles live in the system
 * properties (JDK types only), not in static fields.
 */
public final class LenderServer {

    /**
     * Every Robolectric sandbox has its own copy of this class, but the class name is the same in
     * each, so all copies find the one server under this key.
     */
    private static final String KEY = LenderServer.class.getName();

    private LenderServer() {
    }

    /** Starts the server unless this JVM already has it; returns once it is listening. */
    public static void start() {
        // state() launches the server on its first call, so start() only makes the launch happen
        // before the app does anything.
        state();
    }

    /**
     * The code of the latest "SMS mobile business code" line not handed out yet, waiting up to 10 s for one.
     * Each line is handed out once.
     */
    @SuppressWarnings("unchecked")
    public static String code(String mobile, String business) {
        // This map is shared by every sandbox and filled by the reader thread of the copy that
        // launched the server, so it is also the monitor that thread notifies.
        Map<String, String> sms = (Map<String, String>) state().get("sms");
        String key = mobile + " " + business;
        synchronized (sms) {
            // counted waits: Robolectric may fake the clock
            for (int i = 0; i < 100 && !sms.containsKey(key); i++) {
                try {
                    // A notifyAll from the reader ends a round early. Otherwise the loop gives up
                    // after 100 rounds of 100 ms, about 10 s.
                    sms.wait(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (!sms.containsKey(key)) {
                throw new AssertionError("the server sent no code for " + key);
            }
            // Removing the entry hands each code out once. An unread code for the same key has
            // already been replaced by the latest one.
            return sms.remove(key);
        }
    }

    /** Runs one console command (e.g. "approve 13800000000 5000") and returns its "OK" line; "ERR" fails. */
    @SuppressWarnings("unchecked")
    public static String command(String line) {
        Map<String, Object> state = state();
        BlockingQueue<String> replies = (BlockingQueue<String>) state.get("replies");
        String reply;
        // Holding the lock from the write to the poll pairs each command with the next reply line,
        // so concurrent callers cannot take each other's replies.
        synchronized (state) {
            try {
                OutputStream in = ((Process) state.get("process")).getOutputStream();
                in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                in.flush();
                reply = replies.poll(10, TimeUnit.SECONDS);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // An ERR line, a null from a 10 s timeout, or any other reply fails the test.
        if (reply == null || !reply.startsWith("OK")) {
            throw new AssertionError("server console: " + line + " -> " + reply);
        }
        return reply;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> state() {
        // The system Properties object is the one lock every sandbox shares, so only one of them
        // can find the key missing and launch.
        synchronized (System.getProperties()) {
            Map<String, Object> state = (Map<String, Object>) System.getProperties().get(KEY);
            if (state == null) {
                state = launch();
                // The value is not a String, so getProperty skips it and only get() sees it.
                System.getProperties().put(KEY, state);
            }
            return state;
        }
    }

    private static Map<String, Object> launch() {
        try {
            // This runs the test's own JDK. All four system properties must be set, because
            // ProcessBuilder refuses a null argument.
            ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "-cp", System.getProperty("server.classpath"), "com.jaldaza.server.Main",
                    System.getProperty("server.ssl.dir"), System.getProperty("server.data"),
                    System.getProperty("server.ip"));
            // Only stderr is inherited. stdout is read here, first for READY, then by the reader
            // thread.
            builder.redirectError(ProcessBuilder.Redirect.INHERIT);
            final Process process = builder.start();
            final BufferedReader out = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // This blocks until the server prints READY and echoes everything before it. End of
            // stream first means the process has exited.
            while ((line = out.readLine()) != null && !line.equals("READY")) {
                System.out.println("[server] " + line);
            }
            if (line == null) {
                // stdout is already closed here, so waitFor returns the exit code promptly.
                throw new IllegalStateException("the lender server did not start (ports 80/443 in use?), exit "
                        + process.waitFor());
            }
            final Map<String, String> sms = new HashMap<String, String>();
            final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
            // The thread reuses the same BufferedReader, so lines already buffered past READY are
            // not lost.
            Thread reader = new Thread("lender-server-stdout") {
                @Override
                public void run() {
                    try {
                        for (String line; (line = out.readLine()) != null; ) {
                            System.out.println("[server] " + line);
                            String[] words = line.split(" ");
                            // Only four-word "SMS mobile business code" lines are recorded. Every
                            // other line is just echoed.
                            if (words[0].equals("SMS") && words.length == 4) {
                                synchronized (sms) {
                                    sms.put(words[1] + " " + words[2], words[3]);
                                    sms.notifyAll();
                                }
                            } else if (words[0].equals("OK") || words[0].equals("ERR")) {
                                // OK and ERR lines queue in arrival order for command(); other
                                // lines are dropped.
                                replies.add(line);
                            }
                        }
                    } catch (IOException ignored) {
                        // the server is gone
                    }
                }
            };
            // A daemon thread does not keep the test JVM alive after the tests end.
            reader.setDaemon(true);
            reader.start();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    try {
                        // Closing stdin asks the server to stop. It is destroyed only if it has
                        // not exited within 5 s.
                        process.getOutputStream().close();
                        if (!process.waitFor(5, TimeUnit.SECONDS)) {
                            process.destroy();
                        }
                    } catch (IOException | InterruptedException e) {
                        process.destroy();
                    }
                }
            });
            // Only JDK types are stored, because each sandbox's copy of this class can cast those
            // but not classes loaded by another sandbox.
            Map<String, Object> state = new HashMap<String, Object>();
            state.put("process", process);
            state.put("sms", sms);
            state.put("replies", replies);
            return state;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
