package com.jaldaza.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the lender's servers (every host the app names, pointed at the server by a hosts file):
 * HTTPS on port 443 and HTTP on port 80 with one dispatcher, all state in memory.
 * <p>
 * Usage: {@code java -cp <classes>:<gson.jar> com.jaldaza.server.Main <ssl dir holding server.p12> <data dir> [address]},
 * the address (another loopback one lets several builds run side by side) defaulting to 127.0.0.1.
 * Prints "READY" once listening; then every stdin line is a back-office console command (see {@link Api#command});
 * the server exits when stdin ends.
 */
public final class Main {

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Path data = Path.of(args[1]);
        String address = args.length > 2 ? args[2] : "127.0.0.1";
        Store.load(data);
        Api api = new Api(data.resolve("pages"));
        // one line per area
        StartArea.register(api);
        HomeArea.register(api);
        AccountArea.register(api);
        CodeArea.register(api);
        QuantArea.register(api);
        SettingArea.register(api);
        RepayArea.register(api);
        InstalmentArea.register(api);
        CardArea.register(api);
        CreditArea.register(api);
        AuthorizeArea.register(api);
        LoanArea.register(api);
        LoanRecordArea.register(api);
        CouponArea.register(api);

        // every request and console command runs on this one thread, so the state needs no locks
        ExecutorService one = Executors.newSingleThreadExecutor();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(Path.of(args[0], "server.p12"))));
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", api);
            server.setExecutor(one);
            server.start();
        }
        System.out.println("READY");

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            if (line.isBlank()) {
                continue;
            }
            String command = line;
            System.out.println(one.submit(() -> api.console(command)).get());
        }
        System.exit(0);
    }

    private static SSLContext sslContext(Path p12) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(p12)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
