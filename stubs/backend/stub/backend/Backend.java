/*
 * Stand-in for the app's PHP backend (its real server can't be had here). A small HTTPS server on
 * 127.0.0.1:443 (-Dbackend.address changes the address) with one in-memory store that lives while it
 * runs. The placeholder hosts the app names are pointed here by a JVM hosts file; the certificate is
 * made at build time (build/certificate.sh). Endpoints are registered by path by the *Endpoints classes.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    static final Logger LOG = Logger.getLogger("backend");
    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
    private static final Store STORE = new Store();
    private static HttpsServer server;

    /** One endpoint: answers a request with a JSON text (or raw bytes through Response). */
    public interface Endpoint {
        Object handle(Request request, Store store) throws Exception;
    }

    private Backend() {
    }

    public static void main(String[] args) throws Exception {
        startOnce();
        LOG.info("backend listening on " + server.getAddress());
    }

    /** Starts the server unless this JVM already did; returns the store it serves. */
    public static synchronized Store startOnce() throws Exception {
        if (server != null) {
            return STORE;
        }
        SignInEndpoints.register();
        RegistrationEndpoints.register();
        DashboardEndpoints.register();
        ProductEndpoints.register();
        CustomerEndpoints.register();
        OfferEndpoints.register();
        MarketingEndpoints.register();
        ReferralEndpoints.register();
        String address = System.getProperty("backend.address", "127.0.0.1");
        int port = Integer.getInteger("backend.port", 443);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, port), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", Backend::serve);
        https.setExecutor(Executors.newFixedThreadPool(8));
        https.start();
        server = https;
        return STORE;
    }

    /** The absolute URL of a path on the host the request came to, e.g. for a saved file. */
    public static String url(Request request, String path) {
        return "https://" + request.host + path;
    }

    public static Store store() {
        return STORE;
    }

    /** Registers the endpoint for a path such as "/app/partner/login.php", whatever the host. */
    public static void route(String path, Endpoint endpoint) {
        ROUTES.put(path, endpoint);
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("backend.keystore", "target/backend/keystore.jks");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Request request = Request.read(exchange);
            Endpoint endpoint = ROUTES.get(request.path);
            byte[] file = STORE.file(request.path);
            if (file != null) {
                type = request.path.endsWith(".png") ? "image/png" : "image/jpeg";
                out = file;
            } else if (endpoint == null) {
                LOG.warning("no endpoint for " + request.method + " " + request.path);
                status = 404;
                out = "{\"status\":\"0\",\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                Object result = endpoint.handle(request, STORE);
                if (result instanceof Response) {
                    Response response = (Response) result;
                    status = response.status;
                    type = response.contentType;
                    out = response.body;
                } else {
                    out = (result instanceof String ? (String) result : Json.write(result))
                            .getBytes(StandardCharsets.UTF_8);
                }
                LOG.info(request.method + " " + request.path + " -> " + status);
            }
        } catch (Exception e) {
            LOG.warning("endpoint failed: " + e);
            status = 500;
            out = ("{\"status\":\"0\",\"message\":\"" + e.getClass().getSimpleName() + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }
}
