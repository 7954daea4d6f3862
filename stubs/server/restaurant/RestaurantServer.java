// Stand-in for the restaurant's web server (https://restaurant.example/appserverfiles/), which cannot be had.
// It listens on 127.0.0.1 port 443 (stubs/hosts points restaurant.example there) with the key and certificate that
// the build makes in target/restaurant.p12, and answers only what the app calls, keeping what it is sent in memory;
// the menu and the delivery areas come from stubs/menu.json.
package restaurant;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a local HTTPS server on the first start and answers each request under /appserverfiles/ by
 * the page name after that prefix: handle passes it to answer, turns a thrown exception into its
 * text with status 500, and turns a null answer into 404 Not found. Posted contact, review and
 * order forms are parsed from multipart bodies by form and added to the shared lists. Reviews get
 * a serial sn from 1 and orders an order_no from 1001, both counted from the list size under its
 * lock. index.php filters a menu table by the query's category_id.
 */
public class RestaurantServer {
    public static final List<Map<String, String>> messages = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> reviews = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    static HttpsServer server;
    static JSONObject menu;

    /** Starts the server once for this JVM. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        menu = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/menu.json")), StandardCharsets.UTF_8));
        char[] password = "restaurant".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("target/restaurant.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/appserverfiles/", RestaurantServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring("/appserverfiles/".length()), exchange);
        } catch (Exception e) {
            answer = e.toString();
            status = 500;
        }
        if (answer == null) {
            answer = "Not found";
            status = 404;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String answer(String page, HttpExchange exchange) throws Exception {
        switch (page) {
            case "contactus.php":
                messages.add(form(exchange));
                return "Your request successfully sent.";
            case "addreview.php":
                Map<String, String> review = form(exchange);
                // Kept as whole numbers, as an integer column keeps them.
                for (String rating : new String[]{"rating", "food", "environment", "service"}) {
                    review.put(rating, "" + (int) Float.parseFloat(review.get(rating)));
                }
                synchronized (reviews) {
                    review.put("sn", "" + (reviews.size() + 1));
                    reviews.add(review);
                }
                return "Review submitted successfully!!!";
            case "getreviewlist.php":
                return new JSONArray(reviews).toString();
            case "index.php":
                Map<String, String> query = fields(exchange.getRequestURI().getQuery());
                JSONArray rows = menu.getJSONArray(query.get("table")), chosen = new JSONArray();
                for (int i = 0; i < rows.length(); i++) {
                    if (!query.containsKey("category_id") || rows.getJSONObject(i).getString("category_id").equals(query.get("category_id"))) {
                        chosen.put(rows.getJSONObject(i));
                    }
                }
                return chosen.toString();
            case "deliveryfee.php":
                return menu.getJSONArray("deliveryfee").toString();
            case "finalorder.php":
                Map<String, String> order = form(exchange);
                synchronized (orders) {
                    order.put("order_no", "" + (1001 + orders.size()));
                    orders.add(order);
                }
                return order.get("order_no");
            default:
                return null;
        }
    }

    /** The fields of a query string, name=value joined by &. */
    static Map<String, String> fields(String query) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            fields.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        return fields;
    }

    /** The fields of a multipart/form-data body. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).split(";")[0];
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int name = part.indexOf("name=\""), value = part.indexOf("\r\n\r\n");
            if (name >= 0 && value >= 0) {
                fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(value + 4, part.length() - 2));
            }
        }
        return fields;
    }
}
