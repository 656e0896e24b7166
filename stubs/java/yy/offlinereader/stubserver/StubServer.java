/*
 * Stand-in for the reddit.com JSON API, the Imgur API (api.imgur.com/3), the Gfycat API (api.gfycat.com/v1) and the
 * media hosts, which cannot be reached here. With the system property offlinereader.server set to this server's base
 * URL, the app's ConnectionHelper turns https://HOST/PATH?Q into <base>/HOST/PATH?Q; every answer is computed from
 * the request and a data folder (read on each request, so tests may write their own):
 *   reddit/<Subreddit>.json  JSON array of posts: reddit post fields ("id" needed; subreddit, name, permalink, url,
 *                            domain, num_comments, selftext_html from "selftext" ... are filled in when missing) and
 *                            "comments": [{"author", "body" (or "body_html"), "score", ..., "replies": [...]}]
 *   imgur.json               {"<id>": {"link": "...", "animated": false}, "<albumId>": {"images": [{"link": ...}]}}
 *   gfycat.json              {"<id>": {"mp4Url": "..."}}
 *   media/<host>/<path>      bytes served for https://<host>/<path>
 * Plain Java 8 + JDK. Run: java yy.offlinereader.stubserver.StubServer [dataDir] [port]; from a test:
 * StubServer s = StubServer.start(dir); System.setProperty("offlinereader.server", s.baseUrl()); ... s.stop();
 */
