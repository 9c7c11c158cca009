package com.evvenix.support.component.volley;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evvenix.AppContext;
import com.evvenix.support.component.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's network client. Each request is a form POST of its params (with the "api" name and
 * the signed-in user) to the server, sent on a worker thread; the answer comes back on the main
 * thread. The server's address is the setting "evvenix.server" (a system property), by default
 * this machine.
 */
public class GameApiClient {
    public static final String SERVER_SETTING = "evvenix.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8707/";

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4);
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /** Counts the cancels of each tag; a request whose tag was cancelled after it was sent is dropped. */
    private static final Map<String, Integer> sCancelCounts = new ConcurrentHashMap<>();

    public static String getServerUrl() {
        return System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
    }

    public static void post(final Map<String, String> params, final String tag,
                            final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        final Integer cancelCount = sCancelCounts.get(tag);
        listener.onStart();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                VolleyError error = null;
                try {
                    answer = send(params);
                } catch (Exception e) {
                    error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
                }
                final String response = answer;
                final VolleyError failure = error;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Integer now = sCancelCounts.get(tag);
                        if (now != null && !now.equals(cancelCount)) {
                            return;
                        }
                        if (failure == null) {
                            listener.onResponse(response);
                        } else {
                            errorListener.onErrorResponse(failure);
                        }
                    }
                });
            }
        });
    }

    /** Drops the answers of every request sent so far under tag. */
    public static void cancelPost(String tag) {
        Integer count = sCancelCounts.get(tag);
        sCancelCounts.put(tag, count == null ? 1 : count + 1);
    }

    private static String send(Map<String, String> params) throws Exception {
        Map<String, String> form = new HashMap<>(params);
        form.put("uid", AppContext.getInstance().getmUserId());
        form.put("token", AppContext.getInstance().getmUserToken());
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new VolleyError("HTTP " + code);
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileUtils.copy(in, bytes);
        in.close();
        return bytes.toString("UTF-8");
    }

    /** The JSON text as a cls, or null for no text; throws when the text does not parse. */
    public static <T> T parseJsonObject(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        return JSON.parseObject(json, cls);
    }

    /** A JSON object of names and site addresses as a map; empty when it does not parse. */
    public static HashMap<String, String> getURLMap(String sites) {
        try {
            HashMap<String, String> map = JSON.parseObject(sites, new TypeReference<HashMap<String, String>>() {
            });
            if (map != null) {
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }
}
