/*
 * Stand-in for the websites the app reads (not those sites): one small HTTP server on port 80 of
 * this machine that answers www.newsnow.co.uk, ftr.fivefilters.org, int.soccerway.com and
 * www.espnfc.com, with pages built from our own data in stubs/sites/data, in the shapes the app
 * parses. stubs/hosts points those names at 127.0.0.1. See README.md.
 */
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class Sites {
    static final String NEWS = "www.newsnow.co.uk";
    static final String NEWS_PAGE = "/h/Sport/Football/Premier League/Arsenal";
    /** Headlines a news page or paging answer holds. */
    static final int PAGE = 10;
    static final String FOOTER = "<p><strong><a href=\"https://blockads.fivefilters.org\">Let's block ads!</a></strong>"
            + " <a href=\"https://blockads.fivefilters.org/acceptable.html\">(Why?)</a></p>";

    private static HttpServer server;
    /** Answers put in place of a page ("host/path" to status and body), for the error paths. */
    private static final Map<String, Object[]> replaced = new ConcurrentHashMap<>();

    private Sites() {
    }

    /** Starts the server once per class loader; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
        // Several threads: the full-text service fetches pages from this same server.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", Sites::handle);
        server.start();
    }

    /** Makes host+path answer status and body instead of its page, until reset(). */
    public static void replace(String hostAndPath, int status, String body) {
        replaced.put(hostAndPath, new Object[] {status, body});
    }

    public static void reset() {
        replaced.clear();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        // The app's client sends "+" in a path as %20; both stand for a space here.
        String path = ex.getRequestURI().getPath().replace('+', ' ');
        String query = ex.getRequestURI().getRawQuery();
        Object[] answer = replaced.get(host + path);
        if (answer == null) {
            try {
                answer = page(host, path, query == null ? "" : query);
            } catch (IOException e) {
                answer = new Object[] {502, "Could not fetch: " + e.getMessage()};
            }
        }
        byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        // Every answer, the RSS feed from fullTextFeed included, is labelled text/html in UTF-8,
        // whatever its content.
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders((Integer) answer[0], body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object[] page(String host, String path, String query) throws IOException {
        String html = null;
        if (host.equals(NEWS) && path.equals(NEWS_PAGE)) {
            if (query.isEmpty())
                html = "<html><body><div class=\"newsbox_inner\">" + topStories() + "</div>"
                        + "<div class=\"newsbox_inner\">" + latest(Long.MAX_VALUE) + "</div></body></html>";
            else if (query.equals("type=ts"))
                html = "<html><body><div class=\"newsbox_inner\">" + topStories() + "</div></body></html>";
            else if (query.startsWith("type=ln&d="))
                html = "<div class=\"newsbox_inner\">" + latest(Long.parseLong(query.substring(10))) + "</div>";
        } else if (host.equals(NEWS) && path.startsWith("/A/")) {
            html = article(path.substring(3));
        } else if (host.equals("ftr.fivefilters.org") && path.equals("/makefulltextfeed.php")
                && query.startsWith("url=")) {
            html = fullTextFeed(query.substring(4));
        } else if (host.equals("int.soccerway.com") && path.equals("/teams/england/arsenal-fc/")) {
            html = fixtures();
        } else if (host.equals("www.espnfc.com") && path.equals("/english-premier-league/23/table")) {
            html = table();
        } else if (host.equals("www.espnfc.com") && path.equals("/english-premier-league/23/statistics/scorers")) {
            html = scorers();
        }
        // Every other host or path, and any news-page query other than the three shapes handled
        // here, answers 404 with a fixed "Not found" body, whereas the real sites serve many more
        // pages.
        return html == null ? new Object[] {404, "Not found"} : new Object[] {200, html};
    }

    /** Rows of a data file, tab-separated, newest or first first. */
    private static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/sites/data", file), StandardCharsets.UTF_8))
            if (!line.isEmpty())
                rows.add(line.split("\t"));
        return rows;
    }

    private static String format(String pattern, long seconds) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.UK);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(seconds * 1000));
    }

    private static String link(String[] news) {
        return "<a class=\"hll\" href=\"http://" + NEWS + "/A/" + news[0] + "\">" + news[2] + "</a>";
    }

    /**
     * The next PAGE headlines older than before, under an hour heading wherever the hour changes
     * (and at the top of the page).
     */
    private static String latest(long before) throws IOException {
        StringBuilder sb = new StringBuilder();
        String heading = "";
        int count = 0;
        for (String[] news : rows("news.tsv")) {
            long time = Long.parseLong(news[0]);
            if (time >= before || count == PAGE)
                continue;
            String hour = format("EEE d MMM, HH:00", time);
            if (!hour.equals(heading))
                sb.append("<div class=\"hl_time\">").append(heading = hour).append("</div>");
            sb.append("<div class=\"hl\">").append(link(news)).append(" <span class=\"time\" data-time=\"")
                    .append(time).append("\">").append(format("HH:mm", time)).append("</span></div>");
            count++;
        }
        return sb.toString();
    }

    /** The headlines marked T, under a day heading. */
    private static String topStories() throws IOException {
        StringBuilder sb = new StringBuilder();
        String heading = "";
        for (String[] news : rows("news.tsv")) {
            if (!news[1].equals("T"))
                continue;
            String day = format("EEEE d MMMM", Long.parseLong(news[0]));
            if (!day.equals(heading))
                sb.append("<span class=\"dis\">").append(heading = day).append("</span>");
            sb.append("<div class=\"hl\">").append(link(news)).append("</div>");
        }
        return sb.toString();
    }

    private static String article(String id) throws IOException {
        for (String[] news : rows("news.tsv"))
            if (news[0].equals(id))
                return "<html><head><title>" + news[2] + "</title></head><body><nav>News | Arsenal</nav>"
                        + "<article><h1>" + news[2] + "</h1><p>" + news[2] + ", say reports this "
                        + format("EEEE", Long.parseLong(id)) + ".</p><p>Published "
                        + format("HH:mm, d MMMM yyyy", Long.parseLong(id)) + ".</p></article></body></html>";
        return null;
    }

    /** Fetches address and answers an RSS 2.0 feed whose item holds the article's HTML. */
    private static String fullTextFeed(String address) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        if (c.getResponseCode() != 200)
            throw new IOException(address + " answered " + c.getResponseCode());
        String html;
        try (InputStream in = c.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Document doc = Jsoup.parse(html, address);
        // The feed's item keeps only the inner HTML of the article element, or of the whole body
        // when the page has none, and a fixed footer is appended to it.
        String body = doc.select("article").isEmpty() ? doc.body().html() : doc.select("article").html();
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
                + "<title>" + xml(doc.title()) + "</title><link>" + xml(address) + "</link>"
                + "<description>Full text of " + xml(address) + "</description>"
                + "<item><title>" + xml(doc.title()) + "</title><link>" + xml(address) + "</link>"
                + "<description>" + xml(body + FOOTER) + "</description></item></channel></rss>";
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String fixtures() throws IOException {
        StringBuilder sb = new StringBuilder("<html><body><div class=\"table-container\"><table>");
        for (String[] f : rows("fixtures.tsv"))
            sb.append("<tr><td class=\"day no-repetition\">").append(f[0])
                    .append("</td><td class=\"full-date\">").append(f[1])
                    .append("</td><td class=\"competition\"><a href=\"#\">").append(f[2])
                    .append("</a></td><td class=\"team team-a\"><a href=\"#\">").append(f[3])
                    .append("</a></td><td class=\"score-time\"><a href=\"#\">").append(f[4])
                    .append("</a></td><td class=\"team team-b\"><a href=\"#\">").append(f[5]).append("</a></td></tr>");
        return sb.append("</table></div></body></html>").toString();
    }

    private static String table() throws IOException {
        StringBuilder sb = new StringBuilder("<html><body><table>");
        int pos = 0;
        for (String[] t : rows("table.tsv"))
            sb.append("<tr><td class=\"pos\">").append(++pos).append("</td><td class=\"team\">").append(t[0])
                    .append("</td><td class=\"space\"></td><td class=\"groupA\">").append(t[1])
                    .append("</td><td class=\"gd\">").append(t[2]).append("</td><td class=\"pts\">").append(t[3])
                    .append("</td></tr>");
        return sb.append("</table></body></html>").toString();
    }

    private static String scorers() throws IOException {
        StringBuilder sb = new StringBuilder("<html><body><table>");
        int pos = 0;
        for (String[] s : rows("scorers.tsv"))
            sb.append("<tr><td class=\"pos\">").append(++pos).append("</td><td class=\"player\">").append(s[0])
                    .append("</td><td class=\"team\">").append(s[1]).append("</td><td class=\"goals\">").append(s[2])
                    .append("</td></tr>");
        return sb.append("</table></body></html>").toString();
    }
}
