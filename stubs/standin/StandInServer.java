/*
 * STAND-IN, not the platform: a small server that plays the platform's REST API (DataStreams
 * channels and token pairs; browser360 convert, dataverse lookups and browser grids) on
 * http://localhost:18090 and its DataStreams message server (DMS) over TLS on 18443, so that the
 * SDK's jobs run on this machine. It reads its seed data from stubs/seed.json and keeps all state
 * in memory. Convert renders a plain page with the source's text (PDFBox for a PDF, java.awt for
 * an image); it is no browser.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zc.component.datastream.beans.MessageType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

public class StandInServer {

    public static final int HTTP_PORT = 18090;
    public static final int DMS_PORT = 18443;
    /** The DMS address that token pairs hand out: a host of the SDK's allow-list, which stubs/hosts maps here. */
    public static final String DMS_HOST = "local-dms.localzoho.com";
    static final String KEYSTORE = "stubs/dms.p12";
    static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

    private static JSONObject seed;
    private static final Map<String, String[]> tokenPairs = new ConcurrentHashMap<>(); // key -> {zuid, channel}
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static final Set<Object> stoppedGrids = ConcurrentHashMap.newKeySet();
    private static final AtomicLong streamingIds = new AtomicLong();
    private static WebSocketServer dms;

    /** A DMS session: made on authentication, kept across reconnects with its sid and uid. */
    static final class Session {
        final String sid = UUID.randomUUID().toString();
        final String uid = UUID.randomUUID().toString();
        final String key;
        final String channel;
        volatile boolean subscribed;

        Session(String key, String channel) {
            this.key = key;
            this.channel = channel;
        }
    }

    /** An answer other than 2xx, with the platform's failure body. */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server: REST on http://localhost:" + HTTP_PORT + ", DMS on wss://" + DMS_HOST + ":" + DMS_PORT);
    }

    /** Starts both servers once per JVM, returning when both listen. */
    public static synchronized void start() throws Exception {
        if (seed != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        seed = (JSONObject) new JSONParser().parse(Files.readString(Path.of("stubs/seed.json")));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        http.createContext("/", StandInServer::handle);
        http.start();
        startDms();
    }

    /** An SSL context that serves the stand-in's self-signed certificate for DMS_HOST. */
    public static SSLContext tlsContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // *** REST API *** //

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            // Only the presence of the Authorization header is checked, so any value passes here,
            // whereas the platform rejects an invalid or expired access token.
            if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                throw new Failure(401, "Access token is missing");
            }
            List<String> path = new ArrayList<>(Arrays.asList(exchange.getRequestURI().getPath().substring(1).split("/")));
            if (path.size() >= 5 && path.subList(0, 2).equals(List.of("v1", "project"))
                    && path.subList(3, 5).equals(List.of("datastreams", "channel"))) {
                checkProject(path.get(2));
                datastreams(exchange, path.subList(5, path.size()));
            } else if (path.size() > 4 && path.subList(0, 3).equals(List.of("browser360", "v1", "project"))) {
                checkProject(path.get(3));
                browser360(exchange, path.subList(4, path.size()));
            } else {
                throw new Failure(404, "No such API: " + exchange.getRequestURI().getPath());
            }
        } catch (Failure f) {
            reply(exchange, f.status, "application/json", body("failure", Map.of("message", f.getMessage())));
        } catch (Exception e) {
            reply(exchange, 500, "application/json", body("failure", Map.of("message", String.valueOf(e))));
        }
    }

    private static void checkProject(String projectId) {
        if (!projectId.equals(String.valueOf(seed.get("project_id")))) {
            throw new Failure(404, "Project not found: " + projectId);
        }
    }

    /** path: [] | [channel] | [channel, liveclient | stream | tokenpair] */
    private static void datastreams(HttpExchange exchange, List<String> path) throws Exception {
        if (path.isEmpty()) {
            success(exchange, seed.get("channels"));
            return;
        }
        JSONObject details = find("channels", "Channel", path.get(0));
        String channel = String.valueOf(details.get("id"));
        String action = path.size() > 1 ? path.get(1) : "";
        switch (action) {
            case "":
                success(exchange, details);
                break;
            case "liveclient":
                long open = dms.getConnections().stream().filter(ws -> ws.isOpen() && channel.equals(channelOf(ws))).count();
                success(exchange, Map.of("connections", open));
                break;
            case "stream":
                success(exchange, Map.of("data", publish(channel, String.valueOf(requestBody(exchange).get("data")))));
                break;
            case "tokenpair":
                success(exchange, tokenPair(exchange, channel));
                break;
            default:
                throw new Failure(404, "No such API: " + action);
        }
    }

    private static Map<String, Object> tokenPair(HttpExchange exchange, String channel) throws Exception {
        if (!"admin".equals(exchange.getRequestHeaders().getFirst("X-ZC-User-Type"))) {
            throw new Failure(403, "Token pairs need admin scope");
        }
        if (exchange.getRequestHeaders().getFirst("X-ZC-Resource-Id") == null) {
            throw new Failure(400, "Resource id is missing");
        }
        JSONObject request = requestBody(exchange);
        String zuid;
        if (request.get("app_user_id") != null) {
            zuid = "user-" + request.get("app_user_id");
        } else if (request.get("connection_name") != null) {
            zuid = "connection-" + request.get("connection_name");
        } else {
            throw new Failure(400, "app_user_id or connection_name is required");
        }
        String key = UUID.randomUUID().toString();
        tokenPairs.put(key, new String[] {zuid, channel});
        return Map.of("success", true, "zuid", zuid, "key", key, "url", DMS_HOST + ":" + DMS_PORT);
    }

    /** path: [convert] | [dataverse, lookup] | [browser-grid] | [browser-grid, grid] | [browser-grid, grid, stats | stop] */
    private static void browser360(HttpExchange exchange, List<String> path) throws Exception {
        switch (path.get(0)) {
            case "convert":
                convert(exchange, requestBody(exchange));
                break;
            case "dataverse":
                dataverse(exchange, path.size() > 1 ? path.get(1) : "", requestBody(exchange));
                break;
            case "browser-grid":
                if (path.size() == 1) {
                    success(exchange, seed.get("grids"));
                    return;
                }
                JSONObject grid = find("grids", "Grid", path.get(1));
                String action = path.size() > 2 ? path.get(2) : "";
                if (action.isEmpty()) {
                    success(exchange, grid);
                } else if (action.equals("stats")) {
                    success(exchange, stoppedGrids.contains(grid.get("id")) ? null : grid.get("stats"));
                } else if (action.equals("stop")) {
                    stoppedGrids.add(grid.get("id"));
                    success(exchange, Map.of("message", "Grid " + grid.get("name") + " stopped"));
                } else {
                    throw new Failure(404, "No such API: " + action);
                }
                break;
            default:
                throw new Failure(404, "No such API: " + path.get(0));
        }
    }

    /** The seed entry of that kind whose id or name is the given text. */
    private static JSONObject find(String kind, String label, String idOrName) {
        for (Object entry : (JSONArray) seed.get(kind)) {
            JSONObject item = (JSONObject) entry;
            if (idOrName.equals(String.valueOf(item.get("id"))) || idOrName.equals(item.get("name"))) {
                return item;
            }
        }
        throw new Failure(404, label + " not found: " + idOrName);
    }

    private static void dataverse(HttpExchange exchange, String lookup, JSONObject criteria) throws Exception {
        if (lookup.equals("tech-stack")) {
            String website = String.valueOf(criteria.get("website_url")).replaceFirst("^\\w+://", "")
                    .replaceFirst("^www\\.", "").replaceFirst("/.*$", "");
            JSONObject company = matchCompany(Map.of("website", website));
            success(exchange, Map.of("website", company.get("website"), "technologies", company.get("technologies")));
        } else if (lookup.equals("lead")) {
            success(exchange, matchCompany(criteria));
        } else if (lookup.equals("similar-companies")) {
            JSONObject company = matchCompany(criteria);
            List<Object> similar = new ArrayList<>();
            for (Object entry : (JSONArray) seed.get("companies")) {
                JSONObject other = (JSONObject) entry;
                if (other != company && other.get("industry").equals(company.get("industry"))) {
                    similar.add(other.get("name"));
                }
            }
            success(exchange, similar);
        } else {
            throw new Failure(404, "No such API: " + lookup);
        }
    }

    /** The first company whose fields equal, ignoring case, every one of the criteria. */
    private static JSONObject matchCompany(Map<?, ?> criteria) {
        for (Object entry : (JSONArray) seed.get("companies")) {
            JSONObject company = (JSONObject) entry;
            if (!criteria.isEmpty() && criteria.entrySet().stream().allMatch(
                    c -> String.valueOf(company.get(c.getKey())).equalsIgnoreCase(String.valueOf(c.getValue())))) {
                return company;
            }
        }
        throw new Failure(404, "No company matches " + JSONValue.toJSONString(criteria));
    }

    // *** CONVERT *** //

    private static void convert(HttpExchange exchange, JSONObject request) throws Exception {
        String text;
        if (request.get("template_id") != null) {
            String html = (String) find("templates", "Template", String.valueOf(request.get("template_id"))).get("html");
            Map<?, ?> input = request.get("template_input") == null ? Map.of() : (Map<?, ?>) request.get("template_input");
            for (Map.Entry<?, ?> value : input.entrySet()) {
                html = html.replace("{{" + value.getKey() + "}}", String.valueOf(value.getValue()));
            }
            text = textOf(html);
        } else if (request.get("html") != null) {
            text = textOf((String) request.get("html"));
        } else if (request.get("url") != null) {
            // A URL source is not fetched: the page shows the URL string itself, where the
            // platform would load and render the page at that address.
            text = (String) request.get("url");
        } else {
            throw new Failure(400, "url, html or template_id is required");
        }
        // Every character outside printable ASCII becomes '?' before drawing, so accented or
        // non-Latin text does not appear as a browser rendering would show it.
        List<String> lines = wrap(text.replaceAll("[^\\x20-\\x7E]", "?"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("screenshot".equals(option(request, "output_options", "output_type"))) {
            String type = "jpeg".equals(option(request, "screenshot_options", "type")) ? "jpeg" : "png";
            Object width = option(request, "page_options", "width");
            Object height = option(request, "page_options", "height");
            BufferedImage image = new BufferedImage(width == null ? 1280 : ((Long) width).intValue(),
                    height == null ? 800 : ((Long) height).intValue(), BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.setColor(Color.BLACK);
            for (int i = 0; i < lines.size(); i++) {
                graphics.drawString(lines.get(i), 20, 30 + 18 * i);
            }
            graphics.dispose();
            ImageIO.write(image, type, out);
            reply(exchange, 200, "image/" + type, out.toByteArray());
        } else {
            PDRectangle size = "letter".equalsIgnoreCase((String) option(request, "pdf_options", "format"))
                    ? PDRectangle.LETTER : PDRectangle.A4;
            if (Boolean.TRUE.equals(option(request, "pdf_options", "landscape"))) {
                size = new PDRectangle(size.getHeight(), size.getWidth());
            }
            try (PDDocument document = new PDDocument()) {
                PDPage page = new PDPage(size);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    content.setLeading(16);
                    content.newLineAtOffset(40, size.getHeight() - 50);
                    for (String line : lines) {
                        content.showText(line);
                        content.newLine();
                    }
                    content.endText();
                }
                document.save(out);
            }
            reply(exchange, 200, "application/pdf", out.toByteArray());
        }
    }

    private static Object option(JSONObject request, String group, String name) {
        Object options = request.get(group);
        return options == null ? null : ((JSONObject) options).get(name);
    }

    private static String textOf(String html) {
        return html.replaceAll("(?is)<(script|style)\\b.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replaceAll("\\s+", " ").trim();
    }

    private static List<String> wrap(String text) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && line.length() + word.length() > 80) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        lines.add(line.toString());
        return lines;
    }

    // *** HTTP HELPERS *** //

    private static JSONObject requestBody(HttpExchange exchange) throws Exception {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isBlank() ? new JSONObject() : (JSONObject) new JSONParser().parse(text);
    }

    private static byte[] body(String status, Object data) {
        Map<String, Object> body = new HashMap<>();
        body.put("status", status);
        body.put("data", data);
        return JSONValue.toJSONString(body).getBytes(StandardCharsets.UTF_8);
    }

    private static void success(HttpExchange exchange, Object data) throws IOException {
        reply(exchange, 200, "application/json", body("success", data));
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // *** DATASTREAMS MESSAGE SERVER *** //

    private static void startDms() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        dms = new WebSocketServer(new InetSocketAddress("127.0.0.1", DMS_PORT)) {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onOpen(WebSocket ws, ClientHandshake handshake) {
                authenticate(ws, query(handshake.getResourceDescriptor()));
            }

            @Override
            public void onMessage(WebSocket ws, String message) {
                receive(ws, message);
            }

            @Override
            public void onClose(WebSocket ws, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket ws, Exception e) {
                System.err.println("DMS stand-in: " + e);
                started.countDown(); // a failed start ends the wait too
            }
        };
        dms.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tlsContext()));
        dms.setReuseAddr(true);
        dms.start();
        started.await();
    }

    /** The query parameters of a request line such as /wsconnect?prd=CY&zuid=..&key=.. */
    public static Map<String, String> query(String resource) {
        Map<String, String> query = new HashMap<>();
        String raw = URI.create(resource).getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /** A server frame: [{"mtype":..,"msg":{..}}] */
    public static String frame(MessageType type, Map<String, ?> msg) {
        return JSONValue.toJSONString(List.of(Map.of("mtype", type.getValue(), "msg", msg)));
    }

    /** A SESSION_EXPIRED frame, whose reason stands beside mtype rather than in msg. */
    public static String sessionExpired(String reason) {
        return JSONValue.toJSONString(List.of(Map.of("mtype", MessageType.SESSION_EXPIRED.getValue(), "reason", reason)));
    }

    /** A DATA_EVENT frame of one operation. */
    public static String operation(String operation, Map<String, ?> data) {
        return frame(MessageType.DATA_EVENT, Map.of("opr", operation, "data", data));
    }

    private static void authenticate(WebSocket ws, Map<String, String> query) {
        String key = query.get("key");
        Session session;
        if (key == null || key.isEmpty()) {
            ws.send(frame(MessageType.MISSING_KEY, Map.of()));
            ws.close();
            return;
        } else if (query.containsKey("i")) {
            session = sessions.get(query.get("i"));
            if (session == null || !session.uid.equals(query.get("c")) || !session.key.equals(key)) {
                ws.send(sessionExpired("Invalid Request"));
                ws.close();
                return;
            }
        } else {
            String[] pair = tokenPairs.get(key);
            if (pair == null || !pair[0].equals(query.get("zuid"))) {
                ws.send(frame(MessageType.AUTH_FAILED, Map.of()));
                ws.close();
                return;
            }
            session = new Session(key, pair[1]);
            sessions.put(session.sid, session);
        }
        ws.setAttachment(session);
        ws.send(frame(MessageType.AUTH_SUCCESS, Map.of("sid", session.sid, "uid", session.uid)));
    }

    private static void receive(WebSocket ws, String message) {
        Session session = ws.getAttachment();
        if (message.equals("-")) {
            ws.send("");
            return;
        }
        JSONObject payload = (JSONObject) JSONValue.parse(message);
        if (session == null || payload == null) {
            return;
        }
        switch (String.valueOf(payload.get("type"))) {
            case "ping":
                ws.send(operation("connect", Map.of()));
                break;
            case "subscribe":
                if (List.of("0", "-2").contains(payload.get("streamingId"))) {
                    session.subscribed = true;
                } else {
                    ws.send(operation("error", Map.of("code", "e3")));
                }
                break;
            case "unsubscribe":
                session.subscribed = false;
                break;
            default:
                // acks need no answer
                break;
        }
    }

    private static String channelOf(WebSocket ws) {
        Session session = ws.getAttachment();
        return session == null ? null : session.channel;
    }

    /** Sends the text as a data event to every socket subscribed to the channel; true when one got it. */
    private static boolean publish(String channel, String data) {
        String event = operation("event", Map.of("streamingId", String.valueOf(streamingIds.incrementAndGet()), "data", data));
        boolean delivered = false;
        for (WebSocket ws : dms.getConnections()) {
            if (ws.isOpen() && channel.equals(channelOf(ws)) && ws.<Session>getAttachment().subscribed) {
                ws.send(event);
                delivered = true;
            }
        }
        return delivered;
    }
}
