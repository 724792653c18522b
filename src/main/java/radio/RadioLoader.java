/*
 * Pages through radio search results on top of PagedTask. loadNextPage copies the current mode,
 * sort, query and favourites flag into a RadioPageRequest with the page counter, and requestPage
 * decides whether to run it. fetchPage turns a request into a repository call, and the listener
 * passes the result on as JsonData to the RadioCallback. The setters change only the settings of
 * later requests, and reset goes back to page 1.
 */
package radio;

import com.worldradios.objet.JsonData;

import api.RadioRepository;
import tasks.PagedTask;
import tasks.ServiceException;

/**
 * Pages through radios. Each loadNextPage asks for the next page using the current mode, sort,
 * query and favourites setting.
 */
public class RadioLoader extends PagedTask {

    public RadioLoader(RadioRepository repository, String genre, String country, PagedCallback loadCallback, RadioCallback listener) {
        // Adapts PagedTask's page-numbered callbacks to RadioCallback by dropping the page number
        // and casting the result to JsonData.
        super(loadCallback, new PagedListener() {
            @Override
            public void onError(String error, int page) {
                listener.onError(error);
            }

            @Override
            public void onSuccess(int page, Object result, boolean clear) {
                listener.onSuccess((JsonData) result, clear);
            }
        });
        this.repository = repository;
        this.genre = genre;
        this.country = country;
    }

    public interface RadioCallback {

        /**
         * @param clear true for the first page of a new list
         */
        void onSuccess(JsonData data, boolean clear);

        void onError(String message);
    }

    public class RadioPageRequest extends PagedTask.PageRequest {

        String mode;
        String sortKey;
        String sortDirection;
        String query;
        boolean favoritesOnly;

        /**
         * A request for the same page always counts as different, even with equal settings. A
         * request for another page with all five settings equal does not count as different; for
         * example, page 3 after page 2 of the same POPULAR search continues the list.
         */
        @Override
        public boolean differsFrom(PageRequest other) {
            // false only for another page of the same search
            if (page != other.page) {
                RadioPageRequest request = (RadioPageRequest) other;
                if (mode.equals(request.mode) && sortKey.equals(request.sortKey)
                        && sortDirection.equals(request.sortDirection) && query.equals(request.query)
                        && favoritesOnly == request.favoritesOnly) {
                    return false;
                }
            }
            return true;
        }
    }

    RadioRepository repository;
    String genre;
    String country;
    String mode = "POPULAR";
    String query = "";
    boolean favoritesOnly = false;
    public String sortKey = "SORT_BY_DATE";
    public String sortDirection = "desc";
    private int page = 1;

    @Override
    public Object fetchPage(PageRequest request) throws ServiceException {
        RadioPageRequest radioRequest = (RadioPageRequest) request;
        // The page number is sent as a string; genre and country come from the constructor, not
        // from the request.
        return repository.loadRadios(String.valueOf(request.page), genre, country, radioRequest.mode,
                radioRequest.sortKey, radioRequest.sortDirection, radioRequest.query, radioRequest.favoritesOnly);
    }

    public void loadNextPage() {
        RadioPageRequest request = new RadioPageRequest();
        request.page = page;
        request.mode = mode;
        request.sortKey = sortKey;
        request.sortDirection = sortDirection;
        request.query = query;
        request.favoritesOnly = favoritesOnly;
        // The counter moves only when requestPage accepts the request, so after a refusal the next
        // call asks for the same page again.
        if (requestPage(request)) page++;
    }

    /**
     * Starts again at the first page; the search settings are kept.
     */
    public void reset() {
        page = 1;
    }

    public void setPageIndex(int page) {
        this.page = page;
    }

    public String getMode() {
        return mode;
    }

    public void setSortMode(String mode) {
        this.mode = mode;
    }

    public void setQueryText(String query) {
        this.query = query;
    }

    public void setAscending(boolean ascending) {
        sortDirection = ascending ? "asc" : "desc";
    }

    public void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
    }
}
