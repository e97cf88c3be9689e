// Stand-in for the app's REST backend (the real server can't be had here): a small HTTP server on loopback that
// answers the relative URLs of common/net/UrlAddress.java with the envelope ResultBase reads
// ({"code":1,"message":...,"data":...[,"token":...]}), keeps its state in memory and reads its catalogue from
// stubs/data/*.json. Each module's endpoints live in their own *Api class, registered in start(). It serves the
// pictures it names from its upload folder, stubs/data/upload/, and answers a Range request of a file with its part.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One endpoint: answers the data of a successful envelope, or throws {@link Fail}. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A refused request: code other than 1 with a readable message, or an HTTP status such as 401. */
    public static class Fail extends Exception {
        final int code;
        final int httpStatus;

        public Fail(String message) {
            this(0, 200, message);
        }

        public Fail(int code, int httpStatus, String message) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }

    /** An answer that is not the JSON envelope (an HTML page, an uploaded file, a raw JSON string). */
    public static class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw html(String html) {
            return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        /** Set by the server's answer: a new token to put in the envelope. */
        String token;
        /** Set by the server's answer: the envelope's message on success. */
        String message = "success";

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String require(String name) throws Fail {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail("缺少参数 " + name);
            }
            return value;
        }

        public int intParam(String name, int defaultValue) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
        }

        public void answerToken(String token) {
            this.token = token;
        }

        public void answerMessage(String message) {
            this.message = message;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,9})-(\\d{0,9})");

    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer server;
    public final Accounts accounts = new Accounts();
    public final Carts carts = new Carts();
    public final Orders orders = new Orders();
    public final Notices notices = new Notices();
    public final Catalogue catalogue = new Catalogue();
    public final Addresses addresses = new Addresses();
    public final Points points = new Points();
    /** The members' feedback texts by member id. */
    public final Map<Long, List<String>> feedback = new HashMap<>();

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Starts on 127.0.0.1 (port 0: any free one) and answers the host the app is to be pointed at. */
    public String start(int port) throws IOException {
        IndexApi.register(this);
        AccountApi.register(this);
        MallApi.register(this);
        CartApi.register(this);
        NoticeApi.register(this);
        MemberApi.register(this);
        OrderApi.register(this);
        ServiceApi.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return host();
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Request request = new Request(path);
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            readBody(exchange, request);
            Handler handler = handlers.get(path);
            if (handler == null) {
                final Raw file = uploaded(path);
                if (file == null) {
                    throw new Fail(0, 404, "no such endpoint: " + path);
                }
                handler = r -> file;
            }
            Object data = handler.handle(request);
            if (data instanceof Raw) {
                type = ((Raw) data).contentType;
                out = ((Raw) data).body;
                byte[] part = range(exchange, out);
                if (part != null) {
                    status = 206;
                    out = part;
                }
            } else {
                out = envelope(1, request.message, data, request.token);
            }
        } catch (Fail fail) {
            status = fail.httpStatus;
            out = envelope(fail.code, fail.getMessage(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = envelope(0, "服务器错误", null, null);
        }
        System.out.println("[stub] " + exchange.getRequestMethod() + " /" + path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A picture of the upload folder, stubs/data/upload/... (on the test class path as stub-data/upload/...), with
     * the type its name gives (a folder's name gives none); null when there is no such file.
     */
    private static Raw uploaded(String path) throws IOException {
        String type = URLConnection.guessContentTypeFromName(path);
        InputStream in = path.startsWith("upload/") && type != null
                ? StubServer.class.getResourceAsStream("/stub-data/" + path) : null;
        if (in == null) {
            return null;
        }
        try (in) {
            return new Raw(type, readAll(in));
        }
    }

    /**
     * The part of a file that a "Range: bytes=a-b" (or "bytes=a-") request asks for, bytes a..b, with its
     * Content-Range, as a web server answers; null (the whole file) without a range, or one the file doesn't hold.
     */
    private static byte[] range(HttpExchange exchange, byte[] file) {
        String header = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = RANGE.matcher(header == null ? "" : header.trim());
        if (!matcher.matches()) {
            return null;
        }
        int first = Integer.parseInt(matcher.group(1));
        int last = file.length - 1;
        if (!matcher.group(2).isEmpty()) {
            last = Math.min(Integer.parseInt(matcher.group(2)), last);
        }
        if (first > last) {
            return null;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + file.length);
        return Arrays.copyOfRange(file, first, last + 1);
    }

    private static byte[] envelope(int code, String message, Object data, String token) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        json.add("data", GSON.toJsonTree(data));
        if (token != null) {
            json.addProperty("token", token);
        }
        return GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
    }

    private static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static void readBody(HttpExchange exchange, Request request) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), request);
        }
    }

    /** Text parts go to params; file parts go to files, and their file names to params under the part's name. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        // One char per byte, so positions in the text are positions in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int headersStart = start + delimiter.length() + 2;
            int end = text.indexOf("\r\n" + delimiter, headersStart);
            if (end < 0) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = headerAttribute(headers, "name");
            String fileName = headerAttribute(headers, "filename");
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            if (fileName != null) {
                request.files.put(name, content);
                request.params.put(name, fileName);
            } else {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = end + 2;
        }
    }

    private static String headerAttribute(String headers, String key) {
        Matcher matcher = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads stubs/data/NAME (on the test class path as stub-data/NAME). */
    public static JsonElement data(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stub-data/" + name);
        if (in == null) {
            throw new IllegalStateException("missing data file " + name);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** Runs the stand-in alone: StubServer [port]. */
    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer();
        System.out.println("stub server on " + stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
