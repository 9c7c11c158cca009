package com.evvenix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the maker's app server, on this machine. The app's network client POSTs form
 * params; the "api" param names the call, answered from state in memory that is seeded from
 * stubs/data/*.json (each file a key: "config", "adverts"...). "{base}" in the data becomes this
 * server's address. GET /pics/NAME answers a solid-colour placeholder PNG, GET /page/NAME a plain
 * HTML page, GET /apk/NAME a small APK file. start() points the app at it through the setting
 * "evvenix.server".
 */
public class StubServer implements HttpHandler {
    private final HttpServer mServer;
    private final Map<String, JSONObject> mState = new HashMap<>();
    private final String mBase;

    private StubServer(int port) throws IOException {
        File dir = new File(System.getProperty("evvenix.stub.data", "stubs/data"));
        for (File file : dir.listFiles()) {
            String name = file.getName();
            if (name.endsWith(".json")) {
                mState.put(name.substring(0, name.length() - 5),
                        JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            }
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** Starts a server on port (0: any free one) and points the app's setting at it. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        System.setProperty("evvenix.server", server.mBase);
        return server;
    }

    public String getBase() {
        return mBase;
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.startsWith("/pics/")) {
            body = placeholder(path);
            type = "image/png";
        } else if (path.startsWith("/page/")) {
            String name = path.substring("/page/".length());
            body = ("<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=UTF-8";
        } else if (path.startsWith("/apk/")) {
            body = apk(path);
            type = "application/vnd.android.package-archive";
        } else {
            String form = new String(readAll(exchange), StandardCharsets.UTF_8);
            body = answer(parseForm(form)).replace("{base}", mBase).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=UTF-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = exchange.getRequestBody().read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** A solid image whose colour comes from its name, so each picture tells itself apart. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A small zip, as an APK is, whose one entry names the file. */
    private static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("assets/name.txt"));
        zip.write(path.getBytes(StandardCharsets.UTF_8));
        zip.close();
        return out.toByteArray();
    }

    /**
     * A module's calls: the answer's data, a whole answer (a JSONObject holding "status"), or
     * UNKNOWN for an api that is not the module's.
     */
    public interface Apis {
        Object answer(StubServer server, String api, Map<String, String> params);
    }

    public static final Object UNKNOWN = new Object();

    /** Each module's calls. */
    private static final Apis[] APIS = {
            new CoreApis(),
            new LiveApis(),
            new UserApis(),
            new FeedbackApis(),
            new TopicApis(),
    };

    /** The state seeded from stubs/data/NAME.json. */
    public JSONObject data(String name) {
        return mState.get(name);
    }

    private synchronized String answer(Map<String, String> params) {
        String api = String.valueOf(params.get("api"));
        for (Apis apis : APIS) {
            Object data = apis.answer(this, api, params);
            if (data == UNKNOWN) {
                continue;
            }
            if (data == null) {
                return failure("nothing for " + params).toJSONString();
            }
            if (data instanceof JSONObject && ((JSONObject) data).containsKey("status")) {
                return ((JSONObject) data).toJSONString();
            }
            JSONObject result = new JSONObject();
            result.put("status", 1);
            result.put("data", data);
            return result.toJSONString();
        }
        return failure("unknown api " + api).toJSONString();
    }

    /** A whole answer that tells of a failure. */
    public static JSONObject failure(String msg) {
        JSONObject result = new JSONObject();
        result.put("status", 0);
        result.put("msg", msg);
        return result;
    }
}
