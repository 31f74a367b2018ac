// Stand-in for the servers the app talks to, which are out of reach here: its control-panel host,
// SoundCloud's API, Goear's search site and the cover and stream hosts. One HTTP server on
// 127.0.0.1 answers for all of them from the catalogue in stubs/; start() points the JVM's
// http.proxyHost and http.proxyPort at it, so the app's real http URLs reach it unchanged.
package stubserver;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance reads the panel text, the catalogue rows and the cover bytes once from dir, and
 * start() must run before any request. handle reads controlPanel afresh on every request, so a
 * caller can rewrite it between requests.
 */
public class StubServer {

    /**
     * The only SoundCloud client id that the API accepts.
     */
    public static final String CLIENT_ID = "a1b2c3d4";

    /**
     * Body served at the control panel's URL.
     */
    public String controlPanel;
    /**
     * Each row is one tab-separated catalogue line. Index 0 is the numeric id, 1 the title, 2 the
     * uploader, 3 the play count, and 4 is "yes" when the song has artwork. tracksJson reads all
     * five fields.
     */
    private final List<String[]> catalogue = new ArrayList<>();
    private final byte[] cover;
    private HttpServer server;

    public StubServer(File dir) throws IOException {
        controlPanel = new String(Files.readAllBytes(new File(dir, "controlpanel.json").toPath()), StandardCharsets.UTF_8);
        // Files.readAllLines reads the file as UTF-8.
        for (String line : Files.readAllLines(new File(dir, "catalogue.tsv").toPath())) {
            catalogue.add(line.split("\t"));
        }
        cover = Files.readAllBytes(new File(dir, "cover.png").toPath());
    }

    public void start() throws IOException {
        // Port 0 lets the system pick a free port; start then reads the chosen port back for the
        // proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        // Only the http properties are set, so URLs of that scheme go through the proxy and https
        // ones do not.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        // A request made through a proxy carries the absolute URL, so the URI keeps the original
        // host. A request with no host gets "null" here and can match only the path-based
        // branches.
        String host = String.valueOf(uri.getHost());
        String path = uri.getPath();
        Map<String, String> query = new LinkedHashMap<>();
        // A missing query becomes "null" and yields a single key with an empty value. Only values
        // are decoded: "q=50%25+%26+%245" gives q "50% & $5". A repeated key keeps its last value.
        for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        if ((host + path).equals("panel.bellalia.com/musicamp3wo/controlpanel.json")) {
            send(exchange, 200, "application/json", controlPanel.getBytes(StandardCharsets.UTF_8));
        } else if (host.equals("api.soundcloud.com") && !CLIENT_ID.equals(query.get("client_id"))) {
            send(exchange, 401, "application/json", "{\"errors\":[{\"error_message\":\"401 - Unauthorized\"}]}".getBytes());
        } else if (host.equals("api.soundcloud.com") && path.equals("/tracks.json")) {
            // With no offset or limit the first 50 matches are returned.
            List<String[]> songs = page(find(query.get("q")), query.getOrDefault("offset", "0"), query.getOrDefault("limit", "50"));
            send(exchange, 200, "application/json", tracksJson(songs).getBytes(StandardCharsets.UTF_8));
        } else if (host.equals("www.goear.com") && path.startsWith("/search/")) {
            // /search/WORDS/PAGE, 20 songs a page from page 1, which is also the page when none is given
            String[] words = (uri.getRawPath().substring(8) + "/1").split("/");
            // "/search/lucia-beats/3" becomes "lucia-beats/3/1", so words[1] is "3" and the offset
            // is (3 - 1) * 20 = 40. Without a page number, words[1] is the appended "1" and the
            // offset is 0.
            String offset = String.valueOf((Integer.parseInt(words[1]) - 1) * 20);
            // Hyphens stand for spaces in the path, so "lucia-beats" searches for "lucia beats".
            List<String[]> songs = page(find(URLDecoder.decode(words[0], "UTF-8").replace('-', ' ')), offset, "20");
            send(exchange, 200, "text/html", goearPage(songs).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/stream") || path.startsWith("/action/sound/get/")) {
            send(exchange, 200, "audio/wav", silence());
        } else if (host.equals("i1.sndcdn.com")) {
            // Any path on this host gets the same cover image.
            send(exchange, 200, "image/png", cover);
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes());
        }
    }

