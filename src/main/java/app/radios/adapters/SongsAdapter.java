/*
 * Shows the saved song history kept in the activity settings, one row per song with cover, radio
 * name, title and a link that deletes the song. The list starts empty and is filled only when
 * reloadSongs() reads the history again, which also happens after every delete. Each delete also
 * updates the menu bar's history count from the saved-songs store.
 */
package app.radios.adapters;

import app.res.LayoutIds;
import res.MipmapIds;
import app.res.ViewIds;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.radios.radiolib.objet.ChansonITunes;
import com.worldradios.chine.MainActivity;

import java.util.ArrayList;
import java.util.List;

import common.NetworkUtils;

public class SongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced, not copied into, on each reloadSongs call; starts empty so no rows show until the
     * first reload.
     */
    List songs = new ArrayList();
    MainActivity activity;

    public SongsAdapter(MainActivity activity) {
        this.activity = activity;
    }

    public void reloadSongs() {
        // Reads the history afresh and rebinds every row, with no diff against the old list.
        songs = activity.settings.getHistory();
        notifyDataSetChanged();
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        TextView radioNameView;
        TextView titleView;
        ImageView coverView;
        TextView linkView;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            radioNameView = itemView.findViewById(ViewIds.radioNameView);
            titleView = itemView.findViewById(ViewIds.bodyText);
            coverView = itemView.findViewById(ViewIds.songCoverView);

            linkView = itemView.findViewById(ViewIds.linkView);
            // The existing paint flags are kept and the underline bit is ORed in.
            linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            titleView.setTypeface(activity.settings.getTitleTypeface());
            radioNameView.setTypeface(activity.settings.getTextTypeface());
        }

        public void bind(ChansonITunes song) {
            try {
                // With no image URL the placeholder icon is shown. With a URL, the image is
                // fetched only when the network is available; otherwise the placeholder shows too.
                if (song.IMAGE.isEmpty())
                    coverView.setImageResource(MipmapIds.ic_radio_2);
                else {
                    if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext()))
                        Glide.with(activity.getApplicationContext())
                                .load(song.IMAGE)
                                .j()
                                .d()
                                .placeholder(MipmapIds.ic_radio_2)
                                .into(coverView); // view destination du cover
                    else
                        coverView.setImageResource(MipmapIds.ic_radio_2);
                }

                radioNameView.setText(song.radioCourante);

                // When TITRE is empty the row shows titreCourant instead.
                if (song.TITRE.equals(""))
                    titleView.setText(song.titreCourant);
                else
                    titleView.setText(song.TITRE);

                linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The song is removed by its TITRE, then the whole list is reread from the
                        // history and the menu bar count set to the number of remaining saved
                        // songs.
                        activity.settings.savedSongs.remove(song.TITRE);
                        reloadSongs();
                        activity.menuBar.setHistoryCount(activity.settings.savedSongs.getAll().size());
                    }
                });
            } catch (Exception ex) {
                // An exception from any field is printed, and the row keeps whatever the earlier
                // steps set, possibly from the previous song bound to this recycled holder.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            ChansonITunes song = (ChansonITunes) songs.get(position);
            int viewType = holder.getItemViewType();
            // getItemViewType is not overridden, so every row is type 0 and the holder is a
            // SongViewHolder.
            if (viewType == 0) {
                ((SongViewHolder) holder).bind(song);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_song, parent, false);
        return new SongsAdapter.SongViewHolder(view);
    }
}
