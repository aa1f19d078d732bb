// Stand-in for the church's web server and push server, and for the outside http services the app
// names (the Bible text service dbt.io, the maps.googleapis.com directions service) when the JVM's
// http.proxyHost/http.proxyPort point here; not the real servers. Serves a data folder, keeps
// prayer-wall posts and saved notes in memory, and logs every request it receives.
package com.vallenor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Records every request in arrival order, then routes it by host. Requests for dbt.io or
 * maps.googleapis.com get canned answers, and other POSTs change the in-memory prayer walls, push
 * devices or saved notes. Other GETs read files from the data folder, with {base} replaced by this
 * server's own address. A church's wall is loaded from its prayerwall.xml the first time any route
 * names that church. The generated wall feed and any xml file can be cut to a window with count
 * and offset. All state is static, start clears it, and callers read results through the static
 * getters.
 */
public class ChurchServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String BIBLE_HOST = "dbt.io";
    public static final String DIRECTIONS_HOST = "maps.googleapis.com";

    /** One request as received: method, host (the Host header or the absolute URI's), path, query, body. */
    public static class Received {
        public final String method, host, path, query, body;

        Received(String method, String host, String path, String query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The body, or else the query, read as form fields. */
        public Map<String, String> form() {
            return parseForm(body.isEmpty() ? query : body);
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query.isEmpty() ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    static class Comment {
        String id, body;
        Date date;
    }

    static class Post {
        String id, churchId, title, author, body;
        Date date;
        int prayCount;
        final List<Comment> comments = new ArrayList<>();
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static File dataDir;
    private static String base;
    private static final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, List<Post>> walls = new ConcurrentHashMap<>();
    private static final Map<String, Post> postsById = new ConcurrentHashMap<>();
    private static final Map<String, String> savedNotes = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port, new File(args.length > 1 ? args[1] : "stubs/church-data"));
        System.out.println("Church server on " + base + "/ serving " + dataDir.getAbsolutePath());
    }

    /** Starts on 127.0.0.1:port with empty state (posts are read again from the data folder). */
    public static synchronized void start(int port, File data) throws IOException {
        stop();
        dataDir = data;
        base = "http://127.0.0.1:" + port;
        received.clear();
        walls.clear();
        postsById.clear();
        savedNotes.clear();
        devices.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", ChurchServer::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Every request received since start, oldest first. */
    public static List<Received> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The fill-in notes last saved for a note id (the JSON the app posted), or null. */
    public static String getSavedNotes(String noteId) {
        return savedNotes.get(noteId);
    }

    /** Push-server devices by token: the form fields of their last register or ping. */
    public static Map<String, Map<String, String>> getDevices() {
        return new LinkedHashMap<>(devices);
    }

    /** The prayer-wall posts of a church, newest first: {id, title, author, body, prayCount, comment bodies...}. */
    public static List<String[]> getPrayerWall(String churchId) {
        List<String[]> out = new ArrayList<>();
        for (Post p : wall(churchId)) {
            List<String> row = new ArrayList<>(List.of(p.id, p.title, p.author, p.body, "" + p.prayCount));
            for (Comment c : p.comments) row.add(c.body);
            out.add(row.toArray(new String[0]));
        }
        return out;
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---- dispatch

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = uri.getRawPath() == null ? "/" : uri.getPath();
            String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Received r = new Received(ex.getRequestMethod(), host, path, query, body);
            received.add(r);
            Map<String, String> q = parseForm(query);
            if (BIBLE_HOST.equals(host)) {
                bible(ex, path, q);
            } else if (DIRECTIONS_HOST.equals(host)) {
                directions(ex, path, q);
            } else if ("POST".equals(r.method)) {
                post(ex, path.substring(1), body);
            } else {
                get(ex, path.substring(1), q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void sendText(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        sendText(ex, 404, "text/plain", "Not found");
    }

    private static final Pattern WALL = Pattern.compile("church/([^/]+)/prayerwall\\.xml");
    private static final Pattern PRAY = Pattern.compile("prayerwall/posts/([^/]+)/pray");
    private static final Pattern COMMENT = Pattern.compile("church/([^/]+)/prayerwall/posts/([^/]+)/comments");
    private static final Pattern NOTE_ACTION = Pattern.compile("church/([^/]+)/notes/([^/]+)/(save|email)");

    private static void get(HttpExchange ex, String path, Map<String, String> q) throws Exception {
        Matcher m = WALL.matcher(path);
        if (m.matches()) {
            sendText(ex, 200, "application/xml", window(prayerWallXml(m.group(1)), q));
            return;
        }
        File file = new File(dataDir, path);
        if (path.contains("..") || !file.isFile()) {
            notFound(ex);
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".xml") ? "application/xml" : name.endsWith(".json") ? "application/json"
                : name.endsWith(".html") ? "text/html" : name.endsWith(".txt") ? "text/plain"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        if (type.startsWith("image") || type.startsWith("audio") || type.endsWith("octet-stream")) {
            send(ex, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", base);
            sendText(ex, 200, type, name.endsWith(".xml") ? window(text, q) : text);
        }
    }

    private static void post(HttpExchange ex, String path, String body) throws Exception {
        Matcher m;
        if (path.equals("push")) {
            Map<String, String> form = parseForm(body);
            String token = form.getOrDefault("token", "");
            String action = form.getOrDefault("action", "");
            if (action.equals("register") || action.equals("ping")) devices.put(token, form);
            else if (action.equals("unregister")) devices.remove(token);
            sendText(ex, 200, "text/plain", "OK");
        } else if (path.equals("stats")) {
            sendText(ex, 200, "text/plain", "OK");
        } else if (path.equals("prayerwall/posts")) {
            Map<?, ?> json = (Map<?, ?>) json(body);
            Post p = new Post();
            p.id = "" + ids.incrementAndGet();
            p.churchId = String.valueOf(json.get("orgId"));
            p.title = str(json.get("title"));
            p.author = str(json.get("author"));
            p.body = str(json.get("body"));
            p.date = new Date();
            wall(p.churchId).add(0, p);
            postsById.put(p.id, p);
            sendText(ex, 200, "application/json", "{\"id\":\"" + p.id + "\"}");
        } else if ((m = PRAY.matcher(path)).matches()) {
            if (!postsById.containsKey(m.group(1))) {
                // A prayer can come before any wall was read, e.g. from the home feed's row.
                for (String churchId : new File(dataDir, "church").list()) {
                    wall(churchId);
                }
            }
            Post p = postsById.get(m.group(1));
            if (p == null) {
                notFound(ex);
                return;
            }
            synchronized (p) {
                p.prayCount++;
            }
            sendText(ex, 200, "text/plain", "" + p.prayCount);
        } else if ((m = COMMENT.matcher(path)).matches()) {
            wall(m.group(1));
            Post p = postsById.get(m.group(2));
            if (p == null || body.trim().isEmpty()) {
                sendText(ex, p == null ? 404 : 400, "text/plain", "No post or empty comment");
                return;
            }
            Comment c = new Comment();
            c.id = "" + ids.incrementAndGet();
            c.body = body;
            c.date = new Date();
            synchronized (p) {
                p.comments.add(c);
            }
            sendText(ex, 200, "text/plain", c.id);
        } else if ((m = NOTE_ACTION.matcher(path)).matches()) {
            if (m.group(3).equals("email")) {
                sendText(ex, 200, "text/plain", "OK");
                return;
            }
            savedNotes.put(m.group(2), body);
            sendText(ex, 200, "text/plain", notesText(m.group(1), m.group(2), body));
        } else {
            notFound(ex);
        }
    }

    /**
     * The saved notes as text: the note's template church/{id}/notes/{noteId}.txt with each
     * {{field}} replaced by the value posted for it (the body is a JSON object, or a JSON string
     * holding one).
     */
    private static String notesText(String churchId, String noteId, String body) throws IOException {
        Object json = body.trim().isEmpty() ? null : json(body);
        if (json instanceof String) json = json((String) json);
        Map<?, ?> values = json instanceof Map ? (Map<?, ?>) json : Collections.emptyMap();
        File template = new File(dataDir, "church/" + churchId + "/notes/" + noteId + ".txt");
        String text = template.isFile() ? new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8) : "";
        Matcher m = Pattern.compile("\\{\\{(\\w+)}}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(values.containsKey(m.group(1)) ? str(values.get(m.group(1))) : "____"));
        m.appendTail(sb);
        return sb.toString();
    }

    // ---- JSON (a small reader, so the server needs nothing but the JDK)

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    /** Reads a JSON text into Map, List, String, Double, Boolean or null. */
    static Object json(String s) {
        return value(s, new int[]{0});
    }

    private static char next(String s, int[] p) {
        while (Character.isWhitespace(s.charAt(p[0]))) p[0]++;
        return s.charAt(p[0]);
    }

    private static int nextIndex(String s, int[] p) {
        next(s, p);
        return p[0]++;
    }

    private static Object value(String s, int[] p) {
        char c = next(s, p);
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            p[0]++;
            if (next(s, p) == (c == '{' ? '}' : ']')) {
                p[0]++;
            } else {
                do {
                    if (c == '{') {
                        String key = (String) value(s, p);
                        next(s, p);
                        p[0]++; // ':'
                        map.put(key, value(s, p));
                    } else {
                        list.add(value(s, p));
                    }
                } while (s.charAt(nextIndex(s, p)) == ','); // else the closing bracket
            }
            return c == '{' ? map : list;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            p[0]++;
            while ((c = s.charAt(p[0]++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(p[0]++);
                    if (c == 'u') {
                        sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16));
                        p[0] += 4;
                    } else {
                        sb.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
        int start = p[0];
        while (p[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(p[0])) < 0) p[0]++;
        String lit = s.substring(start, p[0]);
        return lit.equals("null") ? null : lit.equals("true") || lit.equals("false") ? Boolean.valueOf(lit) : Double.valueOf(lit);
    }

    // ---- XML

    private static Document parse(InputStream in) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    private static String serialize(Document doc) throws Exception {
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }

    /**
     * A feed asked with count/offset query parameters gets only that window of its entry (or
     * post) elements; other documents are returned as they are.
     */
    private static String window(String xml, Map<String, String> q) throws Exception {
        if (!q.containsKey("count") && !q.containsKey("offset")) return xml;
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int count = Integer.parseInt(q.getOrDefault("count", "" + Integer.MAX_VALUE));
        Document doc = parse(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element root = doc.getDocumentElement();
        int index = 0;
        for (Node n = root.getFirstChild(); n != null; ) {
            Node next = n.getNextSibling();
            if (n.getNodeType() == Node.ELEMENT_NODE && (n.getNodeName().equals("entry") || n.getNodeName().equals("post"))) {
                if (index < offset || index >= offset + (long) count) root.removeChild(n);
                index++;
            }
            n = next;
        }
        return serialize(doc);
    }

    private static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    private static Date parseIso(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s.trim());
        } catch (Exception e) {
            return new Date();
        }
    }

    private static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() > 0 ? l.item(0).getTextContent().trim() : "";
    }

    /** A church's posts, read on first use from church/{id}/prayerwall.xml in the data folder (none if absent). */
    private static synchronized List<Post> wall(String churchId) {
        List<Post> posts = walls.get(churchId);
        if (posts != null) return posts;
        posts = Collections.synchronizedList(new ArrayList<>());
        File file = new File(dataDir, "church/" + churchId + "/prayerwall.xml");
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                NodeList nodes = parse(in).getElementsByTagName("post");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e = (Element) nodes.item(i);
                    Post p = new Post();
                    p.id = e.getAttribute("c:id");
                    p.churchId = churchId;
                    p.title = text(e, "title");
                    p.author = text(e, "author");
                    p.body = text(e, "body");
                    p.date = parseIso(text(e, "creationdate"));
                    p.prayCount = Integer.parseInt(text(e, "praycount"));
                    NodeList cs = e.getElementsByTagName("comment");
                    for (int j = 0; j < cs.getLength(); j++) {
                        Comment c = new Comment();
                        c.id = text((Element) cs.item(j), "id");
                        c.body = text((Element) cs.item(j), "body");
                        c.date = parseIso(text((Element) cs.item(j), "creationdate"));
                        p.comments.add(c);
                    }
                    posts.add(p);
                    postsById.put(p.id, p);
                }
            } catch (Exception e) {
                throw new IllegalStateException("Bad " + file, e);
            }
        }
        walls.put(churchId, posts);
        return posts;
    }

    /** The posts feed the app reads: post elements with the fields PrayerWallArea parses. */
    private static String prayerWallXml(String churchId) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("posts");
        root.setAttribute("xmlns:c", "http://127.0.0.1/ns/church");
        doc.appendChild(root);
        add(doc, root, "updated", iso(new Date()));
        synchronized (wall(churchId)) {
            for (Post p : wall(churchId)) {
                Element e = doc.createElement("post");
                e.setAttribute("c:id", p.id);
                root.appendChild(e);
                add(doc, e, "id", p.id);
                add(doc, e, "title", p.title);
                add(doc, e, "creationdate", iso(p.date));
                add(doc, e, "author", p.author);
                add(doc, e, "body", p.body);
                add(doc, e, "praycount", "" + p.prayCount);
                add(doc, e, "totalcomments", "" + p.comments.size());
                Element comments = add(doc, e, "comments", null);
                for (Comment c : p.comments) {
                    Element ce = add(doc, comments, "comment", null);
                    add(doc, ce, "id", c.id);
                    add(doc, ce, "body", c.body);
                    add(doc, ce, "creationdate", iso(c.date));
                }
            }
        }
        return serialize(doc);
    }

    private static Element add(Document doc, Element parent, String tag, String text) {
        Element e = doc.createElement(tag);
        if (text != null) e.setTextContent(text);
        parent.appendChild(e);
        return e;
    }

    // ---- outside services

    /** dbt.io: /library/book gives bible/books.json, /text/verse gives bible/{book_id}/{chapter_id}.json. */
    private static void bible(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        // The chapter file is picked by book_id and chapter_id alone, and every other query
        // parameter is ignored. The real DBT API also uses dam_id, to choose the volume, and key,
        // to check access, so here any volume gives the same text.
        File file = path.equals("/library/book") ? new File(dataDir, "bible/books.json")
                : path.equals("/text/verse") ? new File(dataDir, "bible/" + q.get("book_id") + "/" + q.get("chapter_id") + ".json") : null;
        if (file == null || file.getPath().contains("..") || !file.isFile()) {
            notFound(ex);
        } else {
            send(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
        }
    }

    /**
     * Directions (XML API): a route from origin to destination that runs along the origin's
     * latitude, then along the destination's longitude; two steps, each with its polyline (all the
     * app reads).
     */
    private static void directions(HttpExchange ex, String path, Map<String, String> q) throws Exception {
        // Missing origin or destination gets HTTP 404 here. The real Directions XML API instead
        // answers with a status element of INVALID_REQUEST.
        if (!path.equals("/maps/api/directions/xml") || !q.containsKey("origin") || !q.containsKey("destination")) {
            notFound(ex);
            return;
        }
        double[] from = latLng(q.get("origin")), to = latLng(q.get("destination"));
        double[][] points = {from, {from[0], to[1]}, to};
        // The reply holds only route, leg, step and the polyline points. The real API begins with
        // a status element and gives each step start and end locations, distance, duration and
        // instructions, along with an overview polyline for the route.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("DirectionsResponse");
        doc.appendChild(root);
        Element leg = add(doc, add(doc, root, "route", null), "leg", null);
        for (int i = 0; i < 2; i++) {
            Element step = add(doc, leg, "step", null);
            add(doc, add(doc, step, "polyline", null), "points", encode(points[i], points[i + 1]));
        }
        sendText(ex, 200, "application/xml", serialize(doc));
    }

    private static double[] latLng(String s) {
        String[] p = s.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    /** Encoded polyline: deltas in 1e-5 degrees, zig-zag 5-bit chunks offset by 63. */
    private static String encode(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                long z = v < 0 ? ~(v << 1) : v << 1;
                while (z >= 0x20) {
                    sb.append((char) ((0x20 | (z & 0x1f)) + 63));
                    z >>= 5;
                }
                sb.append((char) (z + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }
}
