// Stand-in for the game's rank server (a game's server, not rebuilt): a small HTTP server on
// 127.0.0.1 that answers RankService's request from the users JSON file it is started with.
// Usage: new RankServer(usersFile, port).start(), with the system property okey.rankServer set to
// http://127.0.0.1:port before the app starts.
package rankserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrilio.okey.model.User;
import com.obrilio.okey.retrofit.responses.GetUsersRankListResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankServer {
    private final Path usersFile;
    private final int port;
    private HttpServer server;

    public RankServer(Path usersFile, int port) {
        this.usersFile = usersFile;
        this.port = port;
    }

    public RankServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/okey-rank/getUsersRankList", this::answer);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String uid = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("uid=")) {
                    uid = URLDecoder.decode(pair.substring(4), "UTF-8");
                }
            }
        }
        byte[] body = new Gson().toJson(rankList(readUsers(), uid)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private List<User> readUsers() throws IOException {
        try (Reader reader = Files.newBufferedReader(usersFile, StandardCharsets.UTF_8)) {
            List<User> users = new Gson().fromJson(reader, new TypeToken<List<User>>() {
            }.getType());
            return users == null ? new ArrayList<User>() : users;
        }
    }

    /**
     * The top ten by score; when the caller ranks below them, the ten above the caller, the
     * caller and the ten below follow, so the caller's row is the 21st, as LeaderboardsAdapter
     * numbers them. index is the caller's rank, or 0 when the caller is unknown.
     */
    static GetUsersRankListResponse rankList(List<User> users, String uid) {
        List<User> ordered = new ArrayList<>(users);
        Collections.sort(ordered, new Comparator<User>() {
            @Override
            public int compare(User first, User second) {
                return Long.compare(second.score, first.score);
            }
        });
        GetUsersRankListResponse response = new GetUsersRankListResponse();
        response.userList = new ArrayList<>(ordered.subList(0, Math.min(10, ordered.size())));
        for (int i = 0; i < ordered.size(); i++) {
            if (ordered.get(i).userId != null && ordered.get(i).userId.equals(uid)) {
                response.index = i + 1;
            }
        }
        if (response.index > 10) {
            int caller = response.index - 1;
            response.userList.addAll(ordered.subList(caller - 10, Math.min(ordered.size(), caller + 11)));
        }
        return response;
    }
}
