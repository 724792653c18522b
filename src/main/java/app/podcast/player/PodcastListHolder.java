/*
 * Shows a pull-to-refresh list backed by a RadioAdapter, built with the activity's settings, list
 * ad configuration and several views. Pull-to-refresh and reload() both call
 * adapter.refreshData(). Podcast taps go to activity.openPodcast, and the radio and data-loaded
 * callbacks do nothing here.
 */
package app.podcast.player;

import app.res.R;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.radios.adapters.RadioAdapter;

import com.radios.radiolib.objet.Podcast;
import com.radios.radiolib.objet.UneRadio;
import com.worldradios.chine.MainActivity;
import com.worldradios.objet.JsonData;

import common.BaseHolder;

public class PodcastListHolder extends BaseHolder {
    MainActivity
            activity;

    SwipeRefreshLayout
            refreshLayout;

    RecyclerView
            podcastList;

    public RadioAdapter adapter;

    public PodcastListHolder(View v, MainActivity activity) {
        super(v);
        this.activity = activity;

        podcastList = v.findViewById(R.id.post_list);
        refreshLayout = v.findViewById(R.id.refresh_layout);

        adapter = new RadioAdapter(
                activity,
                activity.settings,
                activity.settings.getListAdConfig(),
                activity.getString(R.string.mes_podcasts),
                activity.getString(R.string.radios),
                refreshLayout,
                v.findViewById(R.id.webFavoriteProgress),
                activity.findViewById(R.id.hmsg_layout),
                podcastList,
                v.findViewById(R.id.histo_delete),
                true
        );

        // The fourth color repeats the third, so the spinner cycles through three distinct colors.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_green_light);

        refreshLayout.setOnRefreshListener(() -> onRefresh());

        podcastList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        podcastList.setLayoutManager(layoutManager);

        // pull-to-refresh is only enabled while the list is scrolled to the top
        podcastList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no children the value is 0, so an empty list keeps refresh enabled. A first
                // child at top -12 (partly scrolled off) disables it.
                int topRowVerticalPosition =
                        recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        adapter.setListener(new RadioAdapter.RadioListener() {

            @Override
            public void onPodcastClicked(Podcast p) {
                // Only podcast clicks are handled; radio clicks, long clicks and data-loaded
                // events are ignored.
                activity.openPodcast(p);
            }

            @Override
            public void onDataLoaded(JsonData jsonData) {

            }

            @Override
            public void onRadioClicked(UneRadio r) {

            }

            @Override
            public void onRadioLongClicked(UneRadio r) {

            }
        });

        // The first load happens in the constructor. Pull-to-refresh and reload() both end in
        // adapter.refreshData().
        reload();
    }

    private void onRefresh() {
        adapter.refreshData();
    }

    /**
     * Public entry point for other code; it does the same as a pull-to-refresh, without going
     * through the SwipeRefreshLayout listener.
     */
    public void reload() {
        adapter.refreshData();
    }

}
