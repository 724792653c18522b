/*
 * Stand-in for the app's server, which can't be had: a small HTTP server (JDK HttpServer) keeping
 * radios, podcasts with their emissions, categories and counters in memory, loaded from a seed JSON
 * file. It answers every call api.RadioClient makes from that data and records likes, favourites,
 * flags, categories, settings, strings, registrations, logs and logo uploads so that later answers
 * show them. It also answers the app-management stand-in's call for the app's settings from the
 * seed's optional entry appParams (none: no campaign, no other apps).
 * GET state returns all it holds. Start: java server.RadioServer <port> <seed.json>.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RadioServer {

    final JsonObject state;
    final int pageSize;
    HttpServer http;

    public RadioServer(String seedPath) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        pageSize = state.get("pageSize").getAsInt();
        for (String list : new String[]{"settings", "hits"}) state.add(list, new JsonObject());
        for (String list : new String[]{"strings", "registrations", "logs", "searches", "uploads"}) state.add(list, new JsonArray());
    }

    /** Starts on the port (0: a free one) of 127.0.0.1; returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = new RadioServer(args[1]).start(Integer.parseInt(args[0]));
        System.out.println("Radio server stub on http://127.0.0.1:" + port);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
        boolean json = "application/json".equals(contentType(exchange));
        if (!json) p.putAll(form(body));
        String action = path.contains("/api/") ? path.substring(path.indexOf("/api/") + 5) : path.substring(1);
        JsonObject hits = state.getAsJsonObject("hits");
        hits.addProperty(action, (hits.has(action) ? hits.get(action).getAsInt() : 0) + 1);
        Object answer;
        try {
            answer = answer(action, path, p, body);
        } catch (RuntimeException ex) {
            answer = null;
        }
        byte[] bytes;
        int status = 200;
        String type = "application/json";
        if (answer == null) {
            status = 404;
            bytes = ("Not found: " + action).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else if (answer instanceof String) {
            bytes = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        } else {
            bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to one call: a JsonElement, a String page, or null for not found. */
    Object answer(String action, String path, Map<String, String> p, String body) {
        JsonArray podcasts = state.getAsJsonArray("podcasts");
        switch (action) {
            case "state":
                return state;
            case "categories":
                return wrap("CATEGORIES", state.get("radioCategories"));
            case "podcast_categories":
                return wrap("categories", state.get("podcastCategories"));
            case "page_data": {
                JsonArray categories = new JsonArray();
                for (JsonElement c : state.getAsJsonArray("radioCategories")) {
                    JsonObject one = new JsonObject();
                    one.add("ID_INTERNE", c.getAsJsonObject().get("ID"));
                    one.add("NOM", c.getAsJsonObject().get("LIBELLE"));
                    categories.add(one);
                }
                return wrap("CATEGORIES", categories);
            }
            case "podcasts": {
                JsonArray found = new JsonArray();
                String keyword = p.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
                for (JsonElement e : podcasts) {
                    JsonObject podcast = e.getAsJsonObject();
                    if (!p.getOrDefault("genre", "").isEmpty() && !p.get("genre").equals(text(podcast, "genre"))) continue;
                    if (!keyword.isEmpty() && !(text(podcast, "title") + " " + text(podcast, "description")).toLowerCase(Locale.ROOT).contains(keyword)) continue;
                    if ("true".equals(p.get("featured")) && !podcast.get("featured").getAsBoolean()) continue;
                    if (!p.getOrDefault("language", "").isEmpty() && !p.get("language").equals(text(podcast.getAsJsonObject("langue"), "libelle"))) continue;
                    if (!"0".equals(p.getOrDefault("category", "0")) && !hasCategory(podcast, p.get("category"))) continue;
                    found.add(podcastAnswer(podcast));
                }
                return wrap("podcasts", page(found, p.get("page")));
            }
            case "emissions": {
                JsonObject podcast = byId(podcasts, "id", p.get("podcast"));
                JsonArray found = new JsonArray();
                for (JsonElement e : podcast.getAsJsonArray("emissions")) {
                    if ("true".equals(p.get("explicit")) || !e.getAsJsonObject().get("explicit").getAsBoolean()) found.add(e);
                }
                return wrap("emissions", page(found, p.get("page")));
            }
            case "emission": {
                JsonObject podcast = byId(podcasts, "id", p.get("podcast"));
                JsonObject emission = byId(podcast.getAsJsonArray("emissions"), "id", p.get("emission"));
                JsonObject answer = wrap("podcast", podcastAnswer(podcast));
                answer.add("emission", emission);
                return emission == null ? null : answer;
            }
            case "podcast_category": {
                JsonObject podcast = byId(podcasts, "id", p.get("podcast"));
                podcast.add("categorie_user", byId(state.getAsJsonArray("podcastCategories"), "id", p.get("category")).deepCopy());
                return podcastAnswer(podcast);
            }
            case "podcast_flag":
                byId(podcasts, "id", p.get("podcast")).addProperty("withNotif", Boolean.parseBoolean(p.get("value")));
                return ok();
            case "podcast_state": {
                JsonObject podcast = byId(podcasts, "id", p.get("podcast"));
                boolean favourite = Boolean.parseBoolean(p.get("value"));
                if (favourite != podcast.get("isFavoris").getAsBoolean()) {
                    podcast.addProperty("nbFavoris", podcast.get("nbFavoris").getAsInt() + (favourite ? 1 : -1));
                }
                podcast.addProperty("isFavoris", favourite);
                return ok();
            }
            case "save_emission": {
                JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
                for (JsonElement e : podcasts) {
                    JsonObject emission = byId(e.getAsJsonObject().getAsJsonArray("emissions"), "id", sent.get("id").getAsString());
                    if (emission != null) {
                        for (String field : new String[]{"title", "description", "link", "duree", "isVideo"}) emission.add(field, sent.get(field));
                        return ok();
                    }
                }
                return null;
            }
            case "nb_notif": {
                int count = 0;
                for (JsonElement e : podcasts) {
                    if (e.getAsJsonObject().get("withNotif").getAsBoolean()) count += e.getAsJsonObject().get("ttNewEmissions").getAsInt();
                }
                return count("nbNotif", count);
            }
            case "total": {
                int count = 0;
                for (JsonElement e : podcasts) if (e.getAsJsonObject().get("isFavoris").getAsBoolean()) count++;
                return count("total", count);
            }
            case "radios": {
                // A query matches the name or the categories. Mode FAVORIS or favorites=true: liked
                // radios; RECENT: radios a search was logged for.
                // Sorted by name (SORT_BY_NAME) or in seed order, reversed for "desc"; page -1 is all.
                int liked = 0;
                String query = p.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                String mode = p.getOrDefault("mode", "");
                List<JsonElement> found = new ArrayList<>();
                for (JsonElement e : state.getAsJsonArray("radios")) {
                    JsonObject radio = e.getAsJsonObject();
                    boolean like = radio.get("LIKED").getAsBoolean();
                    if (like) liked++;
                    String names = text(radio, "NOM") + " " + text(radio, "CATEGORIE") + " " + text(radio, "CATEGORIE3");
                    if (!query.isEmpty() && !names.toLowerCase(Locale.ROOT).contains(query)) continue;
                    if ((mode.equals("FAVORIS") || "true".equals(p.get("favorites"))) && !like) continue;
                    if (mode.equals("RECENT") && byId(state.getAsJsonArray("searches"), "radio", text(radio, "ID_INTERNE")) == null) continue;
                    found.add(radio);
                }
                if ("SORT_BY_NAME".equals(p.get("sort"))) found.sort(Comparator.comparing(r -> text(r.getAsJsonObject(), "NOM")));
                if ("desc".equals(p.get("direction"))) Collections.reverse(found);
                JsonArray all = new JsonArray();
                found.forEach(all::add);
                JsonObject answer = wrap("RADIOS", "-1".equals(p.get("page")) ? all : page(all, p.get("page")));
                answer.addProperty("NB_RADIOS_LIKED", liked);
                return answer;
            }
            case "like":
            case "unlike": {
                JsonObject radio = byId(state.getAsJsonArray("radios"), "ID_INTERNE", p.get("radio"));
                boolean like = action.equals("like");
                if (like != radio.get("LIKED").getAsBoolean()) {
                    radio.addProperty("NB_LIKES", Math.max(0, radio.get("NB_LIKES").getAsInt() + (like ? 1 : -1)));
                }
                radio.addProperty("LIKED", like);
                return ok();
            }
            case "personal_category": {
                JsonObject radio = byId(state.getAsJsonArray("radios"), "ID_INTERNE", p.get("radio"));
                radio.add("CATEGORIE3", byId(state.getAsJsonArray("radioCategories"), "ID", p.get("category")).get("LIBELLE"));
                radio.addProperty("CATEGORIE_PERSO", true);
                return ok();
            }
            case "setting":
                state.getAsJsonObject("settings").addProperty(p.get("key"), p.get("value"));
                return ok();
            case "save_string":
                return record("strings", p, "value");
            case "register":
                return record("registrations", p, "token", "country");
            case "log":
                return record("logs", p, "level", "class", "method");
            case "search":
                return record("searches", p, "radio", "source", "term");
            case "upload_logo": {
                // The radio's logo becomes the uploaded image; the upload is kept with its size.
                JsonObject radio = byId(state.getAsJsonArray("radios"), "ID_INTERNE", p.get("radio"));
                p.put("size", String.valueOf(java.util.Base64.getDecoder().decode(p.get("logo")).length));
                radio.addProperty("IMAGE", "https://img.stations.example/logo/" + p.get("radio") + ".png");
                return record("uploads", p, "radio", "user", "size");
            }
            case "app_params":
                return state.has("appParams") ? state.get("appParams") : new JsonObject();
            default:
                if (action.startsWith("podcast/")) {
                    return podcastAnswer(byId(podcasts, "id", action.substring(8)));
                }
                JsonElement page = state.getAsJsonObject("pages").get(path);
                return page == null ? null : page.getAsString();
        }
    }

    /** A podcast as answered: without its emissions, with their count. */
    JsonObject podcastAnswer(JsonObject podcast) {
        JsonObject copy = podcast.deepCopy();
        copy.addProperty("ttEmissions", copy.remove("emissions").getAsJsonArray().size());
        return copy;
    }

    JsonArray page(JsonArray all, String page) {
        int start = (Integer.parseInt(page) - 1) * pageSize;
        JsonArray part = new JsonArray();
        for (int i = Math.max(0, start); i < Math.min(all.size(), start + pageSize); i++) part.add(all.get(i));
        return part;
    }

    boolean hasCategory(JsonObject podcast, String id) {
        return byId(podcast.getAsJsonArray("categories"), "id", id) != null;
    }

    static JsonObject byId(JsonArray list, String field, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(field).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject record(String list, Map<String, String> p, String... fields) {
        JsonObject entry = new JsonObject();
        for (String field : fields) entry.addProperty(field, p.get(field));
        state.getAsJsonArray(list).add(entry);
        return ok();
    }

    static String text(JsonObject object, String field) {
        return object.has(field) ? object.get(field).getAsString() : "";
    }

    static JsonObject wrap(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    static JsonObject count(String name, int value) {
        JsonObject object = new JsonObject();
        object.addProperty(name, value);
        return object;
    }

    static JsonObject ok() {
        return count("ok", 1);
    }

    static String contentType(HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        return type == null ? "" : type.split(";")[0].trim();
    }

    static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) continue;
            values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return values;
    }
}
