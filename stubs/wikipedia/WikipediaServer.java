// Sostituto dell'API di Wikipedia in italiano (it.wikipedia.org/w/api.php), che da qui non si raggiunge:
// un piccolo server HTTP su 127.0.0.1 che risponde alle due query dell'app da un elenco di titoli,
// uno per riga; l'id di una pagina è il suo numero di riga.
package wikipedia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WikipediaServer {

    /** Avvia il server con i titoli del file e ne restituisce la porta */
    public static int start(File titlesFile) throws IOException {
        List<String> titles = Files.readAllLines(titlesFile.toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/w/api.php", exchange -> answer(exchange, titles));
        server.start();
        return server.getAddress().getPort();
    }

    private static void answer(HttpExchange exchange, List<String> titles) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = param.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        String id = params.get("pageids");
        String page;
        if (id != null) {
            // action=query&prop=info&inprop=url&pageids=ID
            String title = titles.get(Integer.parseInt(id) - 1);
            String url = "https://it.wikipedia.org/wiki/" + URLEncoder.encode(title.replace(' ', '_'), "UTF-8");
            page = "{\"pageid\":" + id + ",\"title\":" + JSONObject.quote(title) + ",\"fullurl\":" + JSONObject.quote(url) + "}";
        } else {
            // action=query&titles=T: l'id della pagina, o -1 se non c'è
            String title = params.get("titles");
            // Only an exact line match is found, unlike the real API, which first normalizes the
            // title, e.g. underscores to spaces and an initial capital.
            int line = titles.indexOf(title) + 1;
            id = line > 0 ? String.valueOf(line) : "-1";
            page = "{" + (line > 0 ? "\"pageid\":" + id : "\"missing\":\"\"") + ",\"title\":" + JSONObject.quote(title) + "}";
        }
        byte[] body = ("{\"query\":{\"pages\":{\"" + id + "\":" + page + "}}}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
