/*
 * Stand-in for the app's outside servers (not reachable here): the catalogue host
 * (raw.githubusercontent.com, CatRetrofitUtils), the price host (VipActivity's vip_bz) and the
 * feedback endpoint. Point the app at it with -Dlivewallpaper.server=http://127.0.0.1:<port>/
 *
 * Run: java stubs/server/StubServer.java <port> stubs/server/data
 *   GET/HEAD /<path>  serves the file <data>/<path> (one "Range: bytes=a-b" honoured; 404 if absent)
 *   POST /feedback    appends the request body, one line each, to <data>/feedback.txt; answers 200
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Executors;

/**
 * Serves files under the data folder to GET and HEAD on a four-thread pool bound to loopback, and
 * appends each POST /feedback body to feedback.txt as one line. A path is decoded, stripped of
 * leading slashes, resolved and normalized; one outside the folder or not naming a regular file
 * gets 404, and any other method gets 405. A single byte range gives 206 with Content-Range, or
 * 416 when its start passes its end.
 */
public class StubServer {

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/StubServer.java <port> <data folder>");
            System.exit(2);
        }
        final Path root = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
                    String method = ex.getRequestMethod();
                    System.out.println(method + " " + path);
                    if ("POST".equals(method) && "/feedback".equals(path)) {
                        byte[] body = readAll(ex.getRequestBody());
                        Files.write(root.resolve("feedback.txt"), (new String(body, StandardCharsets.UTF_8) + "\n")
                                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                        send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
                    } else if ("GET".equals(method) || "HEAD".equals(method)) {
                        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
                        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                        } else {
                            serveFile(ex, file);
                        }
                    } else {
                        send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
                    }
                } finally {
                    ex.close();
                }
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("StubServer: http://127.0.0.1:" + args[0] + "/ serving " + root);
    }

    private static void serveFile(HttpExchange ex, Path file) throws IOException {
        byte[] data = Files.readAllBytes(file);
        int from = 0;
        int to = data.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*") && !"bytes=-".equals(range)) {
            String[] ends = range.substring(6).split("-", -1);
            if (ends[0].isEmpty()) {
                from = Math.max(0, data.length - Integer.parseInt(ends[1]));
            } else {
                from = Integer.parseInt(ends[0]);
                if (!ends[1].isEmpty()) {
                    to = Math.min(to, Integer.parseInt(ends[1]));
                }
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        byte[] part = new byte[to - from + 1];
        System.arraycopy(data, from, part, 0, part.length);
        send(ex, status, contentType(file.getFileName().toString()), part);
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        // Like the catalogue host, files without a known type go out as plain text.
        return "text/plain; charset=utf-8";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
