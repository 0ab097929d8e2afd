/*
 * Stand-in for the joke content server (http://jokes.example:8082/gprs/ma.asp), which can't be had
 * here. It listens on 127.0.0.1:8082 and answers CategoryListTask and ButtonListTask from the data
 * file stubs/jokes.txt: the category list (si=11), a category's title pages, a joke's text pages,
 * and error="1" for an id it does not know.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JokeServer {

    static final int TITLES_PER_PAGE = 5;
    static final int LINES_PER_PAGE = 3;

    private final Map<String, String[]> categories = new LinkedHashMap<>();
    private final Map<String, List<String[]>> titles = new HashMap<>();
    private final Map<String, String[]> jokes = new HashMap<>();
    private final Map<String, List<String>> texts = new HashMap<>();

    JokeServer(List<String> data) {
        List<String> text = null;
        for (String line : data) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || line.isEmpty()) {
                continue;
            } else if (f[0].equals("C")) {
                categories.put(f[1], f);
                titles.put(f[1], new ArrayList<>());
            } else if (f[0].equals("J")) {
                jokes.put(f[1], f);
                titles.get(f[2]).add(f);
                text = new ArrayList<>();
                texts.put(f[1], text);
            } else {
                text.add(line);
            }
        }
    }

    /** Starts the server unless one already listens on the port. */
    public static void start() throws IOException {
        JokeServer jokes = new JokeServer(Files.readAllLines(Paths.get("stubs/jokes.txt")));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8082), 0);
            server.createContext("/gprs/ma.asp", jokes::handle);
            server.start();
        } catch (BindException alreadyRunning) {
            // started before in this run
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = answer(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    String answer(Map<String, String> params) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        String id = params.getOrDefault("id", "");
        int page;
        try {
            page = Integer.parseInt(params.getOrDefault("pa", "1"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if ("11".equals(params.get("si"))) {
            xml.append("<response error=\"0\">");
            for (String[] c : categories.values()) {
                xml.append("<m id=\"").append(c[1]).append("\" name=\"").append(escape(c[3]))
                        .append("\" si=\"").append(c[2]).append("\"/>");
            }
        } else if (titles.containsKey(id) && page >= 1 && page <= pages(titles.get(id).size(), TITLES_PER_PAGE)) {
            List<String[]> all = titles.get(id);
            list(xml, page, pages(all.size(), TITLES_PER_PAGE));
            for (String[] j : all.subList((page - 1) * TITLES_PER_PAGE, Math.min(all.size(), page * TITLES_PER_PAGE))) {
                xml.append("<topicContent id=\"").append(j[1]).append("\" title=\"").append(escape(j[3])).append("\"/>");
            }
        } else if (texts.containsKey(id) && page >= 1 && page <= pages(texts.get(id).size(), LINES_PER_PAGE)) {
            List<String> all = texts.get(id);
            list(xml, page, pages(all.size(), LINES_PER_PAGE));
            List<String> lines = all.subList((page - 1) * LINES_PER_PAGE, Math.min(all.size(), page * LINES_PER_PAGE));
            xml.append("<topicContent id=\"").append(id).append("\"><contentText>")
                    .append(escape(String.join("\n", lines))).append("</contentText></topicContent>");
            String[] j = jokes.get(id);
            if (j.length > 4) {
                xml.append("<tei title=\"").append(escape(j[3])).append("\" time=\"").append(escape(j[4]))
                        .append("\" from=\"").append(j.length > 5 ? escape(j[5]) : "").append("\"/>");
            }
        } else {
            return xml.append("<response error=\"1\" description=\"没有找到该内容\"/>").toString();
        }
        return xml.append("</response>").toString();
    }

    private static int pages(int count, int perPage) {
        return (count + perPage - 1) / perPage;
    }

    private static void list(StringBuilder xml, int page, int total) {
        xml.append("<response error=\"0\"><list curPage=\"").append(page).append("\" totalPage=\"").append(total).append("\"/>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
