// Stand-in for the app's backend (red packets) and the map web service (reverse geocoder, POI search). Run: java StubServer.java [port=8765] [data.json=stubs/server/data.json]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {
    static final String STATUS = "/api/access/v1/red/packet/status/";
    static final Pattern PAIR = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[-\\d.]+)");
    /** Red packet id -> shares left; kept in memory only. */
    static final Map<String, Integer> shares = new HashMap<>();
    /** Each POI: title, address, lat, lng. */
    static final List<Map<String, String>> pois = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String data = Files.readString(Path.of(args.length > 1 ? args[1] : "stubs/server/data.json"));
        int at = data.indexOf("\"pois\"");
        fields(data.substring(data.indexOf('{', data.indexOf("\"redpackets\"")), at))
                .forEach((id, left) -> shares.put(id, Integer.parseInt(left)));
        Matcher poi = Pattern.compile("\\{[^{}]*}").matcher(data.substring(at));
        while (poi.find()) {
            pois.add(fields(poi.group()));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("StubServer listening on port " + server.getAddress().getPort());
    }

    /** The "key": value pairs of flat JSON, string values unquoted. */
    static Map<String, String> fields(String json) {
        Map<String, String> map = new HashMap<>();
        Matcher m = PAIR.matcher(json);
        while (m.find()) {
            String v = m.group(2);
            map.put(m.group(1), v.startsWith("\"") ? v.substring(1, v.length() - 1).replaceAll("\\\\(.)", "$1") : v);
        }
        return map;
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        Map<String, String> q = new HashMap<>();
        for (String pair : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        int http = 200;
        String body;
        try {
            if (path.startsWith(STATUS)) {
                Integer left = shares.get(path.substring(STATUS.length()));
                body = left == null ? "{\"code\":404,\"message\":\"no such red packet\"}"
                        : "{\"code\":200,\"data\":{\"status\":\"" + (left > 0 ? "USABLE" : "FINISHED") + "\"}}";
            } else if (path.equals("/api/access/v1/receive/red/packet") && ex.getRequestMethod().equals("POST")) {
                body = receive(fields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("id"));
            } else if (path.equals("/ws/geocoder/v1")) { // the POIs within 1 km
                // Unlike the Tencent web service, which needs a key parameter and answers a
                // reverse geocode with address text and administrative details, this stub ignores
                // any key and returns only the queried location and, when get_poi is 1, up to ten
                // POIs from the data file.
                double[] at = latLng(q.get("location"));
                String found = "1".equals(q.get("get_poi")) ? ",\"pois\":" + nearest(at, "", 1000, 10) : "";
                body = "{\"status\":0,\"message\":\"query ok\",\"result\":{\"location\":{\"lat\":" + at[0] + ",\"lng\":" + at[1] + "}" + found + "}}";
            } else if (path.equals("/ws/place/v1/search")) {
                // The Tencent place search also reports a total count beside data and ranks
                // results by its own text matching, whereas here the keyword is a plain substring
                // test on title plus address and no count is sent.
                body = "{\"status\":0,\"message\":\"query ok\",\"data\":" + nearest(latLng(q.get("location")), q.get("keyword"),
                        Double.parseDouble(q.getOrDefault("radius", "1000")), Integer.parseInt(q.getOrDefault("page_size", "10"))) + "}";
            } else {
                http = 404;
                body = "{\"code\":404,\"message\":\"no such path\"}";
            }
        } catch (RuntimeException e) {
            http = 400;
            body = "{\"code\":400,\"status\":310,\"message\":" + quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Takes one share of the packet. */
    static String receive(String id) {
        Integer left = shares.get(id);
        if (left == null) {
            return "{\"code\":404,\"message\":\"no such red packet\"}";
        }
        if (left == 0) {
            return "{\"code\":410,\"message\":\"no share left\"}";
        }
        shares.put(id, left - 1);
        return "{\"code\":200,\"data\":{\"id\":" + quote(id) + ",\"left\":" + (left - 1) + "}}";
    }

    /** POIs whose title or address holds the keyword, within radius metres of at, nearest first. */
    static String nearest(double[] at, String keyword, double radius, int count) {
        return pois.stream()
                .filter(p -> (p.get("title") + p.get("address")).contains(keyword) && metres(at, p) <= radius)
                .sorted(Comparator.comparingDouble(p -> metres(at, p)))
                .limit(count)
                .map(p -> "{\"title\":" + quote(p.get("title")) + ",\"address\":" + quote(p.get("address"))
                        + ",\"location\":{\"lat\":" + p.get("lat") + ",\"lng\":" + p.get("lng") + "},\"_distance\":" + Math.round(metres(at, p)) + "}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    static double metres(double[] at, Map<String, String> poi) {
        double lat = Double.parseDouble(poi.get("lat")), lng = Double.parseDouble(poi.get("lng"));
        double a = Math.pow(Math.sin(Math.toRadians(lat - at[0]) / 2), 2)
                + Math.cos(Math.toRadians(at[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(Math.toRadians(lng - at[1]) / 2), 2);
        return 12742000 * Math.asin(Math.sqrt(a));
    }

    static double[] latLng(String location) {
        String[] parts = location.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replaceAll("[\\x00-\\x1f]", " ") + "\"";
    }
}
