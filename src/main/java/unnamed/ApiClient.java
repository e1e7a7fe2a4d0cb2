/*
 * Sends one JSON request per call over HttpURLConnection, authorised by the bearer token fixed at
 * construction, and parses the reply body as a JSON object.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** JSON requests to the app's API server with the session's bearer token. */
public final class ApiClient {
    public final String token;

    public ApiClient(String token) {
        this.token = token;
    }

    /** The server's base address is read on each request: system property "mgt.api". */
    public JSONObject request(String method, String path, JSONObject body) throws IOException, org.json.JSONException {
        // The path is appended to the base unchanged, so it needs its leading slash. A property
        // changed at runtime applies from the next call.
        HttpURLConnection connection = (HttpURLConnection)
                new URL(System.getProperty("mgt.api", "https://app.example") + path).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", "Bearer " + token);
            // Without a body no output stream is opened, so a GET sends nothing.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Any status outside 200-299 throws before the body is read. For example, a 404 gives
            // "HTTP 404 for GET /api/mobile/dashboard".
            if (status < 200 || status > 299) throw new IOException("HTTP " + status + " for " + method + " " + path);
            try (InputStream in = connection.getInputStream()) {
                // A body that is not a JSON object, including an empty body, throws JSONException.
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // Runs after success and after every exception alike, releasing the connection.
            connection.disconnect();
        }
    }
}
