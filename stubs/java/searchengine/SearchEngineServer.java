package searchengine;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Web search engines that WSMetaSearcher queries, which cannot be reached here.
 * It serves a folder of HTML pages by path over HTTP and answers /search?q=words with the pages
 * whose text holds every word, most occurrences first, one line each: url TAB title TAB summary.
 * Usage: SearchEngineServer folder [port] (port 8088 by default).
 */
public class SearchEngineServer {

    private final Path _root;
    private final HttpServer _server;

    public SearchEngineServer(File folder, int port) throws IOException {
        _root = folder.toPath().toAbsolutePath().normalize();
        _server = HttpServer.create(new InetSocketAddress(port), 0);
        _server.createContext("/", this::handle);
        _server.start();
    }

    public int getPort() {
        return _server.getAddress().getPort();
    }

    public void stop() {
        _server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/search")) {
            String query = ex.getRequestURI().getRawQuery();
            String words = "";
            if (query != null && query.startsWith("q=")) {
                words = URLDecoder.decode(query.substring(2), StandardCharsets.UTF_8);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "localhost:" + getPort();
            }
            reply(ex, 200, "text/plain; charset=UTF-8", search(words, "http://" + host).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = _root.resolve(path.substring(1)).normalize();
        if (!file.startsWith(_root) || !Files.isRegularFile(file)) {
            reply(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(ex, 200, "text/html", Files.readAllBytes(file));
    }

    private String search(String query, String base) throws IOException {
        String[] terms = words(query);
        List<Object[]> hits = new ArrayList<>();
        List<Path> pages;
        try (Stream<Path> walk = Files.walk(_root)) {
            pages = walk.filter(p -> p.toString().matches("(?i).*\\.html?")).sorted().collect(Collectors.toList());
        }
        for (Path page : pages) {
            String html = Files.readString(page, StandardCharsets.ISO_8859_1);
            String[] text = words(html.replaceAll("(?s)<[^>]*>", " "));
            int score = 0;
            boolean all = terms.length > 0;
            for (String term : terms) {
                int n = 0;
                for (String w : text) {
                    if (w.equals(term)) {
                        n++;
                    }
                }
                all &= n > 0;
                score += n;
            }
            if (all) {
                hits.add(new Object[] {page, score, html});
            }
        }
        hits.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
        StringBuilder sb = new StringBuilder();
        for (Object[] hit : hits) {
            String html = (String) hit[2];
            String title = html.replaceAll("(?is).*<title>(.*?)</title>.*", "$1");
            if (title.equals(html)) {
                title = "";
            }
            String summary = String.join(" ", words(html.replaceAll("(?is)<title>.*?</title>|<[^>]*>", " ")));
            summary = summary.substring(0, Math.min(150, summary.length()));
            String rel = _root.relativize((Path) hit[0]).toString().replace(File.separatorChar, '/');
            sb.append(base).append('/').append(rel).append('\t')
                    .append(title.replaceAll("\\s+", " ").trim()).append('\t').append(summary).append('\n');
        }
        return sb.toString();
    }

    private static String[] words(String text) {
        String s = text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return s.isEmpty() ? new String[0] : s.split(" ");
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.out.println("Usage: SearchEngineServer <folder of pages> [port]");
            System.exit(0);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8088;
        SearchEngineServer server = new SearchEngineServer(new File(args[0]), port);
        System.out.println("Search engine stand-in serving " + args[0] + " on port " + server.getPort());
    }
}
