/*
 * Implements each RadioRepository call over HTTP. Every method names a server path and its
 * parameters, and get, post or request turn them into one blocking request. get puts the
 * parameters in the URL and post sends them as a form body, and query adds the user id and API key
 * to both. saveEmission alone posts JSON. request sends every call through address, and read turns
 * the JSON answer into the wanted class, mapping an empty or unparsable answer to
 * ServiceException.
 */
package api;

import android.content.Context;

import com.google.gson.Gson;
import com.radios.radiolib.objet.Categories;
import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.CategoriesPodcast;
import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.Emissions;
import com.radios.radiolib.objet.NbNotif;
import com.radios.radiolib.objet.Podcast;
import com.radios.radiolib.objet.PodcastEmission;
import com.radios.radiolib.objet.Podcasts;
import com.radios.radiolib.objet.Total;
import com.worldradios.objet.JsonData;
import com.worldradios.objet.JsonDataNeedsPageAjoutRadio;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.radio.RadioRepositoryFactory;
import tasks.ServiceException;

/**
 * The server's client: each call is one HTTP request to baseUrl + its path, with the user and the
 * API key among its parameters; answers are JSON read with gson.
 * <p>
 * The system property {@code radio.baseUrl}, when set, replaces the scheme and host of every URL
 * fetched (see {@link #address(String)}).
 */
public class RadioClient implements RadioRepository {

    /**
     * Sent as the "user" parameter of every request that query builds, GET or POST.
     */
    String userId;
    /**
     * Paths are appended to this with nothing in between, so it must already end with the
     * separator the paths need.
     */
    String baseUrl;
    String apiKey;
    final Gson gson = new Gson();

    public RadioClient(Context context, String userId, String baseUrl, String country, String language, String apiKey) {
        this.userId = userId;
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
    }

    /**
     * A client of the server RadioRepositoryFactory picks for this app, as the given user.
     */
    public RadioClient(Context context, String apiKey, String userId) {
        // Only the base URL of the factory's client is kept; country and language are passed on as
        // empty strings.
        this(context, userId, new RadioRepositoryFactory(context, apiKey).client.baseUrl, "", "", apiKey);
    }

    /**
     * Static helpers with their own Gson, usable without a client or a base URL.
     */
    public static String pageToJson(JsonDataNeedsPageAjoutRadio page) {
        return new Gson().toJson(page);
    }

    public static String dataToJson(JsonData data) {
        return new Gson().toJson(data);
    }

    /**
     * The URL to fetch: with the property radio.baseUrl set (e.g. http://127.0.0.1:8080), its scheme
     * and host replace the URL's; unset, the URL stays as written.
     */
    public static String address(String url) {
        // The property is read on every call, so setting or clearing it affects clients that
        // already exist.
        String base = System.getProperty("radio.baseUrl");
        if (base == null || base.isEmpty()) {
            return url;
        }
        // URI.create throws IllegalArgumentException on a malformed URL; inside request that is
        // caught and rethrown as ServiceException.
        URI uri = URI.create(url);
        // Path and query are taken raw so their percent-encoding survives; any fragment is
        // dropped.
        String rest = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        // Trailing slashes of the property are stripped because a non-empty raw path starts with
        // one. For example, a base written with a final slash, plus path /radios and query page=1,
        // gives the base without its slash followed by /radios?page=1.
        return base.replaceAll("/+$", "") + rest;
    }

    @Override
    public Categories fetchCategories(String language) throws ServiceException {
        return get("categories", Categories.class, "language", language);
    }

    @Override
    public CategoriesPodcast loadCategoriesPodcast() throws ServiceException {
        return get("podcast_categories", CategoriesPodcast.class);
    }

    @Override
    public Emissions loadEmissions(String page, String podcastId, String language, boolean explicit, String country) throws ServiceException {
        // Booleans travel as "true" or "false".
        return get("emissions", Emissions.class, "page", page, "podcast", podcastId, "language", language,
                "explicit", String.valueOf(explicit), "country", country);
    }

    @Override
    public Podcasts loadPodcasts(String page, String genre, boolean featured, String country, String language, String keyword, CategoriePodcast category) throws ServiceException {
        // A null category is sent as "0", the id CategoriePodcast uses for none.
        return get("podcasts", Podcasts.class, "page", page, "genre", genre, "featured", String.valueOf(featured),
                "country", country, "language", language, "keyword", keyword,
                "category", category == null ? "0" : String.valueOf(category.id));
    }

    @Override
    public Podcast loadPodcast(Podcast podcast, CategoriePodcast category) throws ServiceException {
        // Sent as a POST; the answer is read back as the Podcast the server now holds.
        return post("podcast_category", Podcast.class, "podcast", String.valueOf(podcast.id), "category", String.valueOf(category.id));
    }

    @Override
    public Podcast fetchPodcast(String url) throws ServiceException {
        // The URL is fetched as given, without the user and API key parameters, though address
        // still applies to it.
        return gson.fromJson(request(url, null, null), Podcast.class);
    }

    @Override
    public PodcastEmission loadPodcastEmission(String podcastId, String emissionId) throws ServiceException {
        return get("emission", PodcastEmission.class, "podcast", podcastId, "emission", emissionId);
    }

    @Override
    public NbNotif loadNbNotif() throws ServiceException {
        return get("nb_notif", NbNotif.class);
    }

    @Override
    public Total loadTotal() throws ServiceException {
        return get("total", Total.class);
    }

    @Override
    public String fetchHtml(String url) throws ServiceException {
        return request(url, null, null);
    }

    @Override
    public void saveEmission(Emission emission) throws ServiceException {
        // The emission travels as a JSON body while the user and API key go in the query string.
        // The answer text is ignored, so even an empty answer counts as success.
        request(url("save_emission", new String[0]), "application/json", gson.toJson(emission));
    }

