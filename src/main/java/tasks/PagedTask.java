package tasks;

/**
 * Loads pages one at a time: requestPage starts fetchPage on a worker, between
 * PagedCallback.onLoadStarted and onLoadFinished on the main thread, and hands the page to the
 * PagedListener. While a page loads, a later page of the same search is not started; page 1 or a
 * differing request starts at once and the older answer is ignored.
 */
public abstract class PagedTask {

    public interface PagedCallback {

        void onLoadStarted();

        void onLoadFinished();
    }

    public interface PagedListener {

        void onError(String error, int page);

        /**
         * @param clear true for page 1, the start of a new list (its callers clear their rows on it)
         */
        void onSuccess(int page, Object result, boolean clear);
    }

    public abstract static class PageRequest {

        public int page = 1;

        /**
         * False only for another page of the same search.
         */
        public abstract boolean differsFrom(PageRequest other);
    }

    protected PagedCallback loadCallback;
    protected PagedListener pagedListener;
    /**
     * The request started last; null when no answer is awaited.
     */
    private PageRequest running;

    public PagedTask(PagedCallback loadCallback, PagedListener listener) {
        this.loadCallback = loadCallback;
        this.pagedListener = listener;
    }

    public abstract Object fetchPage(PageRequest request) throws ServiceException;

    /**
     * @return false when the request was not started
     */
    public boolean requestPage(PageRequest request) {
        // Page 1 always starts. With page 2 loading, page 3 of the same search returns false, but
        // page 3 of another search starts, and page 2's answer is then ignored.
        if (request.page != 1 && running != null && !request.differsFrom(running)) {
            return false;
        }
        // Replacing running makes the older task's onPostExecute return without calling back.
        running = request;
        // Each start calls onLoadStarted. A replaced request gets no onLoadFinished of its own;
        // only the one current at the end does.
        loadCallback.onLoadStarted();
        new PageTask(request);
        return true;
    }

    private class PageTask extends BackgroundTask {

        final PageRequest request;
        Object result;
        String errorMessage;

        PageTask(PageRequest request) {
            this.request = request;
        }

        @Override
        protected void doInBackground() {
            try {
                result = fetchPage(request);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Falls back to toString when there is no message, so onError never gets null
                // text.
                errorMessage = ex.getMessage() == null ? ex.toString() : ex.getMessage();
            }
        }

        @Override
        public void onPostExecute() {
            // Compared by identity: only the request started last is answered.
            if (running != request) {
                return;
            }
            running = null;
            loadCallback.onLoadFinished();
            if (errorMessage != null) {
                pagedListener.onError(errorMessage, request.page);
            } else {
                // A null result from fetchPage still counts as success.
                pagedListener.onSuccess(request.page, result, request.page == 1);
            }
        }
    }
}
