// Stand-in for the servers that the app and the ads SDK call: the content API, the YouTube
// playlist API, the ads SDK's slot-config and union-ad endpoints, ad images and beacon urls. It
// answers every request from the JSON data file it is given, as an HTTP proxy on a free loopback
// port: start(..) points the JVM's proxy settings at it and, for https, makes a certificate with
// the JDK's keytool that the JVM trusts through javax.net.ssl.trustStore.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StandInServer {
    private static final String HOSTS = "content.example,videos.example,www.googleapis.com,config.union.example,"
            + "union.example,img.example,beacon.example";
    private static final String PASSWORD = "standin";
    private static StandInServer running;

    private final ServerSocket serverSocket;
    private final SSLContext sslContext;
    private final List<String> beacons = Collections.synchronizedList(new ArrayList<>());
    private volatile JSONObject data;

    /**
     * Starts the server once per JVM and points the JVM at it; a later call only swaps the data.
     */
    public static synchronized StandInServer start(Path dataFile) throws Exception {
        if (running == null) {
            running = new StandInServer();
        }
        running.data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        running.beacons.clear();
        return running;
    }

    /**
     * The beacon urls requested since the data was last given.
     */
    public List<String> beacons() {
        return new ArrayList<>(beacons);
    }

    private StandInServer() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "standin-" + ProcessHandle.current().pid());
        File keyStore = new File(dir, "server.p12");
        File trustStore = new File(dir, "trust.p12");
        if (!trustStore.exists()) {
            dir.mkdirs();
            File cert = new File(dir, "server.cer");
            keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=standin", "-ext", "SAN=dns:" + HOSTS.replace(",", ",dns:"),
                    "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-alias", "standin", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                    "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(),
                    "-keystore", trustStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        String port = String.valueOf(serverSocket.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("java.awt.headless", "true");
        Thread acceptor = new Thread(this::acceptLoop, "standin-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        Collections.addAll(command, args);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "standin-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * A proxy request names its url in full; a CONNECT opens a TLS tunnel whose one request names
     * the host in its Host header.
     */
    private void serve(Socket socket) {
        try (Socket plain = socket) {
            InputStream in = plain.getInputStream();
            OutputStream out = plain.getOutputStream();
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            // Unlike an HTTP proxy, which passes a CONNECT tunnel's bytes on to the host it names,
            // this server ends the TLS itself with its own certificate, answers only the first
            // request inside the tunnel and then closes it.
            if (requestLine[0].equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(plain, null, plain.getPort(), false);
                tls.setUseClientMode(false);
                in = tls.getInputStream();
                out = tls.getOutputStream();
                requestLine = readLine(in).split(" ");
                headers = readHeaders(in);
                answer(URI.create("https://" + headers.get("host") + requestLine[1]), out);
                tls.close();
            } else {
                String target = requestLine[1];
                answer(URI.create(target.startsWith("/") ? "http://" + headers.get("host") + target : target), out);
            }
        } catch (Exception e) {
            // The client went away; nothing to answer.
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c == -1) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    private void answer(URI uri, OutputStream out) throws IOException {
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            Object reply = route(uri);
            if (reply instanceof byte[]) {
                type = "image/png";
                body = (byte[]) reply;
            } else if (reply == null) {
                status = 404;
                body = "{}".getBytes(StandardCharsets.UTF_8);
            } else {
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            status = 500;
            body = "{}".getBytes(StandardCharsets.UTF_8);
        }
        // Every answer carries Connection: close, so each connection gets one answer, while an
        // HTTP/1.1 server would normally keep the connection open for further requests.
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /**
     * The answer to one url: JSON, PNG bytes, or null for none.
     */
    private Object route(URI uri) throws JSONException, IOException {
        Map<String, String> query = query(uri.getRawQuery());
        JSONObject data = this.data;
        switch (uri.getHost()) {
            case "content.example":
                return new JSONObject().put("YourVideosChannel", data.getJSONArray("categories"));
            case "videos.example":
                return new JSONObject().put("YourVideosChannel",
                        first(data.getJSONArray("videos"), Integer.parseInt(query.get("latest"))));
            case "www.googleapis.com":
                JSONArray videos = data.getJSONObject("playlists").optJSONArray(query.get("playlistId"));
                JSONArray items = new JSONArray();
                if (videos != null) {
                    videos = first(videos, Integer.parseInt(query.get("maxResults")));
                    for (int i = 0; i < videos.length(); i++) {
                        JSONObject video = videos.getJSONObject(i);
                        items.put(new JSONObject().put("snippet", new JSONObject()
                                .put("title", video.opt("title"))
                                .put("description", video.opt("description"))
                                .put("resourceId", new JSONObject().put("videoId", video.opt("videoId")))
                                .put("thumbnails", new JSONObject().put("default",
                                        new JSONObject().put("url", video.opt("thumbnail"))))));
                    }
                }
                return new JSONObject().put("items", items);
            case "config.union.example":
                JSONArray rows = data.getJSONObject("slots").optJSONArray(query.get("slot"));
                return rows == null ? null : new JSONObject().put("ads", rows);
            case "union.example":
                return data.getJSONObject("union_ads").optJSONObject(query.get("slot"));
            case "beacon.example":
                beacons.add(uri.toString());
                return "";
            case "img.example":
                return png(uri.getPath());
            // A host not listed here gets a 404 from this server, whereas a forwarding proxy would
            // pass the request on to that host.
            default:
                return null;
        }
    }

    private static JSONArray first(JSONArray rows, int count) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < rows.length() && i < count; i++) {
            result.put(rows.get(i));
        }
        return result;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /**
     * A solid 96x96 PNG whose colour follows the path.
     */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
