package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task the constructor starts: onPreExecute on the main thread, doInBackground on a worker, then
 * onPostExecute on the main thread. The start is posted to the main looper, so a subclass's own
 * fields are set before the task runs.
 */
public abstract class BackgroundTask {

    /**
     * Threads are made as needed and reused when idle. As daemons, they do not keep the process
     * alive.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundTask");
        thread.setDaemon(true);
        return thread;
    });

    public BackgroundTask() {
        final Handler main = new Handler(Looper.getMainLooper());
        // The post lets a subclass's constructor finish before onPreExecute runs.
        main.post(() -> {
            onPreExecute();
            WORKERS.execute(() -> {
                doInBackground();
                // Posted only after doInBackground returns, so an exception thrown there leaves
                // onPostExecute uncalled.
                main.post(this::onPostExecute);
            });
        });
    }

    public void onPreExecute() {
    }

    protected abstract void doInBackground();

    public void onPostExecute() {
    }
}
