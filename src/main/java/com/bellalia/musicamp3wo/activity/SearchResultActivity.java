/*
 * Searches songs for the "parametros" text from the intent and fills an endless list page by page.
 * busquedaCanciones builds a URL for one of two sources chosen by controlPanelJson.useGoear(),
 * stores it in the url field and starts TareaDescarga. That task fetches the URL with Jsoup off
 * the UI thread, parses it through Util into SongEntity objects and appends them to the list.
 * Reaching the end of the list calls loadData, which bumps page and searches again. Tapping a row
 * sends that song to PlayCloudActivity.
 */
package com.bellalia.musicamp3wo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bellalia.musicamp3wo.R;
import com.bellalia.musicamp3wo.adapter.EndlessAdapter;
import com.bellalia.musicamp3wo.adapter.EndlessListView;
import com.bellalia.musicamp3wo.entity.SongEntity;
import com.bellalia.musicamp3wo.util.Constants;
import com.bellalia.musicamp3wo.util.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SearchResultActivity extends GodActivity implements EndlessListView.EndlessListener {

    private EndlessListView endlessListView;
    Context context;
    String htmlCompleto;
    String parametros;
    ProgressBar progressBar;
    public String url;
    private TareaDescarga tarea;

    /**
     * 1-based page number; busquedaCanciones turns it into a path segment or an offset.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_search_result);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        endlessListView = (EndlessListView) this.findViewById(R.id.el);
        // The adapter starts with the empty list from createItems, and rows arrive only through
        // addNewData in onPostExecute.
        EndlessAdapter adp = new EndlessAdapter(this, R.layout.row_search_result, createItems(page));
        endlessListView.setLoadingView(R.layout.loading_layout);
        endlessListView.setAdapter(adp);
        endlessListView.setListener(this);
        context = getApplicationContext();
        Bundle b = getIntent().getExtras();

        parametros = b.getString("parametros");

        endlessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // The row's SongEntity is wrapped in a one-element list and serialized with
                    // Gson under Constants.JSON_SONGS. A failure is printed, and then no screen
                    // opens.
                    SongEntity songEntity = (SongEntity) endlessListView.getItemAtPosition(position);

                    List<SongEntity> listSongEntity = new ArrayList<>();
                    listSongEntity.add(songEntity);

                    Gson gson = new Gson();
                    String songsEntityJson = gson.toJson(listSongEntity);

                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.JSON_SONGS, songsEntityJson);

                    Intent intent = new Intent(parent.getContext(), PlayCloudActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        busquedaCanciones(parametros);

        if (controlPanelJson != null) {
            createAndShowBanner(controlPanelJson.getBannerType(), controlPanelJson.getBannerId());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens MainActivity and closes this screen; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void busquedaCanciones(String param) {

        try {

            if (controlPanelJson != null && controlPanelJson.useGoear()) {
                url = Constants.GOEAR_URL_SEARCH;
                String busqueda = param.trim().replaceAll(" ", Constants.GOEAR_SPACE);
                // The words are URL-encoded, and the page number follows them
                url += Uri.encode(busqueda) + "/" + page;
            } else {
                url = Constants.URL_BUSQUEDA;
                // With no controlPanelJson, the id placeholder becomes empty and a restart message
                // is shown. The task still runs, but its call to controlPanelJson.useGoear() lands
                // in the catch, and an empty list is added.
                String soundCloudId = controlPanelJson == null ? "" : controlPanelJson.getSoundCloudId();
                if (controlPanelJson == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.errorRestart), Toast.LENGTH_SHORT).show();
                }
                // For the offset in the replace below, page 1 gives 0 and page 3 gives 40.
                url = url.replaceAll("CCCCCCCCC", soundCloudId);
                // The text goes in literally and URL-encoded; each page starts after the 20 songs
                // of the one before.
                url = url.replace("PPPPPPPPP", Uri.encode(param)) + "&offset=" + (page - 1) * 20;
            }


            // A new task is made for each page, since an AsyncTask instance executes only once;
            // tarea keeps only the latest.
            tarea = new TareaDescarga();
            tarea.execute(new URL(url));

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {
        // Asks for the next page of the same query, and whatever comes back is appended to the
        // list.
        page++;
        busquedaCanciones(parametros);
    }

    private List<SongEntity> createItems(int page) {
        // Returns a new empty list whatever page is.
        List<SongEntity> result = new ArrayList<>();

        return result;
    }

    private class TareaDescarga extends AsyncTask<URL, String, List<SongEntity>> {

        @Override
        protected List<SongEntity> doInBackground(URL... params) { //se recibe la url en un objeto URL

            List<SongEntity> songEntityList = new ArrayList<>();

            // Offline, no request is made and an empty list goes to onPostExecute.
            if (Util.isOnline(context)) { //si tiene conexion
                try {

                    // Reads the url field rather than params and sends a POST with the form field
                    // query=Java. It accepts any content type, follows redirects and times out
                    // after 10 s.
                    Document doc = Jsoup.connect(url).data("query", "Java").userAgent("Mozilla").ignoreContentType(true).followRedirects(true).timeout(10000).post();

                    htmlCompleto = doc.html();

                    if (controlPanelJson.useGoear()) {
                        songEntityList = Util.getSongsGoear(htmlCompleto);
                    } else {
                        // The response text sits inside the body of the document Jsoup builds, and
                        // the two splits keep only what lies between "<body>\n" and "</body>\n".
                        // ":null," becomes ":\"\"," so nulls reach the parser as empty strings,
                        // and newlines are removed. A response without those markers throws here,
                        // which yields an empty list.
                        htmlCompleto = htmlCompleto.split("<body>\n")[1];
                        htmlCompleto = htmlCompleto.split("</body>\n")[0];
                        htmlCompleto = htmlCompleto.trim();
                        htmlCompleto = htmlCompleto.replaceAll(":null,", ":\"\",");
                        htmlCompleto = htmlCompleto.replaceAll("\n", "");

                        songEntityList = Util.getSongsSoundCloud(htmlCompleto);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Error al conectar" + e.getMessage());
                }
            }
            return songEntityList;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(String... progreso) {
            super.onProgressUpdate(progreso);
        }

        @Override
        protected void onPostExecute(List<SongEntity> result) {
            super.onPostExecute(result);
            // Runs on the UI thread: hides the first-load spinner and appends the page, even an
            // empty one.
            progressBar.setVisibility(View.GONE);
            endlessListView.addNewData(result);
        }
    }
}