package yy.offlinereader.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private static final List<String> SORTS = Arrays.asList("hot", "new", "top", "rising", "controversial", "best");

    private final File dir;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    /** Every request as "/HOST/PATH?Q", in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(File dir, int port) throws IOException {
        this.dir = dir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Serves dataDir on a free port of 127.0.0.1. */
    public static StubServer start(File dataDir) throws IOException {
        return start(dataDir, 0);
    }

    public static StubServer start(File dataDir, int port) throws IOException {
        return new StubServer(dataDir, port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the offlinereader.server property, e.g. http://127.0.0.1:8080 */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(new File(args.length > 0 ? args[0] : "stubs/data"), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + s.dir + " at " + s.baseUrl() + "  (-Dofflinereader.server=" + s.baseUrl() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath(), q = ex.getRequestURI().getRawQuery();
            requests.add(raw + (q == null ? "" : "?" + q));
            int slash = raw.indexOf('/', 1);
            String host = (slash < 0 ? raw.substring(1) : raw.substring(1, slash)).toLowerCase(Locale.ROOT);
            String path = slash < 0 ? "/" : URLDecoder.decode(raw.substring(slash).replace("+", "%2B"), "UTF-8");
            Map<String, String> query = new HashMap<>();
            if (q != null) for (String kv : q.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) query.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
            Object json = null;
            if (host.equals("reddit.com") || host.endsWith(".reddit.com")) json = reddit(path, query);
            else if (host.equals("api.imgur.com")) json = imgur(path);
            else if (host.equals("api.gfycat.com")) json = gfycat(path);
            if (json != null) {
                send(ex, 200, toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
                return;
            }
            File media = new File(dir, "media").getCanonicalFile(), f = new File(media, host + path).getCanonicalFile();
            if (f.isFile() && f.getPath().startsWith(media.getPath() + File.separator)) {
                send(ex, 200, Files.readAllBytes(f.toPath()), mime(f.getName()));
            } else {
                // Unknown subreddits, ids and paths all get this plain-text 404. The reddit and
                // Imgur APIs answer errors with a JSON body instead.
                send(ex, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String mime(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    // ---- reddit ------------------------------------------------------------------------------------------------

    /** /.json, /SORT/.json, /r/A[+B]/[SORT/].json (also A.json forms), /r/A/comments/ID/SLUG/.json, /comments/ID.json */
    private Object reddit(String path, Map<String, String> query) throws IOException {
        if (!path.endsWith(".json")) return null;
        List<String> seg = new ArrayList<>();
        for (String s : path.substring(0, path.length() - 5).split("/")) if (!s.isEmpty()) seg.add(s);
        Map<String, List<Post>> subs = loadSubreddits();
        int c = seg.indexOf("comments");
        if (c >= 0 && c + 1 < seg.size()) {
            for (List<Post> posts : subs.values()) for (Post p : posts) {
                if (String.valueOf(p.data.get("id")).equals(seg.get(c + 1))) {
                    // The whole comment tree is sent in one answer, without the depth and count
                    // cut-offs or the "more" entries that reddit uses, and only the sort parameter
                    // is read.
                    List<Object> comments = comments(p.comments, p, 0, String.valueOf(p.data.get("name")), query.get("sort"));
                    return Arrays.asList(listing(Collections.<Object>singletonList(thing("t3", p.data)), null), listing(comments, null));
                }
            }
            return null;
        }
        // For hot, rising, controversial and best, posts keep their file order instead of reddit's
        // ranking. Several subreddits in one path are simply concatenated in the order named, and
        // the front page concatenates all files in name order.
        String sort = !seg.isEmpty() && SORTS.contains(seg.get(seg.size() - 1)) ? seg.remove(seg.size() - 1) : "hot";
        List<Post> posts = new ArrayList<>();
        if (seg.isEmpty()) {
            for (List<Post> l : subs.values()) posts.addAll(l);
        } else if (seg.size() == 2 && seg.get(0).equals("r")) {
            boolean known = false;
            for (String name : seg.get(1).split("\\+")) {
                List<Post> l = subs.get(name);
                if (l != null) posts.addAll(l);
                known |= l != null;
            }
            if (!known) return null;
        } else {
            return null;
        }
        if (sort.equals("new")) posts.sort(Comparator.comparingDouble((Post p) -> num(p.data.get("created_utc"))).reversed());
        // top sorts by score over all posts. reddit's t time window is ignored.
        if (sort.equals("top")) posts.sort(Comparator.comparingDouble((Post p) -> num(p.data.get("score"))).reversed());
        int limit = 25;
        try {
            limit = Math.max(0, Math.min(100, Integer.parseInt(query.get("limit"))));
        } catch (NumberFormatException e) {
            // no or bad limit: reddit's default
        }
        List<Object> children = new ArrayList<>();
        for (Post p : posts.subList(0, Math.min(limit, posts.size()))) children.add(thing("t3", p.data));
        // after names the last post returned, but after, before and count are never read from the
        // query. A request for the next page therefore gets the first page again, unlike reddit,
        // which continues after that post.
        String after = limit < posts.size() && limit > 0 ? String.valueOf(posts.get(limit - 1).data.get("name")) : null;
        return listing(children, after);
    }

    private static final class Post {
        final Map<String, Object> data;
        final List<Object> comments;

        Post(Map<String, Object> data, List<Object> comments) {
            this.data = data;
            this.comments = comments;
        }
    }

    /** Subreddit name (case-insensitive, files in name order) -> posts with the missing reddit fields filled in. */
    @SuppressWarnings("unchecked")
    private Map<String, List<Post>> loadSubreddits() throws IOException {
        Map<String, List<Post>> subs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        File[] files = new File(dir, "reddit").listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) return subs;
        Arrays.sort(files);
        for (File f : files) {
            String sub = f.getName().substring(0, f.getName().length() - 5);
            List<Post> posts = new ArrayList<>();
            for (Object o : (List<Object>) read(f)) {
                Map<String, Object> p = new LinkedHashMap<>((Map<String, Object>) o);
                List<Object> comments = (List<Object>) p.remove("comments");
                if (comments == null) comments = Collections.emptyList();
                String id = String.valueOf(p.get("id")), title = String.valueOf(p.getOrDefault("title", ""));
                p.putIfAbsent("title", title);
                p.putIfAbsent("subreddit", sub);
                p.putIfAbsent("name", "t3_" + id);
                p.putIfAbsent("author", "stub_user");
                p.putIfAbsent("permalink", "/r/" + p.get("subreddit") + "/comments/" + id + "/"
                        + title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "") + "/");
                p.putIfAbsent("url", "https://www.reddit.com" + p.get("permalink"));
                boolean self = String.valueOf(p.get("url")).endsWith("www.reddit.com" + p.get("permalink"));
                p.putIfAbsent("is_self", self);
                p.putIfAbsent("domain", self ? "self." + p.get("subreddit") : String.valueOf(p.get("url")).replaceAll("^\\w+://([^/?#]*).*$", "$1"));
                p.putIfAbsent("selftext_html", p.containsKey("selftext") ? html(String.valueOf(p.get("selftext"))) : null);
                p.putIfAbsent("score", 1L);
                p.putIfAbsent("created_utc", 0L);
                p.putIfAbsent("num_comments", (long) count(comments));
                p.putIfAbsent("over_18", false);
                p.putIfAbsent("link_flair_text", null);
                p.putIfAbsent("gilded", 0L);
                posts.add(new Post(p, comments));
            }
            subs.put(sub, posts);
        }
        return subs;
    }

    @SuppressWarnings("unchecked")
    private static int count(List<Object> comments) {
        int n = comments.size();
        for (Object o : comments) {
            Object r = ((Map<String, Object>) o).get("replies");
            if (r instanceof List) n += count((List<Object>) r);
        }
        return n;
    }

    /** One level of the comment tree as t1 things; sort=top orders by score, sort=new by time, else as stored. */
    @SuppressWarnings("unchecked")
    private static List<Object> comments(List<Object> raw, Post post, int depth, String parent, String sort) {
        List<Map<String, Object>> level = new ArrayList<>();
        for (Object o : raw) {
            Map<String, Object> c = new LinkedHashMap<>((Map<String, Object>) o);
            Object replies = c.remove("replies");
            c.putIfAbsent("id", parent.substring(3) + "_" + level.size());
            c.putIfAbsent("name", "t1_" + c.get("id"));
            c.putIfAbsent("parent_id", parent);
            c.putIfAbsent("link_id", post.data.get("name"));
            c.putIfAbsent("author", "stub_user");
            c.putIfAbsent("body_html", html(String.valueOf(c.getOrDefault("body", ""))));
            c.putIfAbsent("score", 1L);
            c.putIfAbsent("gilded", 0L);
            c.putIfAbsent("score_hidden", false);
            c.putIfAbsent("created_utc", post.data.get("created_utc"));
            c.put("depth", (long) depth);
            List<Object> children = replies instanceof List
                    ? comments((List<Object>) replies, post, depth + 1, String.valueOf(c.get("name")), sort) : Collections.emptyList();
            c.put("replies", children.isEmpty() ? "" : listing(children, null));
            level.add(c);
        }
        // With no sort, or any value other than top and new, each level keeps the order of the
        // data file, not reddit's default comment ranking.
        if ("top".equals(sort)) level.sort(Comparator.comparingDouble((Map<String, Object> c) -> num(c.get("score"))).reversed());
        if ("new".equals(sort)) level.sort(Comparator.comparingDouble((Map<String, Object> c) -> num(c.get("created_utc"))).reversed());
        List<Object> things = new ArrayList<>();
        for (Map<String, Object> c : level) things.add(thing("t1", c));
        return things;
    }

    private static Map<String, Object> listing(List<Object> children, String after) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("children", children);
        data.put("after", after);
        data.put("before", null);
        return thing("Listing", data);
    }

    private static Map<String, Object> thing(String kind, Map<String, Object> data) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("kind", kind);
        t.put("data", data);
        return t;
    }

    /** Plain text -> reddit's entity-escaped markdown HTML ("&lt;div class=\"md\"&gt;&lt;p&gt;..."). */
    private static String html(String text) {
        // No markdown is rendered: the text is only escaped, and blank lines split paragraphs. For
        // example, *x* stays literal, where reddit would emit an em element.
        return escape("<div class=\"md\"><p>" + escape(text).replace("\n\n", "</p>\n<p>") + "</p>\n</div>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : 0;
    }

    // ---- Imgur and Gfycat ----------------------------------------------------------------------------------------

    /** /3/image/ID (images only), /3/album/ID (albums only), /3/gallery/ID (either) */
    @SuppressWarnings("unchecked")
    private Object imgur(String path) throws IOException {
        String[] s = path.split("/");
        if (s.length < 4 || !s[1].equals("3") || !s[2].matches("image|album|gallery")) return null;
        String id = s[3].replaceAll("\\..*$", "");
        Map<String, Object> e = (Map<String, Object>) entry("imgur.json", id);
        if (e == null || s[2].equals("image") && e.containsKey("images") || s[2].equals("album") && !e.containsKey("images")) return null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        if (e.containsKey("images")) {
            List<Object> images = new ArrayList<>();
            for (Object i : (List<Object>) e.get("images")) images.add(image((Map<String, Object>) i, null));
            data.putAll(e);
            data.put("link", "https://imgur.com/a/" + id);
            data.put("images_count", (long) images.size());
            data.put("images", images);
        } else {
            data.putAll(image(e, id));
        }
        if (s[2].equals("gallery")) data.put("is_album", e.containsKey("images"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("data", data);
        r.put("success", true);
        r.put("status", 200L);
        return r;
    }

    private static Map<String, Object> image(Map<String, Object> src, String id) {
        Map<String, Object> i = new LinkedHashMap<>();
        String link = String.valueOf(src.get("link"));
        i.put("id", id != null ? id : link.replaceAll("^.*/|\\.[^.]*$", ""));
        i.put("type", link.matches("(?i).*\\.(mp4|gifv)$") ? "video/mp4" : mime(link));
        i.put("animated", link.matches("(?i).*\\.(gif|gifv|mp4)$"));
        i.putAll(src);
        return i;
    }

    /** /v1/gfycats/ID (case-insensitive) -> {"gfyItem": {... "mp4Url": ...}} */
    @SuppressWarnings("unchecked")
    private Object gfycat(String path) throws IOException {
        if (!path.startsWith("/v1/gfycats/")) return null;
        String id = path.substring(12);
        Object e = entry("gfycat.json", id);
        if (e == null) return null;
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("gfyId", id.toLowerCase(Locale.ROOT));
        item.put("gfyName", id);
        item.putAll((Map<String, Object>) e);
        return Collections.singletonMap("gfyItem", item);
    }

    /** The entry of a {"id": {...}} file, id matched case-insensitively; null when missing. */
    @SuppressWarnings("unchecked")
    private Object entry(String file, String id) throws IOException {
        File f = new File(dir, file);
        if (!f.isFile()) return null;
        Map<String, Object> all = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        all.putAll((Map<String, Object>) read(f));
        return all.get(id);
    }

    // ---- minimal JSON ------------------------------------------------------------------------------------------

    private static Object read(File f) throws IOException {
        String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        int[] pos = {0};
        Object v = parse(s, pos);
        skipWs(s, pos);
        if (pos[0] != s.length()) throw new IOException(f + ": trailing data at " + pos[0]);
        return v;
    }

    private static void skipWs(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) pos[0]++;
    }

    private static Object parse(String s, int[] pos) throws IOException {
        skipWs(s, pos);
        if (pos[0] >= s.length()) throw new IOException("unexpected end of JSON");
        char ch = s.charAt(pos[0]);
        if (ch == '{' || ch == '[') {
            boolean obj = ch == '{';
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            pos[0]++;
            skipWs(s, pos);
            if (s.charAt(pos[0]) == (obj ? '}' : ']')) {
                pos[0]++;
            } else {
                while (true) {
                    if (obj) {
                        String key = (String) parse(s, pos);
                        skipWs(s, pos);
                        expect(s, pos, ':');
                        map.put(key, parse(s, pos));
                    } else {
                        list.add(parse(s, pos));
                    }
                    skipWs(s, pos);
                    if (s.charAt(pos[0]) == ',') {
                        pos[0]++;
                    } else {
                        expect(s, pos, obj ? '}' : ']');
                        break;
                    }
                }
            }
            return obj ? map : list;
        }
        if (ch == '"') {
            StringBuilder sb = new StringBuilder();
            for (pos[0]++; s.charAt(pos[0]) != '"'; pos[0]++) {
                char c = s.charAt(pos[0]);
                if (c == '\\') {
                    c = s.charAt(++pos[0]);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(pos[0] + 1, pos[0] + 5), 16);
                        pos[0] += 4;
                    } else {
                        c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    }
                }
                sb.append(c);
            }
            pos[0]++;
            return sb.toString();
        }
        int start = pos[0];
        while (pos[0] < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(pos[0])) < 0) pos[0]++;
        String word = s.substring(start, pos[0]);
        switch (word) {
            case "true": return true;
            case "false": return false;
            case "null": return null;
            default:
                try {
                    return word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
                } catch (NumberFormatException e) {
                    throw new IOException("bad JSON value '" + word + "' at " + start);
                }
        }
    }

    private static void expect(String s, int[] pos, char c) throws IOException {
        if (pos[0] >= s.length() || s.charAt(pos[0]) != c) throw new IOException("expected '" + c + "' at " + pos[0]);
        pos[0]++;
    }

    /** Compact JSON ("key":value, no spaces), as the app's regexes on Imgur/Gfycat answers expect. */
    @SuppressWarnings("unchecked")
    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            for (Object o : (List<Object>) v) sb.append(sb.length() > 1 ? "," : "").append(toJson(o));
            sb.append(']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(v);
        }
        return sb.toString();
    }
}
