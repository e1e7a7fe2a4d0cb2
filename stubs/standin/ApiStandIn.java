// Stand-in for the app's API server: the /api/mobile endpoints the native code calls, served on
// 127.0.0.1 from a JSON data file (sample: api-data.json beside this file).
// Run: mvn -B -q compile exec:java -Dexec.mainClass=standin.ApiStandIn -Dexec.classpathScope=compile -Dexec.arguments=8080,stubs/standin/api-data.json
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiStandIn {
    public final JSONObject data;
    /** Push tokens registered and not unregistered. */
    public final Set<String> pushTokens = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    private ApiStandIn(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /** Serves dataFile on 127.0.0.1:port (0 = any free port). */
    public static ApiStandIn start(int port, Path dataFile) throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiStandIn api = new ApiStandIn(s, new JSONObject(Files.readString(dataFile)));
        s.createContext("/api/mobile/", api::handle);
        s.start();
        return api;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("API stand-in on http://127.0.0.1:" + start(Integer.parseInt(args[0]), Path.of(args[1])).port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange x) throws IOException {
        int status = 200;
        Object out;
        try {
            out = ("Bearer " + data.optString("token")).equals(x.getRequestHeaders().getFirst("Authorization")) ? answer(x) : null;
            if (out == null) status = 401;
            else if (out instanceof Integer) status = (Integer) out;
        } catch (Exception e) {
            status = 400;
            out = null;
        }
        byte[] body = (status == 200 ? out.toString() : "{\"error\":" + status + "}").getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    private Object answer(HttpExchange x) throws Exception {
        String path = x.getRequestURI().getPath(), query = x.getRequestURI().getQuery();
        switch (x.getRequestMethod() + " " + path) {
            case "GET /api/mobile/notifications": {
                String since = param(query, "since");
                Instant after = since == null ? null : Instant.parse(since);
                JSONArray all = data.getJSONArray("events"), events = new JSONArray();
                for (int i = 0; i < all.length(); i++)
                    if (after == null || Instant.parse(all.getJSONObject(i).getString("at")).isAfter(after))
                        events.put(all.get(i));
                return new JSONObject().put("now", Instant.now().toString()).put("events", events);
            }
            case "GET /api/mobile/summary/daily": {
                String date = param(query, "date");
                return new JSONObject(data.getJSONObject("daily").toString()).put("date", date)
                        .put("isToday", LocalDate.now(ZoneId.of("Asia/Vientiane")).toString().equals(date));
            }
            case "GET /api/mobile/dashboard":
                return data.getJSONObject("dashboard");
            case "GET /api/mobile/ssh/live":
                return new JSONObject().put("sessions", data.getJSONArray("sessions"));
            case "POST /api/mobile/push/register":
            case "POST /api/mobile/push/unregister": {
                String token = new JSONObject(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getString("token");
                if (path.endsWith("/register")) pushTokens.add(token);
                else pushTokens.remove(token);
                return new JSONObject().put("ok", true);
            }
            default:
                return 404;
        }
    }

    private static String param(String query, String name) {
        if (query != null) for (String p : query.split("&"))
            if (p.startsWith(name + "=")) return p.substring(name.length() + 1);
        return null;
    }
}
