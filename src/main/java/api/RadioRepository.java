package api;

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

import tasks.ServiceException;

/**
 * The app's server calls. Each blocks until the server answers and throws ServiceException when
 * the call fails.
 */
public interface RadioRepository {

    Categories fetchCategories(String language) throws ServiceException;

    CategoriesPodcast loadCategoriesPodcast() throws ServiceException;

    /**
     * page is sent as text.
     */
    Emissions loadEmissions(String page, String podcastId, String language, boolean explicit, String country) throws ServiceException;

    /**
     * category may be null, for no category.
     */
    Podcasts loadPodcasts(String page, String genre, boolean featured, String country, String language, String keyword, CategoriePodcast category) throws ServiceException;

    /**
     * Gives the podcast the user's category and returns the podcast as the server now has it.
     */
    Podcast loadPodcast(Podcast podcast, CategoriePodcast category) throws ServiceException;

    /**
     * url is a full address, not a path on the server.
     */
    Podcast fetchPodcast(String url) throws ServiceException;

    PodcastEmission loadPodcastEmission(String podcastId, String emissionId) throws ServiceException;

    NbNotif loadNbNotif() throws ServiceException;

    Total loadTotal() throws ServiceException;

    /**
     * Returns the raw text of the page at a full url.
     */
    String fetchHtml(String url) throws ServiceException;

    void saveEmission(Emission emission) throws ServiceException;

    /**
     * The podcast's notification flag.
     */
    void savePodcastFlag(Podcast podcast, boolean enabled) throws ServiceException;

    /**
     * The podcast's favourite state.
     */
    void savePodcastState(Podcast podcast, boolean enabled) throws ServiceException;

    void saveString(String name) throws ServiceException;

    /**
     * value is stored as text; PodcastRepository writes flags as "1" or "0".
     */
    void saveSetting(String key, String value) throws ServiceException;

    void register(String token, String country) throws ServiceException;

    void sendLog(int level, String className, String methodName) throws ServiceException;

    JsonDataNeedsPageAjoutRadio fetchPageData() throws ServiceException;

    /**
     * radioId is the radio's id as text; removeLike undoes it.
     */
    void addLike(String radioId) throws ServiceException;

    void removeLike(String radioId) throws ServiceException;

    void logSearch(String radioId, String sourceTag, String searchTerm) throws ServiceException;

    /**
     * Both ids are passed as text.
     */
    void addPersonalCategory(String radioId, String categoryId) throws ServiceException;

    /**
     * A page of radios in the given mode (FAVORIS: the user's liked radios, RECENT: the ones the
     * user last chose, else all), matching the query, in the given sort; page -1 is all of them.
     */
    JsonData loadRadios(String page, String genre, String country, String mode, String sortKey, String sortDirection, String query, boolean favoritesOnly) throws ServiceException;
}
