/*
 * Draws each song of a favourites list as one row, using the layout it is given, which must hold
 * tvTitleFav and tvArtistFav. Both texts use the roboto font, which is loaded once when the
 * adapter is made.
 */
package com.bellalia.musicamp3wo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.entity.SongEntity;

import java.util.List;

/**
 * Shows each favourite's title and artist.
 */
public class FavsArrayAdapter extends ArrayAdapter<SongEntity> {

    private int resource;
    private Typeface customFont;

    public FavsArrayAdapter(Context context, int resource, List<SongEntity> listSong) {
        super(context, resource, listSong);
        this.resource = resource;
        // Loaded once here rather than per row, since getView runs for every row drawn.
        this.customFont = Typeface.createFromAsset(context.getAssets(), "roboto.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row is reused as it is; only a new row is inflated, attached to no parent so
        // the ListView can place it.
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        SongEntity song = getItem(position);
        TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitleFav);
        TextView tvArtist = (TextView) rowView.findViewById(R.id.tvArtistFav);
        tvTitle.setTypeface(customFont);
        tvTitle.setText(song.getSongTitle());
        tvArtist.setTypeface(customFont);
        tvArtist.setText(song.getSongArtist());
        return rowView;
    }
}
