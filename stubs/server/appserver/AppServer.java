// Stand-in for the app's own server (radar frames, cell data and the alarm calls usersFAndroid.php,
// usersFpos.php and usersFsnooze.php), which commands push alarms and is not rebuilt here. A plain
// HTTP server on this machine at the port that the app's settings (strings.xml) name: it serves the
// files of one folder, answers the three calls with 200 and keeps every request it got.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class AppServer {
    public static final int PORT = 8089;

    private final Path folder;
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    public AppServer(Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (requests) {
            requests.add(exchange.getRequestURI().toString());
        }
        Path file = folder.resolve(path.substring(1));
        int status = 200;
        byte[] body;
        if (path.endsWith(".php")) {
            body = "OK".getBytes(StandardCharsets.UTF_8);
        } else if (Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else {
            status = 404;
            body = new byte[0];
        }
        // Served as plain bytes: the JVM's URL.getContent() turns an image type into an image
        // producer, where Android hands the app the stream that it reads.
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Every request so far, path and query, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