    /**
     * The songs whose title or uploader holds the text, ignoring case; all of them for no text.
     */
    private List<String[]> find(String text) {
        List<String[]> songs = new ArrayList<>();
        for (String[] song : catalogue) {
            // Null text becomes "", which every title contains, so all songs match. "  LUCIA " is
            // trimmed and lowercased to "lucia".
            String t = text == null ? "" : text.trim().toLowerCase();
            if (song[1].toLowerCase().contains(t) || song[2].toLowerCase().contains(t)) {
                songs.add(song);
            }
        }
        return songs;
    }

    /**
     * The songs from offset on, limit of them at most.
     */
    private static List<String[]> page(List<String[]> songs, String offset, String limit) {
        // The offset is clamped to the list size, so an offset past the end gives an empty page.
        // With 2 songs and offset 50, from is 2 and subList(2, 2) is empty.
        int from = Math.min(Integer.parseInt(offset), songs.size());
        return songs.subList(from, Math.min(from + Integer.parseInt(limit), songs.size()));
    }

    private String tracksJson(List<String[]> songs) {
        List<Map<String, Object>> tracks = new ArrayList<>();
        for (String[] song : songs) {
            Map<String, Object> track = new LinkedHashMap<>();
            track.put("id", Long.parseLong(song[0]));
            track.put("title", song[1]);
            track.put("user", Map.of("username", song[2]));
            track.put("playback_count", Long.parseLong(song[3]));
            // The artwork URL points at i1.sndcdn.com, which the handler answers with the cover.
            track.put("artwork_url", song[4].equals("yes") ? "http://i1.sndcdn.com/artworks-" + song[0] + ".png" : null);
            track.put("stream_url", "http://api.soundcloud.com/tracks/" + song[0] + "/stream");
            tracks.add(track);
        }
        // serializeNulls keeps "artwork_url": null in the output rather than dropping the key.
        return new GsonBuilder().serializeNulls().create().toJson(tracks);
    }

    private String goearPage(List<String[]> songs) {
        StringBuilder page = new StringBuilder("<html><body><ul>");
        for (String[] song : songs) {
            // The class names and the play link path are what the Goear branch of the app's parser
            // reads. The play link is answered by the stream branch.
            page.append("<li class=\"board_item\"><img src=\"http://i1.sndcdn.com/artworks-").append(song[0])
                    .append(".png\"><a class=\"song_title\" href=\"http://www.goear.com/listen/").append(song[0]).append("\">")
                    .append(song[1]).append("</a><span class=\"band_name\">").append(song[2])
                    .append("</span><span class=\"plays\">").append(song[3])
                    .append("</span><a class=\"play\" href=\"http://www.goear.com/action/sound/get/").append(song[0])
                    .append("\">play</a></li>");
        }
        return page.append("</ul></body></html>").toString();
    }

    /**
     * One second of silence as an 8 kHz, 8-bit mono WAV file.
     */
    private static byte[] silence() {
        // 44 bytes of header followed by 8000 one-byte samples.
        byte[] wav = new byte[44 + 8000];
        // 0x80 is the midpoint of unsigned 8-bit PCM, that is, silence.
        Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        String header = "RIFF\0\0\0\0WAVEfmt \20\0\0\0\1\0\1\0\100\37\0\0\100\37\0\0\1\0\10\0data";
        // The header string covers bytes 0 to 39. Bytes 40 to 43 stay zero from the new array
        // until they are set below. Each char is below 256, so the byte cast keeps its value.
        for (int i = 0; i < header.length(); i++) {
            wav[i] = (byte) header.charAt(i);
        }
        wav[4] = (byte) 0x44; wav[5] = 0x1f; // 8036: the bytes after this field
        wav[40] = (byte) 0x40; wav[41] = 0x1f; // 8000 bytes of samples
        return wav;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of 0 would make HttpServer send the body chunked; only an empty controlPanel
        // gives an empty body here.
        exchange.sendResponseHeaders(code, body.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
