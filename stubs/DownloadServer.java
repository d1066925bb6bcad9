// Stand-in for the installers' download servers (downloads.example, www.software-server.example),
// which no machine here reaches. Run it as `java stubs/DownloadServer.java PORT DIR` and point
// Java's proxy settings at it (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT): the URLs in the
// code stay as they are. It listens on 127.0.0.1 only and answers a GET, sent directly or through
// it as a proxy, with the file of DIR named by the last segment of the request path, or 404.
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class DownloadServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dir = Path.of(args[1]);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Serving " + dir.toAbsolutePath() + " on 127.0.0.1:" + port);
            while (true) {
                try (Socket socket = server.accept()) {
                    serve(socket, dir);
                } catch (IOException e) {
                    System.out.println("Request failed: " + e);
                }
            }
        }
    }

    // one request per connection: "GET /a/b/file.zip HTTP/1.1" or "GET http://host/a/b/file.zip HTTP/1.1"
    private static void serve(Socket socket, Path dir) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = reader.readLine();
        String line = requestLine;
        while (line != null && !line.isEmpty()) {
            line = reader.readLine();
        }
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        Path file = null;
        if (parts.length == 3 && parts[0].equals("GET")) {
            String path = URI.create(parts[1]).getPath();
            String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
            if (!name.isEmpty()) {
                file = dir.resolve(name);
            }
        }
        OutputStream out = socket.getOutputStream();
        if (file != null && Files.isRegularFile(file)) {
            byte[] body = Files.readAllBytes(file);
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/zip\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            System.out.println("200 " + requestLine);
        } else {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            System.out.println("404 " + requestLine);
        }
        out.flush();
    }
}
