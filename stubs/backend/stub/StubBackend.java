// Stand-in for the app's own servers, which can't be had: one small HTTP server on 127.0.0.1:80
// that answers every path the app calls, from state kept in memory and seeded from stubs/seed.json.
// stubs/hosts points the app's fixed host names here. Tests start it with StubBackend.fresh().
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubBackend {

    /** Notifications per group of getFormattedNotifications. */
    static final int GROUP_SIZE = 2;

    private static StubBackend instance;

    private final JSONArray alarmTypes;
    private final Map<String, JSONObject> players = new LinkedHashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<JSONObject> news = new ArrayList<>();
    private final List<League> leagues = new ArrayList<>();

    public static class User {
        public String email, password, firstName, surname, address, city, mobile, sessionKey, token;
        public int id;
        public boolean paid, pauseEmails, pickemFirst;
        public Set<String> tracked = new LinkedHashSet<>();
        public Set<Integer> alarms = new LinkedHashSet<>();
    }

    public static class League {
        public String key, mobileId, owner, name, host, teamName, teamId, leagueId, url;
        public Map<String, List<String>> teams = new LinkedHashMap<>();
        public boolean listedOnHub = true, listedOnMobile = true;
    }

    /**
     * Starts the server on the first call in this JVM and puts its state back to the seed on every
     * call, so each test begins from the same data.
     */
    public static synchronized StubBackend fresh() throws IOException, JSONException {
        if (instance == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", exchange -> instance.handle(exchange));
            server.start();
        }
        instance = new StubBackend(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
        return instance;
    }

    /** A test's own call: marks the user as a paying subscriber. */
    public synchronized void markPaid(String email) {
        user(email).paid = true;
    }

    public synchronized User user(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    public synchronized League league(String key) {
        for (League l : leagues) {
            if (l.key.equals(key)) {
                return l;
            }
        }
        return null;
    }

    StubBackend(String seedJson) throws JSONException {
        JSONObject seed = new JSONObject(seedJson);
        alarmTypes = seed.getJSONArray("alarmTypes");
        JSONArray p = seed.getJSONArray("players");
        for (int i = 0; i < p.length(); i++) {
            players.put(p.getJSONObject(i).getString("id"), p.getJSONObject(i));
        }
        JSONArray u = seed.getJSONArray("users");
        for (int i = 0; i < u.length(); i++) {
            JSONObject o = u.getJSONObject(i);
            User user = newUser(o.getString("email"), o.getString("password"), o.getString("firstName"), o.getString("surname"));
            user.address = o.getString("address");
            user.city = o.getString("city");
            user.mobile = o.getString("mobile");
            user.sessionKey = o.getString("sessionKey");
            user.pauseEmails = o.getBoolean("pauseEmails");
            JSONArray t = o.getJSONArray("tracked");
            for (int j = 0; j < t.length(); j++) {
                user.tracked.add(t.getString(j));
            }
            JSONArray a = o.getJSONArray("alarms");
            for (int j = 0; j < a.length(); j++) {
                user.alarms.add(a.getInt(j));
            }
        }
        JSONArray n = seed.getJSONArray("news");
        for (int i = 0; i < n.length(); i++) {
            news.add(n.getJSONObject(i));
        }
        JSONArray l = seed.getJSONArray("leagues");
        for (int i = 0; i < l.length(); i++) {
            JSONObject o = l.getJSONObject(i);
            League league = new League();
            league.key = o.getString("key");
            league.mobileId = o.getString("mobileId");
            league.owner = o.getString("owner");
            league.name = o.getString("name");
            league.host = o.getString("host");
            league.teamName = o.getString("teamName");
            league.teamId = o.getString("teamId");
            league.leagueId = o.getString("leagueId");
            league.url = o.getString("url");
            JSONObject teams = o.getJSONObject("teams");
            for (Iterator<String> it = teams.keys(); it.hasNext(); ) {
                String team = it.next();
                List<String> roster = new ArrayList<>();
                for (int j = 0; j < teams.getJSONArray(team).length(); j++) {
                    roster.add(teams.getJSONArray(team).getString(j));
                }
                league.teams.put(team, roster);
            }
            leagues.add(league);
        }
    }

    private User newUser(String email, String password, String firstName, String surname) {
        User user = new User();
        user.id = users.size() + 1;
        user.email = email;
        user.password = password;
        user.firstName = firstName;
        user.surname = surname;
        user.address = user.city = user.mobile = "null";
        user.sessionKey = UUID.randomUUID().toString();
        users.add(user);
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> q = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String type = "application/json";
        String body;
        try {
            synchronized (this) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                if (path.startsWith("/api/")) {
                    type = "text/xml";
                    body = xml(name, q);
                    if (body == null) {
                        status = 404;
                        body = "<error>not found</error>";
                    }
                } else if (path.equals("/mobile-api/leagues")) {
                    body = mobileLeagues(q).toString();
                } else if (path.startsWith("/mobile-api/")) {
                    body = json(name, q).toString();
                } else {
                    status = 404;
                    type = "text/html";
                    body = "<html><body>" + path + "</body></html>";
                }
            }
        } catch (JSONException e) {
            status = 500;
            body = "{\"Code\":500,\"Message\":\"" + e.getMessage().replace("\"", "'") + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    private static String get(Map<String, List<String>> q, String key) {
        List<String> v = q.get(key);
        return v == null ? "" : v.get(0);
    }

    private static JSONObject answer(int code, String message) throws JSONException {
        JSONObject o = new JSONObject().put("Code", code);
        return message == null ? o : o.put("Message", message);
    }

    /** The user whose email and password the call carries, or null. */
    private User auth(Map<String, List<String>> q) {
        User u = user(get(q, "email"));
        return u != null && u.password.equals(get(q, "password")) ? u : null;
    }

    private JSONObject json(String name, Map<String, List<String>> q) throws JSONException {
        switch (name) {
            case "register":
                return register(q);
            case "forgotPassword": {
                User u = user(get(q, "email"));
                return u == null ? answer(404, "No account uses that email address.")
                        : answer(200, "Instructions to reset your password were sent to " + u.email + ".");
            }
            case "edit":
                return edit(q);
            default:
                break;
        }
        User u = auth(q);
        if (u == null) {
            return answer(401, "Invalid email or password.");
        }
        switch (name) {
            case "login":
                if (!get(q, "token").isEmpty()) {
                    u.token = get(q, "token");
                }
                return answer(200, null).put("ID", String.valueOf(u.id)).put("SessionKey", u.sessionKey)
                        .put("DateSubscribed", u.paid ? "2026-01-01 00:00:00" : "null");
            case "getFormattedNotifications":
                return notifications(u, Integer.parseInt(get(q, "group")));
            case "allplayers": {
                JSONObject mlb = new JSONObject();
                for (JSONObject p : players.values()) {
                    mlb.put(p.getString("id"), new JSONObject().put("ID", p.getString("id")).put("League", "MLB")
                            .put("Sport", "mlb").put("FirstName", p.getString("first")).put("Surname", p.getString("last"))
                            .put("Team", p.getString("team")).put("Position", p.getString("pos"))
                            .put("StatsPosition", p.getString("stats")).put("Active", p.getString("active"))
                            .put("Injured", p.getString("injured")).put("InjuryDetail", p.getString("injury")));
                }
                return answer(200, null).put("Players", new JSONObject().put("MLB", mlb));
            }
            case "players": {
                Map<String, String> tracked = tracked(u);
                if (tracked.isEmpty()) {
                    return answer(200, null).put("Players", "You are not tracking any players yet.");
                }
                JSONObject list = new JSONObject();
                for (Map.Entry<String, String> e : tracked.entrySet()) {
                    JSONObject p = players.get(e.getKey());
                    list.put(e.getKey(), new JSONObject().put("Label", fullName(p))
                            .put("League", e.getValue()));
                }
                return answer(200, null).put("Players", list);
            }
            case "updateMyPlayerList": {
                String id = get(q, "player");
                if (!players.containsKey(id)) {
                    return answer(404, "No such player.");
                }
                String label = fullName(players.get(id));
                if (get(q, "action").equals("add")) {
                    u.tracked.add(id);
                    return answer(200, label + " was added to your players.");
                }
                if (!u.tracked.remove(id)) {
                    return answer(400, label + " is not one of your hand-picked players.");
                }
                return answer(200, label + " was removed from your players.");
            }
            case "account":
                return answer(200, null).put("Email", u.email).put("FirstName", u.firstName).put("Surname", u.surname)
                        .put("Address", u.address).put("City", u.city).put("Mobile", u.mobile);
            case "getSettings": {
                JSONObject alarms = new JSONObject();
                for (int i = 0; i < alarmTypes.length(); i++) {
                    int id = alarmTypes.getJSONObject(i).getInt("id");
                    alarms.put(String.valueOf(i), new JSONObject().put("AlarmID", id)
                            .put("AlarmType", alarmTypes.getJSONObject(i).getString("type"))
                            .put("Subscribed", u.alarms.contains(id)));
                }
                return answer(200, null).put("PauseEmails", u.pauseEmails).put("Alarms", alarms);
            }
            case "setSettings":
                u.pauseEmails = get(q, "pause_emails").equals("1");
                u.alarms.clear();
                for (String id : q.getOrDefault("alarms[]", new ArrayList<>())) {
                    u.alarms.add(Integer.parseInt(id));
                }
                return answer(200, "Your settings were saved.");
            case "updatePickemfirst":
                u.pickemFirst = true;
                return answer(200, null);
            case "removeLeague": {
                for (League l : leagues) {
                    if (l.owner.equalsIgnoreCase(u.email) && l.mobileId.equals(get(q, "league")) && l.listedOnMobile) {
                        l.listedOnMobile = false;
                        return answer(200, "The league was removed.");
                    }
                }
                return answer(404, "No such league.");
            }
            default:
                return answer(404, "Unknown call " + name + ".");
        }
    }

    private JSONObject register(Map<String, List<String>> q) throws JSONException {
        String email = get(q, "email");
        if (email.isEmpty() || get(q, "password").isEmpty() || get(q, "firstname").isEmpty() || get(q, "surname").isEmpty()) {
            return answer(400, "All fields are required.");
        }
        if (user(email) != null) {
            return answer(409, "An account already uses " + email + ".");
        }
        if (!get(q, "password").equals(get(q, "confirmedpassword"))) {
            return answer(400, "The passwords do not match.");
        }
        User u = newUser(email, get(q, "password"), get(q, "firstname"), get(q, "surname"));
        return answer(200, null).put("ID", String.valueOf(u.id));
    }

    private JSONObject edit(Map<String, List<String>> q) throws JSONException {
        User u = null;
        for (User candidate : users) {
            if (candidate.sessionKey.equals(get(q, "sessionkey"))) {
                u = candidate;
            }
        }
        if (u == null) {
            return answer(401, "Your session has expired. Please log in again.");
        }
        String email = get(q, "email");
        User owner = user(email);
        if (owner != null && owner != u) {
            return answer(409, "An account already uses " + email + ".");
        }
        if (get(q, "password").isEmpty() || !get(q, "password").equals(get(q, "confirmedpassword"))) {
            return answer(400, "The passwords do not match.");
        }
        u.email = email;
        u.password = get(q, "password");
        u.firstName = get(q, "firstname");
        u.surname = get(q, "surname");
        u.address = get(q, "address").isEmpty() ? "null" : get(q, "address");
        u.city = get(q, "city").isEmpty() ? "null" : get(q, "city");
        u.mobile = get(q, "mobile").isEmpty() ? "null" : get(q, "mobile");
        return answer(200, null).put("ID", String.valueOf(u.id)).put("SessionKey", u.sessionKey);
    }

    /** Player id to league: FA for hand-picked players, else the synced league they came with. */
    private Map<String, String> tracked(User u) {
        Map<String, String> tracked = new LinkedHashMap<>();
        for (String id : u.tracked) {
            tracked.put(id, "FA");
        }
        for (League l : leagues) {
            if (l.owner.equalsIgnoreCase(u.email) && l.listedOnMobile) {
                for (String id : l.teams.get(l.teamName)) {
                    tracked.putIfAbsent(id, l.name);
                }
            }
        }
        return tracked;
    }

    /** News of the user's players, one notification per time stamp, newest first, paged by group. */
    private JSONObject notifications(User u, int group) throws JSONException {
        Set<String> tracked = tracked(u).keySet();
        TreeMap<String, List<JSONObject>> byDate = new TreeMap<>();
        for (JSONObject n : news) {
            if (tracked.contains(n.getString("player"))) {
                byDate.computeIfAbsent(n.getString("date"), d -> new ArrayList<>()).add(n);
            }
        }
        List<String> dates = new ArrayList<>(byDate.descendingKeySet());
        int from = (group - 1) * GROUP_SIZE;
        if (group < 1 || from >= dates.size()) {
            return answer(200, "No notifications");
        }
        JSONObject days = new JSONObject();
        for (String date : dates.subList(from, Math.min(from + GROUP_SIZE, dates.size()))) {
            JSONArray lines = new JSONArray();
            for (JSONObject n : byDate.get(date)) {
                JSONObject p = players.get(n.getString("player"));
                lines.put(new JSONObject().put("ApiMessage", n.getString("message")).put("Message", n.getString("message"))
                        .put("PlayerID", p.getString("id")).put("PlayerName", fullName(p))
                        .put("Summary", n.getString("message")).put("Advice", n.getString("advice")));
            }
            String day = date.substring(0, 10);
            if (!days.has(day)) {
                days.put(day, new JSONArray());
            }
            days.getJSONArray(day).put(new JSONObject().put("NotificationID", String.valueOf(byDate.get(date).get(0).getInt("id")))
                    .put("Date", date).put("Read", 0).put("Players", lines));
        }
        return answer(200, null).put("Notifications", days);
    }

    private JSONObject mobileLeagues(Map<String, List<String>> q) throws JSONException {
        User u = auth(q);
        JSONObject list = new JSONObject();
        for (League l : leagues) {
            if (u != null && l.owner.equalsIgnoreCase(u.email) && l.listedOnMobile) {
                list.put(l.mobileId, l.teamName);
            }
        }
        return list;
    }

    /** The XML calls; null where the league is unknown. */
    private String xml(String name, Map<String, List<String>> q) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        if (name.equals("getUserLeaguesXML")) {
            sb.append("<leagues>");
            for (League l : leagues) {
                if (l.owner.equalsIgnoreCase(get(q, "email")) && l.listedOnHub) {
                    sb.append("<league sport=\"mlb\" host=\"").append(esc(l.host)).append("\" name=\"").append(esc(l.name))
                            .append("\" teamName=\"").append(esc(l.teamName)).append("\" url=\"").append(esc(l.url))
                            .append("\" key=\"").append(esc(l.key)).append("\" teamId=\"").append(esc(l.teamId))
                            .append("\" leagueId=\"").append(esc(l.leagueId)).append("\"/>");
                }
            }
            return sb.append("</leagues>").toString();
        }
        League league = league(get(q, "key"));
        if (league == null || !league.listedOnHub) {
            return null;
        }
        if (name.equals("deleteLeagueXML")) {
            league.listedOnHub = false;
            return sb.append("<result>deleted</result>").toString();
        }
        if (!name.equals("getLeagueRostersXML")) {
            return null;
        }
        sb.append("<rosters>");
        for (Map.Entry<String, List<String>> team : league.teams.entrySet()) {
            sb.append("<team name=\"").append(esc(team.getKey())).append("\">");
            for (String id : team.getValue()) {
                JSONObject p = players.get(id);
                sb.append("<player fullName=\"").append(esc(fullName(p)))
                        .append("\" rotowireId=\"").append(id).append("\"/>");
            }
            sb.append("</team>");
        }
        return sb.append("</rosters>").toString();
    }

    private static String fullName(JSONObject player) {
        return player.optString("first") + " " + player.optString("last");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
