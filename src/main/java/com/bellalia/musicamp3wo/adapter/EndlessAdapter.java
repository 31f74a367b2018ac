/*
 * Shows search results as rows with a title, uploader line, playback count and a round cover
 * picture, and loads each cover from its URL on a background task. getView decides per position
 * whether to inflate a new row or hand back the recycled one, using the static descargados map and
 * the position stored in each row's ViewHolder. The ViewHolder also carries the cover URL and the
 * decoded bitmap between the background download and the UI-thread update.
 */
package com.bellalia.musicamp3wo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.entity.SongEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EndlessAdapter extends ArrayAdapter<SongEntity> {

    /**
     * Marks each position whose row has been built at least once; it is static, so every adapter
     * shares it, and the constructor replaces it so a new adapter starts with no positions marked.
     */
    public static Map<Integer, Boolean> descargados = new HashMap<>();

    private List<SongEntity> itemList;

    private Context ctx;

    Typeface customFont;

    public EndlessAdapter(Context ctx, int resource, List<SongEntity> itemList) {

        super(ctx, resource, itemList);

        this.itemList = itemList;
        this.ctx=ctx;
        this.customFont = Typeface.createFromAsset(this.ctx.getAssets(), "roboto.ttf");
        descargados = new HashMap<Integer, Boolean>();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The recycled view is returned untouched only when this position was built before and the
        // view's holder still belongs to this same position.
        View rowView = convertView;
        boolean buildRow=false;

        // Build the row if this position was never built or there is no view of this position
        // to reuse
        if (!descargados.containsKey(position)) {
            // A position seen for the first time is always built fresh, even if a recycled view is
            // offered.
            buildRow = true;
        } else {
            // Example: position 5 was built earlier, but the list hands back the view last used
            // for position 12; its holder position is 12, not 5, so the row for 5 is inflated
            // again.
            if (convertView==null || !(convertView.getTag() instanceof ViewHolder)
                    || ((ViewHolder) convertView.getTag()).position != position) {
                buildRow=true;
            }
        }

        if (buildRow) {

            LayoutInflater inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated every time a build is needed; the recycled convertView is
            // never refilled.
            rowView = inflater.inflate(R.layout.row_search_result, null);

            SongEntity song = itemList.get(position);

            // A null entry still yields an inflated row and is still marked as built, but it gets
            // no tag and no cover download.
            if (song != null) {

                ViewHolder holder = new ViewHolder();

                holder.imageView = (CircleImageView) rowView
                        .findViewById(R.id.FilaImagen);
                // The placeholder shows until the background download finishes, and stays if it
                // fails.
                holder.imageView.setImageResource(R.drawable.music2);

                holder.tvTitle = (TextView) rowView
                        .findViewById(R.id.tvTituloFilaResultado);

                holder.tvArtist = (TextView) rowView
                    .findViewById(R.id.tvArtista);

                holder.tvPlaybacks = (TextView) rowView
                        .findViewById(R.id.tvPlaybacks);

                holder.tvTitle.setTypeface(customFont);
                holder.tvTitle.setText(song.getSongTitle());

                holder.tvArtist.setTypeface(customFont);
                holder.tvArtist.setText(ctx.getString(R.string.uploadedBy) + " " + song.getSongArtist());

                holder.tvPlaybacks.setTypeface(customFont);
                holder.tvPlaybacks.setText(song.getSongPlaybacks());

                holder.urlCover = song.getSongCover();
                // Stored so a later getView can tell whether this view still shows this position.
                holder.position = position;

                rowView.setTag(holder);

                // Each built row starts its own download, so a position rebuilt after recycling
                // downloads its cover again.
                new DownloadAsyncTask().execute(holder);

            }

            // Marked after the row is built, so later calls can reuse a view whose holder matches
            // this position.
            descargados.put(position, true);

        }

        return rowView;

    }

    /**
     * Fetches the cover on a background thread and puts it on the row on the UI thread; the same
     * holder object is passed in and returned.
     */
    private class DownloadAsyncTask extends AsyncTask<ViewHolder, Void, ViewHolder> {
        @Override
        protected ViewHolder doInBackground(ViewHolder... params) {

            ViewHolder holder = params[0];

            try {

                Log.e("debug", "Downloading Image " + holder.urlCover);

                URL url = new URL(holder.urlCover);
                try (InputStream in = url.openStream()) {
                    // decodeStream can also give null for data it cannot decode, which
                    // onPostExecute treats the same as a failed download.
                    holder.bitmap = BitmapFactory.decodeStream(in);
                }

            } catch (IOException e) {

                Log.e("error", "Downloading Image Failed");

                // A null bitmap signals onPostExecute to show the placeholder instead.
                holder.bitmap = null;

            }

            return holder;

        }

        @Override
        protected void onPostExecute(ViewHolder result) {

            if (result.bitmap == null) {

                result.imageView.setImageResource(R.drawable.music2);

            } else {

                result.imageView.setImageBitmap(result.bitmap);

            }

        }
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public SongEntity getItem(int position) {
        return  itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the entity's hashCode, so it depends on how SongEntity defines that
        // method.
        return itemList.get(position).hashCode();
    }

    /**
     * Holds the row's views and data; position ties a row view to the list position it was built
     * for.
     */
    static class ViewHolder {
        public CircleImageView imageView;
        public TextView tvTitle;
        public TextView tvArtist;
        public TextView tvPlaybacks;
        public String urlCover;
        public Bitmap bitmap;
        public int position;
    }

}
