// Stand-in replacement for the app's back end: entry point, settings, TLS and lifecycle.
package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS server that answers the app's back-end calls from the JSON files in stubs/server/data.
 *
 * <p>Start API:
 * <pre>
 *   StubServer server = StubServer.start(); // new server, fresh in-memory state read from the data files
 *   String base = server.baseUrl();         // the BUILD_CONFIG_SERVER_KEY value, e.g. https://localhost:8443
 *   server.stop();                          // frees the port; start() may then be called again
 * </pre>
 * {@link #main(String[])} starts a server and blocks.
 *
 * <p>Settings are system properties; relative paths resolve against the working directory (the repo root):
 * <ul>
 *   <li>stubserver.properties: app properties file, default src/main/assets/prod-app.properties. Its
 *       BUILD_CONFIG_SERVER_KEY is the base URL; the server listens on that URL's host and port.</li>
 *   <li>stubserver.data: data directory, default stubs/server/data.</li>
 *   <li>stubserver.keystore: PKCS12 key store, default target/stub-server.p12 (password changeit, alias stub,
 *       CN=localhost, SAN dns:localhost,ip:127.0.0.1); created with the JDK's keytool when missing.</li>
 *   <li>stubserver.accessTokenSeconds: access-token lifetime, overrides accounts.json.</li>
 *   <li>stubserver.verbose: true to print one line per request.</li>
 * </ul>
 */
public final class StubServer {

    static final String KEY_PASSWORD = "changeit";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Http http = new Http();
    private final Entitlements entitlements;
    private final Accounts accounts;

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stub server listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    private StubServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        Properties properties = new Properties();
        Path file = Path.of(System.getProperty("stubserver.properties", "src/main/assets/prod-app.properties"));
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        String server = properties.getProperty("BUILD_CONFIG_SERVER_KEY");
        if (server == null || server.isBlank()) {
            throw new IOException("BUILD_CONFIG_SERVER_KEY is missing from " + file.toAbsolutePath());
        }
        URI uri = URI.create(server.trim().replaceAll("/+$", ""));
        if (uri.getPath() != null && !uri.getPath().isEmpty()) {
            throw new IOException("BUILD_CONFIG_SERVER_KEY must have no path: " + uri);
        }
        boolean https = "https".equals(uri.getScheme());
        int port = uri.getPort() != -1 ? uri.getPort() : https ? 443 : 80;
        baseUrl = uri.toString();

        Data data = new Data(Path.of(System.getProperty("stubserver.data", "stubs/server/data")), baseUrl);
        new Gallery(data, title -> MediaFiles.trailers(baseUrl, title)).routes(http);
        Catalogue catalogue = new Catalogue(data, properties.getProperty("BUILD_CONFIG_ENVIRONMENT_KEY", "PROD"));
        catalogue.routes(http);
        accounts = new Accounts(data);
        accounts.routes(http);
        entitlements = new Entitlements(data, accounts, catalogue);
        entitlements.routes(http);
        new Notifications(data).routes(http);
        catalogue.rights = entitlements::addRights;
        new Media(data, catalogue, (req, id) -> {
            String profileId = accounts.profileOf(req);
            return profileId == null ? new com.google.gson.JsonArray() : entitlements.rights(entitlements.of(profileId), id);
        }).routes(http);
        new AdobeCollection().routes(http);
        new Browse(catalogue, accounts).routes(http);

        InetSocketAddress address = new InetSocketAddress(uri.getHost(), port);
        if (https) {
            HttpsServer secure = HttpsServer.create(address, 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            this.server = secure;
        } else {
            this.server = HttpServer.create(address, 0);
        }
        executor = Executors.newFixedThreadPool(16);
        this.server.setExecutor(executor);
        this.server.createContext("/", http::serve);
        this.server.start();
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** "METHOD /path status" of every request answered so far, in order. */
    public java.util.List<String> requests() {
        synchronized (http.log) {
            return java.util.List.copyOf(http.log);
        }
    }

    /** The email of the account behind each merge request answered so far, in order. */
    public java.util.List<String> mergeRequests() {
        return accounts.mergeRequests();
    }

    /** Hands purchases another payment decision than the default Billing.UNPAID (tests only). */
    public void billing(Billing decision) {
        entitlements.billing = decision;
    }

    /** Each request whose path starts with the prefix waits the given time before its answer, as on a slow network (tests only). */
    public void slow(String pathPrefix, long millis) {
        http.slowMillis = millis;
        http.slowPath = pathPrefix;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static SSLContext sslContext() throws IOException {
        Path store = Path.of(System.getProperty("stubserver.keystore", "target/stub-server.p12"));
        if (!Files.exists(store)) {
            createKeyStore(store);
        }
        try (InputStream in = Files.newInputStream(store)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEY_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot use key store " + store.toAbsolutePath(), e);
        }
    }

    private static void createKeyStore(Path store) throws IOException {
        Path parent = store.toAbsolutePath().getParent();
        Files.createDirectories(parent);
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0 && !Files.exists(store)) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while creating " + store, e);
        }
    }
}