    @Override
    public void savePodcastFlag(Podcast podcast, boolean enabled) throws ServiceException {
        // Object.class lets read accept any JSON, and the result is dropped; an empty answer still
        // throws in read.
        post("podcast_flag", Object.class, "podcast", String.valueOf(podcast.id), "value", String.valueOf(enabled));
    }

    @Override
    public void savePodcastState(Podcast podcast, boolean enabled) throws ServiceException {
        post("podcast_state", Object.class, "podcast", String.valueOf(podcast.id), "value", String.valueOf(enabled));
    }

    @Override
    public void saveString(String name) throws ServiceException {
        post("save_string", Object.class, "value", name);
    }

    @Override
    public void saveSetting(String key, String value) throws ServiceException {
        post("setting", Object.class, "key", key, "value", value);
    }

    @Override
    public void register(String token, String country) throws ServiceException {
        post("register", Object.class, "token", token, "country", country);
    }

    @Override
    public void sendLog(int level, String className, String methodName) throws ServiceException {
        post("log", Object.class, "level", String.valueOf(level), "class", className, "method", methodName);
    }

    @Override
    public JsonDataNeedsPageAjoutRadio fetchPageData() throws ServiceException {
        return get("page_data", JsonDataNeedsPageAjoutRadio.class);
    }

    @Override
    public void addLike(String radioId) throws ServiceException {
        post("like", Object.class, "radio", radioId);
    }

    @Override
    public void removeLike(String radioId) throws ServiceException {
        post("unlike", Object.class, "radio", radioId);
    }

    @Override
    public void logSearch(String radioId, String sourceTag, String searchTerm) throws ServiceException {
        post("search", Object.class, "radio", radioId, "source", sourceTag, "term", searchTerm);
    }

    @Override
    public void addPersonalCategory(String radioId, String categoryId) throws ServiceException {
        post("personal_category", Object.class, "radio", radioId, "category", categoryId);
    }

    @Override
    public JsonData loadRadios(String page, String genre, String country, String mode, String sortKey, String sortDirection, String query, boolean favoritesOnly) throws ServiceException {
        return get("radios", JsonData.class, "page", page, "genre", genre, "country", country, "mode", mode,
                "sort", sortKey, "direction", sortDirection, "query", query, "favorites", String.valueOf(favoritesOnly));
    }

    <T> T get(String path, Class<T> type, String... params) throws ServiceException {
        // Parameters go in the query string, and the answer must parse as type.
        return read(request(url(path, params), null, null), type);
    }

    <T> T post(String path, Class<T> type, String... params) throws ServiceException {
        // Same parameters as get, but sent as a form body to the bare path; the non-null body is
        // what makes request use POST.
        return read(request(baseUrl + path, "application/x-www-form-urlencoded", query(params)), type);
    }

    String url(String path, String[] params) {
        // With no parameters this still gets "?" followed by the user and API key pairs.
        return baseUrl + path + "?" + query(params);
    }

    /**
     * The parameters as a form: name=value pairs, then the user and the API key.
     */
    String query(String[] params) {
        StringBuilder text = new StringBuilder();
        // Four extra slots hold the user and API key pairs, placed after the caller's pairs.
        String[] all = new String[params.length + 4];
        System.arraycopy(params, 0, all, 0, params.length);
        all[params.length] = "user";
        all[params.length + 1] = userId;
        all[params.length + 2] = "apikey";
        all[params.length + 3] = apiKey;
        // Even indexes are names and odd ones are values. Only values are URL-encoded, a null
        // value becomes empty and a space becomes "+"; for example {"page","1"} gives
        // page=1&user=…&apikey=….
        for (int i = 0; i < all.length; i += 2) {
            text.append(i == 0 ? "" : "&").append(all[i]).append('=')
                    .append(URLEncoder.encode(all[i + 1] == null ? "" : all[i + 1], StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    <T> T read(String json, Class<T> type) throws ServiceException {
        try {
            // Gson returns null for an empty answer, which counts as a failure here.
            T value = gson.fromJson(json, type);
            if (value == null) {
                throw new ServiceException("Empty answer");
            }
            return value;
        } catch (RuntimeException ex) {
            // Gson's parse errors are unchecked, so they are wrapped to keep every failure a
            // ServiceException with its cause attached.
            throw new ServiceException("Unreadable answer: " + ex.getMessage(), ex);
        }
    }

    /**
     * One request: GET without a body, POST with one. Returns the answer's text.
     */
    String request(String url, String contentType, String body) throws ServiceException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address(url)).openConnection();
            // Connecting may take up to 10 s, and each read waits up to 15 s, before the call
            // fails.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // A body is what makes a POST; without one the connection stays a GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
                // The body must be written before getResponseCode, which sends the request and
                // reads the status.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // At 400 and above the answer comes from the error stream, which can be null; the text
            // is then empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(bytes);
                }
            }
            String text = bytes.toString(StandardCharsets.UTF_8);
            if (status >= 400) {
                // The server's error text is appended so it reaches the caller in the message.
                throw new ServiceException("HTTP " + status + (text.isEmpty() ? "" : ": " + text));
            }
            return text;
        } catch (ServiceException ex) {
            // Rethrown as is, or the Exception clause below would wrap it a second time.
            throw ex;
        } catch (Exception ex) {
            // Any other failure (bad URL, network, timeout) becomes a ServiceException, whose
            // message falls back to toString when the exception has none.
            throw new ServiceException(ex.getMessage() == null ? ex.toString() : ex.getMessage(), ex);
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, after the answer has been read in full.
                connection.disconnect();
            }
        }
    }
}
