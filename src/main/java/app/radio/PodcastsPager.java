package app.radio;

import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.Podcasts;

import api.RadioRepository;
import tasks.PagedTask;
import tasks.ServiceException;

/**
 * Pages through podcasts. Each loadNextPage asks for the next page using the current genre,
 * keyword, category and featured settings.
 */
public class PodcastsPager extends PagedTask {

    /**
     * Chargeur de pages de Podcasts.
     * @param repository RadioRepository
     * @param country String
     * @param language String
     * @param loadCallback PagedCallback
     * @param listener PodcastsPageCallback
     */
    public PodcastsPager(RadioRepository repository, String country, String language,PagedCallback loadCallback,PodcastsPageCallback listener) {
        // Adapts the generic paged callback to the typed one and drops the page number; the result
        // is cast to Podcasts.
        super(loadCallback,new PagedListener() {
            @Override
            public void onError(String error,int page) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(int page, Object result, boolean clear) {
                listener.onSuccess((Podcasts)result,clear);
            }
        });
        this.repository = repository;
        this.country = country;
        this.language = language;
    }

    /**
     * Définir l'interface pour récupérer les résultats.
     */
    public interface PodcastsPageCallback {

        void onSuccess(Podcasts podcasts,boolean clear);
        void onError(String message);
    }

    protected PodcastsPageCallback callback = null;

    public class PodcastsPageRequest extends PagedTask.PageRequest {

        public String genre = "";
        public boolean featured = false;
        public String keyword = "";
        CategoriePodcast category;

        /**
         * The cast assumes other is a PodcastsPageRequest. Category ids are compared, so both
         * categories must be non-null.
         */
        @Override
        public boolean differsFrom(PageRequest other) {
            // false only for another page of the same search
            if (page != other.page) {
                PodcastsPager.PodcastsPageRequest request = (PodcastsPager.PodcastsPageRequest) other;
                if (genre.equals(request.genre)
                        && keyword.equals(request.keyword)
                        && category.id == request.category.id
                        && featured == request.featured) {
                    return false;
                }
            }
            return true;
        }

    }

    RadioRepository repository;
    String genre = "";
    String keyword = "";
    CategoriePodcast category = new CategoriePodcast();
    boolean featured = false;
    /**
     * The next page to request, starting at 1.
     */
    private int page = 1;
    String country = "";
    String language = "";

    @Override
    public Object fetchPage(PageRequest request) throws ServiceException {

        // The page number is sent as a string; country and language come from the pager, the rest
        // from the request.
        return repository.loadPodcasts(String.valueOf(request.page), ((PodcastsPager.PodcastsPageRequest) request).genre
                , ((PodcastsPager.PodcastsPageRequest) request).featured, country, language, ((PodcastsPager.PodcastsPageRequest) request).keyword, ((PodcastsPager.PodcastsPageRequest) request).category);

    }

    public void loadNextPage() {
        PodcastsPageRequest request = new PodcastsPageRequest();
        request.page = page;
        request.genre = genre;
        // The category object is shared, not copied, so a later change to it also changes requests
        // already made.
        request.category = category;
        request.featured = featured;
        request.keyword = keyword;
        // Advanced only once the request is started, so page 1 is asked for first and a page not
        // started is asked again.
        if (requestPage(request)) page++;
    }

    /**
     * Réinitialiser la position du curseur au début de la liste.
     */
    public void reset() {
        // Only the page counter goes back; search settings are kept.
        page = 1;
    }

    /**
     * Définir le mot-clé à utiliser lors de la recherche.
     * @param value String
     */
    public void setKeyword(String value) {
        keyword = value;
    }

    /**
     * Définir la catégorie à utiliser lors de la recherche.
     * @param value Category
     */
    public void setCategory(CategoriePodcast value) {
        // A null category becomes an empty one, so requests always carry a non-null category.
        category = value == null ? new CategoriePodcast() : value;
    }

    /**
     * Définir si les Podcasts à utiliser doivent être en vedette.
     * @param featured boolean
     */
    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    /**
     * Définir le genre à utiliser lors de la recherche.
     * @param genre String
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }
}
