/*
 * Stand-in for the backend servers the app talks to (not part of the app): the API
 * (https://api.fr.service.example), its web pages (fr.service.example, service.example, the help
 * desk), the CDNs (cdn.fr.service.example, cdn.example, cdn.media.example) and the analytics log
 * stream. The real servers can't be had here, so this small server answers the endpoints that
 * network.ApiClient and the repositories call, from its own state (StubState) and a small data
 * file (stubs/server/data.json).
 *
 * How the app's URLs reach it (the URLs in the code stay as they are): start() installs a JVM-wide
 * java.net.ProxySelector that sends every host under the reserved ".example" domain to a tiny
 * HTTP proxy on 127.0.0.1 (CONNECT tunnels to this server's HTTPS port, plain requests to its HTTP
 * port). The HTTPS side uses a self-signed certificate made with keytool at first start (in
 * -Dstubs.server.dir, default <tmp>/stub-server) whose names are the hosts below; the JVM is made
 * to trust it (SSLContext default, HttpsURLConnection default socket factory and
 * javax.net.ssl.trustStore = the JDK's cacerts plus this certificate). Other hosts are left alone.
 * All ports are picked free at start, so several JVMs can run it side by side; no root, no JVM
 * flags are needed.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {

    /** The hosts the code names; all of them are served here (the certificate carries each name). */
    public static final String[] HOSTS = {
            "api.fr.service.example", "fr.service.example", "service.example", "cdn.fr.service.example",
            "cdn.example", "cdn.media.example", "support.helpdesk.example",
            "stream.analytics.example", "stream.dev.analytics.example",
            "link.comics.example", "link-sandbox.comics.example", "comics.example", "api.comics.example",
            "support.comics.example", "api.fr.comics-app.example", "fr.comics-app.example",
            "support.comics-app.example",
    };

    private static final String CERT_VERSION = "1";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String ALIAS = "stub-server";

    private static StubServer running;

    public final StubState state;
    private final StubApi api;
    private final ExecutorService pool;
    private HttpsServer httpsServer;
    private HttpServer httpServer;
    private ServerSocket proxySocket;
    private SSLContext clientContext;

    /**
     * Starts the server once per class loader (later calls return the running one) and points the
     * JVM's proxy selection and TLS trust at it.
     */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                StubServer server = new StubServer();
                server.open();
                running = server;
            } catch (Exception e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
        }
        running.install();
        return running;
    }

    /** For tests: every API answer becomes the maintenance status (800) with this message; null ends it. */
    public void setMaintenance(String message) {
        api.maintenanceMessage = message;
    }

    /** The running server, or null before start(). */
    public static synchronized StubServer get() {
        return running;
    }

    private StubServer() throws IOException {
        state = StubState.load(dataFile());
        api = new StubApi(state);
        AtomicInteger count = new AtomicInteger();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }

    public static boolean isStubHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase();
        return h.equals("example") || h.endsWith(".example");
    }

    public int httpsPort() {
        return httpsServer.getAddress().getPort();
    }

    public int httpPort() {
        return httpServer.getAddress().getPort();
    }

    public int proxyPort() {
        return proxySocket.getLocalPort();
    }

    /** The TLS context that trusts this server (also installed as the JVM default). */
    public SSLContext clientContext() {
        return clientContext;
    }

    static File dataFile() {
        String path = System.getProperty("stubs.server.data");
        if (path != null) {
            return new File(path);
        }
        File f = new File("stubs/server/data.json");
        if (!f.isFile()) {
            // Run from another directory: look upwards for the project.
            File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
            while (dir != null && !new File(dir, "stubs/server/data.json").isFile()) {
                dir = dir.getParentFile();
            }
            if (dir != null) {
                f = new File(dir, "stubs/server/data.json");
            }
        }
        return f;
    }

    static File workDir() {
        String path = System.getProperty("stubs.server.dir");
        File dir = path != null ? new File(path) : new File(System.getProperty("java.io.tmpdir"), "stub-server");
        dir.mkdirs();
        return dir;
    }

    private void open() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        KeyStore keyStore = serverKeyStore();

        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS", "SunJSSE");
        serverContext.init(kmf.getKeyManagers(), null, null);

        KeyStore trustStore = trustStore(keyStore.getCertificate(ALIAS));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trustStore);
        clientContext = SSLContext.getInstance("TLS", "SunJSSE");
        clientContext.init(null, tmf.getTrustManagers(), null);

        httpsServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 50);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        httpsServer.createContext("/", this::handle);
        httpsServer.setExecutor(pool);

        httpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
        httpServer.createContext("/", this::handle);
        httpServer.setExecutor(pool);
        // The servers' dispatcher threads take the daemon flag of the thread that starts them:
        // start them from a daemon thread, so the server never keeps the JVM alive.
        Thread starter = new Thread(() -> {
            httpsServer.start();
            httpServer.start();
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();

        proxySocket = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(this::acceptProxy, "stub-server-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("Stub server: https 127.0.0.1:" + httpsPort() + ", http 127.0.0.1:" + httpPort()
                + ", proxy 127.0.0.1:" + proxyPort() + " for *.example; data " + dataFile());
    }

    /** Points the JVM at this server: proxy selection for the stub hosts and TLS trust. */
    private void install() {
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), proxyPort()));
        ProxySelector.setDefault(new StubProxySelector(proxy, ProxySelector.getDefault()));
        SSLContext.setDefault(clientContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        System.setProperty("stubs.server.proxy", "127.0.0.1:" + proxyPort());
    }

    static final class StubProxySelector extends ProxySelector {
        final Proxy proxy;
        final ProxySelector next;

        StubProxySelector(Proxy proxy, ProxySelector next) {
            this.proxy = proxy;
            this.next = next instanceof StubProxySelector ? ((StubProxySelector) next).next : next;
        }

        @Override
        public List<Proxy> select(URI uri) {
            if (uri != null && isStubHost(uri.getHost())) {
                return Collections.singletonList(proxy);
            }
            return next != null ? next.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            if (next != null && uri != null && !isStubHost(uri.getHost())) {
                next.connectFailed(uri, sa, ioe);
            }
        }
    }

    // ---- certificate and trust ----

    private KeyStore serverKeyStore() throws Exception {
        File file = new File(workDir(), "stub-server-" + CERT_VERSION + ".p12");
        if (!file.isFile()) {
            File tmp = File.createTempFile("stub-server", ".p12", file.getParentFile());
            tmp.delete();
            StringBuilder san = new StringBuilder("SAN=");
            for (int i = 0; i < HOSTS.length; i++) {
                san.append(i == 0 ? "" : ",").append("dns:").append(HOSTS[i]);
            }
            san.append(",ip:127.0.0.1");
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=api.fr.service.example, O=Stub server",
                    "-ext", san.toString(), "-keystore", tmp.getPath(), "-storetype", "PKCS12",
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD), "-noprompt")
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + out);
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, PASSWORD);
        }
        return ks;
    }

    /**
     * The JDK's trusted certificates plus this server's one. Written to a file too and named in
     * javax.net.ssl.trustStore, for clients that build their own trust managers (OkHttp).
     */
    private KeyStore trustStore(Certificate cert) throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        KeyStore cacerts = loadCacerts();
        if (cacerts != null) {
            for (Enumeration<String> e = cacerts.aliases(); e.hasMoreElements(); ) {
                String alias = e.nextElement();
                if (cacerts.isCertificateEntry(alias)) {
                    trust.setCertificateEntry(alias, cacerts.getCertificate(alias));
                }
            }
        }
        trust.setCertificateEntry(ALIAS, cert);

        byte[] digest = MessageDigest.getInstance("SHA-256").digest(cert.getEncoded());
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            hex.append(String.format("%02x", digest[i]));
        }
        File file = new File(workDir(), "stub-trust-" + hex + ".p12");
        if (!file.isFile()) {
            File tmp = File.createTempFile("stub-trust", ".p12", file.getParentFile());
            try (OutputStream out = new FileOutputStream(tmp)) {
                trust.store(out, PASSWORD);
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return trust;
    }

    private static KeyStore loadCacerts() {
        File file = new File(System.getProperty("java.home"), "lib/security/cacerts");
        for (String type : new String[]{"PKCS12", "JKS"}) {
            for (char[] pass : new char[][]{PASSWORD, null}) {
                try (InputStream in = new FileInputStream(file)) {
                    KeyStore ks = KeyStore.getInstance(type);
                    ks.load(in, pass);
                    return ks;
                } catch (Exception ignored) {
                    // try the next type / password
                }
            }
        }
        return null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        StubApi.Reply reply;
        StubApi.Call call = null;
        try {
            call = StubApi.Call.from(exchange);
            reply = api.dispatch(call);
        } catch (Exception e) {
            e.printStackTrace();
            reply = StubApi.Reply.http(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (Boolean.getBoolean("stubs.server.log")) {
            System.out.println("[stub] " + exchange.getRequestMethod() + " "
                    + (call != null ? call.host + call.path : exchange.getRequestURI()) + " -> " + reply.summary());
        }
        byte[] body = reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(reply.httpStatus, -1);
        } else {
            exchange.sendResponseHeaders(reply.httpStatus, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }
        exchange.close();
    }

    // ---- the proxy in front of it ----

    private void acceptProxy() {
        while (!proxySocket.isClosed()) {
            try {
                Socket client = proxySocket.accept();
                pool.execute(() -> proxy(client));
            } catch (IOException e) {
                if (proxySocket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void proxy(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            int last = 0;
            while ((b = in.read()) != -1) {
                head.write(b);
                last = (last << 8) | (b & 0xff);
                if (last == 0x0d0a0d0a) {
                    break;
                }
                if (head.size() > 65536) {
                    throw new IOException("request head too long");
                }
            }
            String text = head.toString(StandardCharsets.ISO_8859_1.name());
            String firstLine = text.split("\r\n", 2)[0];
            String[] parts = firstLine.split(" ");
            if (parts.length < 2) {
                client.close();
                return;
            }
            String host = parts[0].equals("CONNECT") ? parts[1].replaceFirst(":\\d+$", "") : URI.create(parts[1]).getHost();
            if (!isStubHost(host)) {
                client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            Socket upstream;
            if (parts[0].equals("CONNECT")) {
                upstream = new Socket(InetAddress.getLoopbackAddress(), httpsPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.getOutputStream().flush();
            } else {
                upstream = new Socket(InetAddress.getLoopbackAddress(), httpPort());
                upstream.getOutputStream().write(head.toByteArray());
            }
            AtomicInteger open = new AtomicInteger(2);
            pool.execute(() -> pipe(upstream, client, open));
            pipe(client, upstream, open);
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    /** Copies one direction; the second direction to finish closes both sockets. */
    private static void pipe(Socket from, Socket to, AtomicInteger open) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
            if (open.decrementAndGet() > 0) {
                return;
            }
        } catch (IOException e) {
            // one side went away: close both
        }
        closeQuietly(from);
        closeQuietly(to);
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** The names of the hosts served, for messages. */
    public static List<String> hosts() {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, HOSTS);
        return list;
    }
}
