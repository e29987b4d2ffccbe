/*
 * Stand-in for the event's web API (www.charity-event.example, www.sampleevent.example,
 * www.sponsorfeed.example, reg.sampleevent.example), a server that can't be had here. It serves
 * the files of a data folder laid out as <host>/<path>, over TLS on 127.0.0.1:443 and plain HTTP
 * on 127.0.0.1:80, and answers 404 for what the folder lacks. stubs/hosts (jdk.net.hosts.file)
 * points those names at this machine; the certificate is made for them when the server starts and
 * is trusted through javax.net.ssl.trustStore.
 *
 * The tests' JVM starts it once, as a JUnit RunListener (see the pom), in a process of its own:
 * Robolectric puts Conscrypt first among the JVM's security providers, and the JDK's TLS server
 * can't work with it. The folder is the system property eventapi.data, or a new empty one that
 * the tests fill. The process ends when the tests' JVM does.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EventApiServer extends RunListener {

    private static final String HOSTS = "www.charity-event.example,www.sampleevent.example,"
            + "www.sponsorfeed.example,reg.sampleevent.example";
    private static final String PASSWORD = "eventapi";

    private Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        File work = Files.createTempDirectory("eventapi").toFile();
        if (System.getProperty("eventapi.data") == null) {
            File data = new File(work, "data");
            data.mkdirs();
            System.setProperty("eventapi.data", data.getPath());
        }
        File trust = new File(work, "trust.jks");
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), EventApiServer.class.getName(),
                System.getProperty("eventapi.data"), trust.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (!"ready".equals(line)) {
            throw new IllegalStateException("the event API stand-in did not start");
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
    }

    @Override
    public void testRunFinished(Result result) {
        server.destroy();
    }

    /**
     * Serves the data folder args[0] and writes the trust store args[1]; prints "ready", then runs
     * until its standard input closes.
     */
    public static void main(String[] args) throws Exception {
        File root = new File(args[0]);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(makeCertificate(new File(args[1])), null, null);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        for (HttpServer server : new HttpServer[] { https, http }) {
            server.createContext("/", exchange -> serve(root, exchange));
            server.start();
        }
        System.out.println("ready");
        System.out.flush();
        while (System.in.read() != -1) {
        }
        System.exit(0);
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        File file = new File(new File(root, host), exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            in.transferTo(out);
        }
    }

    /**
     * Makes a key pair and a self-signed certificate for the API's names with the JDK's keytool,
     * and writes a trust store that holds that certificate. Returns the server's key managers.
     */
    private static javax.net.ssl.KeyManager[] makeCertificate(File trust) throws Exception {
        File keys = new File(trust.getParentFile(), "server.jks");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "eventapi", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=www.sampleevent.example",
                "-ext", "SAN=dns:" + HOSTS.replace(",", ",dns:"),
                "-storetype", "JKS", "-keystore", keys.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }

        KeyStore trustStore = KeyStore.getInstance("JKS");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("eventapi", keyStore.getCertificate("eventapi"));
        try (OutputStream out = new FileOutputStream(trust)) {
            trustStore.store(out, PASSWORD.toCharArray());
        }

        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, PASSWORD.toCharArray());
        return factory.getKeyManagers();
    }
}
