/*
 * Plain stand-in for the push system (http://s.example:5000/pushsystem/sp.do), which can't be had
 * here. It listens on 127.0.0.1:5000, appends each report's query string as one line to the file
 * that -Dpush.reports names (target/push-reports.txt by default), and answers 200 with an empty
 * body: for the banner-task request (fg=-600) that means no banner task.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public final class PushServer {

    public static final Path REPORTS = Paths.get(System.getProperty("push.reports", "target/push-reports.txt"));

    /** Starts the server unless one already listens on the port. */
    public static void start() throws IOException {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 5000), 0);
            server.createContext("/pushsystem/sp.do", PushServer::handle);
            server.start();
        } catch (BindException alreadyRunning) {
            // started before in this run
        }
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String report = exchange.getRequestURI().getRawQuery() + "\n";
        Files.write(REPORTS, report.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
