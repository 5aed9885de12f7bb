package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the two servers the app talks to, which cannot be had here: the app server behind
 * the SDK (paths under /mobile/v3/) and the engagement API (every other path). It listens on this
 * machine, keeps its state in memory and does the real work: accounts, sessions, PINs, profiles,
 * trips, points, purchases and contest signups. The engagement catalogue (contests, rewards,
 * avatars, config) starts from engagement-data.json beside this file.
 *
 * It serves the pictures under /storage/ too (see picture).
 *
 * What a device or a mailbox would hand over comes through calls of its own: pinFor (the PIN mail)
 * and recordDrive (a drive the phone's sensors recorded).
 */
public class StandInServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final HttpServer server;
    private final Random random = new Random();
    final JsonObject data;

    /** A drives account at the app server. */
    static class Account {
        String accountId;
        JsonObject profile = new JsonObject();
        String authCode;
        boolean authenticatedBefore;
        List<JsonObject> trips = new ArrayList<>();
        List<String> invited = new ArrayList<>();
        List<String> friends = new ArrayList<>();
        String invitation = UUID.randomUUID().toString().substring(0, 8);
        double rewardBalance;
        JsonArray vehicles = new JsonArray();
        JsonArray plans = new JsonArray();
        JsonArray tags = new JsonArray();
    }

    /** A user of the engagement API, linked to a drives account. */
    static class User {
        JsonObject user = new JsonObject();
        String sessionToken;
        String accountId;
        String pin;
        int wrongPins;
        List<JsonObject> trips = new ArrayList<>();
        List<JsonObject> rewards = new ArrayList<>();
        List<String> groups = new ArrayList<>();
    }

    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<Integer, User> users = new HashMap<>();
    private int nextUserId = 1;

    public StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("engagement-data.json")) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    private static StandInServer shared;
    private com.sun.net.httpserver.Headers lastEngagementHeaders;

    /** A header of the last request the engagement API received. */
    public synchronized String lastEngagementHeader(String name) {
        return lastEngagementHeaders != null ? lastEngagementHeaders.getFirst(name) : null;
    }

    /** The one server of this process, listening on the port the app's settings name. */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = new StandInServer(8089);
            shared.start();
        }
        return shared;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The PIN last mailed to the email, or null. */
    public synchronized String pinFor(String email) {
        User user = userByEmail(email);
        return user != null ? user.pin : null;
    }

    /**
     * A drive recorded on the user's phone, handed to the server as the device would upload it.
     * Returns its drive id.
     */
    public synchronized String recordDrive(String email, long startMillis, long durationMillis, double distanceKm,
                                           float speeding, float brake, float turn, float phoneMotion, float accel) {
        Account account = accountByEmail(email);
        JsonObject trip = new JsonObject();
        String driveId = UUID.randomUUID().toString();
        trip.addProperty("drive_id", driveId);
        trip.addProperty("trip_state", "COMPLETE");
        trip.addProperty("tag_only", false);
        trip.add("start", waypoint(startMillis));
        trip.add("end", waypoint(startMillis + durationMillis));
        trip.addProperty("tz", "UTC");
        trip.addProperty("distance_mapmatched_km", distanceKm);
        trip.addProperty("stop_reason", "AUTOMATIC");
        trip.addProperty("star_rating", (speeding + brake + turn + phoneMotion + accel) / 5);
        trip.addProperty("star_rating_speeding", speeding);
        trip.addProperty("star_rating_brake", brake);
        trip.addProperty("star_rating_turn", turn);
        trip.addProperty("star_rating_phone_motion", phoneMotion);
        trip.addProperty("star_rating_accel", accel);
        trip.addProperty("classification_label", "DRIVER");
        account.trips.add(trip);
        return driveId;
    }

    /** The engagement user with this email, as the server holds it. */
    public synchronized JsonObject engagementUser(String email) {
        User user = userByEmail(email);
        return user != null ? user.user.deepCopy() : null;
    }

    /** A hardware tag the user paired with the phone, as the device reports it. */
    public synchronized void pairTag(String email, String macAddress) {
        JsonObject tag = new JsonObject();
        tag.addProperty("mac_address", macAddress);
        tag.addProperty("state", "CONNECTED");
        tag.add("last_seen", waypoint(System.currentTimeMillis()).get("ts"));
        accountByEmail(email).tags.add(tag);
    }

    /**
     * A vehicle of the user with the mileage plan bought for it, as the insurer's systems would
     * record them; the reward balance is what the user's driving has earned.
     */
    public synchronized void addVehicle(String email, int shortVehicleId, String nickname, double purchasedKm,
                                        double usedKm, String expirationDate, double rewardBalance) {
        Account account = accountByEmail(email);
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("short_vehicle_id", shortVehicleId);
        vehicle.addProperty("nickname", nickname);
        account.vehicles.add(vehicle);
        JsonObject plan = new JsonObject();
        plan.addProperty("short_vehicle_id", shortVehicleId);
        plan.addProperty("mileage_expiration_date", expirationDate);
        plan.addProperty("distance_km_purchased", purchasedKm);
        plan.addProperty("distance_km_used_youth", usedKm);
        plan.addProperty("distance_km_last_purchased", purchasedKm);
        account.plans.add(plan);
        account.rewardBalance = rewardBalance;
    }

    /** The invitation link a user shares with friends. */
    public synchronized String invitationOf(String email) {
        return "https://app.example/invite?invitation=" + accountByEmail(email).invitation;
    }

    /** How many friends the account has. */
    public synchronized int friendsOf(String email) {
        return accountByEmail(email).friends.size();
    }

    /** The emails the account has invited. */
    public synchronized List<String> invited(String email) {
        return new ArrayList<>(accountByEmail(email).invited);
    }

    /** How many trips the engagement API holds for the user. */
    public synchronized int engagementTrips(String email) {
        User user = userByEmail(email);
        return user != null ? user.trips.size() : 0;
    }

    /** The app server profile of this email. */
    public synchronized JsonObject profile(String email) {
        Account account = accountByEmail(email);
        return account != null ? account.profile.deepCopy() : null;
    }

    private static JsonObject waypoint(long millis) {
        JsonObject w = new JsonObject();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        w.addProperty("ts", f.format(new java.util.Date(millis)));
        return w;
    }

    // ---- plumbing

    static class Reply {
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (method.equals("GET") && path.startsWith("/storage/")) {
                picture(exchange, path);
                return;
            }
            JsonObject body = null;
            if (!method.equals("GET")) {
                JsonElement parsed = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonElement.class);
                body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            }
            synchronized (this) {
                if (!path.startsWith("/mobile/v3/")) {
                    lastEngagementHeaders = exchange.getRequestHeaders();
                }
                reply = path.startsWith("/mobile/v3/")
                        ? appServer(method, path.substring("/mobile/v3/".length()), body, exchange)
                        : EngagementRoutes.route(this, method, path, body, exchange);
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, new JsonObject());
        }
        byte[] bytes = reply.body == null ? new byte[0] : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The file host behind engagement_storage_url: any path is a small PNG of one solid circle in
     * a colour taken from the path, so that two items look different.
     */
    private static void picture(HttpExchange exchange, String path) throws IOException {
        int size = 48;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        int colour = 0xFF000000 | (path.hashCode() & 0xFFFFFF);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int dx = 2 * x + 1 - size, dy = 2 * y + 1 - size;
                if (dx * dx + dy * dy <= size * size) image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    // ---- the app server

    private static Reply appError(int http, int code, String message, String... conflictFields) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", code);
        error.addProperty("error_message", message);
        if (conflictFields.length > 0) {
            JsonObject info = new JsonObject();
            JsonArray fields = new JsonArray();
            for (String f : conflictFields) fields.add(f);
            info.add("conflict_fields", fields);
            error.add("error_info", info);
        }
        return new Reply(http, error);
    }

    private Reply appServer(String method, String path, JsonObject body, HttpExchange exchange) {
        if (method.equals("POST") && path.equals("authenticate_pin")) {
            Account account = accounts.get(str(body, "account_id"));
            if (account == null || account.authCode == null || !account.authCode.equals(str(body, "auth_code"))) {
                return appError(401, 6, "invalid credentials");
            }
            account.authCode = null;
            JsonObject reply = session(account);
            reply.addProperty("first_authentication", !account.authenticatedBefore);
            account.authenticatedBefore = true;
            return new Reply(200, reply);
        }
        if (method.equals("POST") && path.equals("preregister")) {
            Reply conflict = conflicts(body, null);
            return conflict != null ? conflict : new Reply(200, new JsonObject());
        }
        if (method.equals("POST") && path.equals("register")) {
            Reply conflict = conflicts(body, null);
            if (conflict != null) return conflict;
            Account account = createAccount(body);
            account.authenticatedBefore = true;
            return new Reply(200, session(account));
        }
        Account account = accounts.get(sessions.get(exchange.getRequestHeaders().getFirst("X-Cmt-Session-id")));
        if (account == null) {
            return appError(401, 8, "not authenticated");
        }
        switch (method + " " + path) {
            case "GET profile":
                return new Reply(200, account.profile);
            case "PUT profile": {
                Reply conflict = conflicts(body, account);
                if (conflict != null) return conflict;
                for (String key : new String[]{"username", "email", "zip", "mobile", "city", "group_id"}) {
                    if (body.has(key) && !body.get(key).isJsonNull()) account.profile.add(key, body.get(key));
                }
                return new Reply(200, account.profile);
            }
            case "GET user_summary": {
                JsonObject summary = new JsonObject();
                summary.addProperty("score", score(account));
                return new Reply(200, summary);
            }
            case "GET trips": {
                JsonObject list = new JsonObject();
                JsonArray trips = new JsonArray();
                for (JsonObject t : account.trips) trips.add(t);
                list.add("trips", trips);
                return new Reply(200, list);
            }
            case "GET tag_summaries": {
                JsonObject summaries = new JsonObject();
                summaries.add("tags", account.tags);
                return new Reply(200, summaries);
            }
            case "GET client_config": {
                JsonObject reply = new JsonObject();
                reply.add("settings", data.get("client_config"));
                return new Reply(200, reply);
            }
            case "GET leaderboards":
                return new Reply(200, leaderboards(account));
            case "GET reward_balance": {
                JsonObject balance = new JsonObject();
                balance.addProperty("balance", account.rewardBalance);
                return new Reply(200, balance);
            }
            case "GET vehicles": {
                JsonObject reply = new JsonObject();
                reply.add("vehicles", account.vehicles);
                return new Reply(200, reply);
            }
            case "GET mileage_plans": {
                JsonObject reply = new JsonObject();
                reply.add("plans", account.plans);
                return new Reply(200, reply);
            }
            case "GET get_badges":
                return new Reply(200, badges(account));
            case "POST invite_friends": {
                JsonArray invitees = body.has("invitees") ? body.getAsJsonArray("invitees") : new JsonArray();
                if (invitees.size() == 0) return appError(400, 7, "no invitees");
                for (JsonElement e : invitees) account.invited.add(str(e.getAsJsonObject(), "email"));
                return new Reply(200, new JsonObject());
            }
            case "POST accept_friend_invite": {
                for (Account inviter : accounts.values()) {
                    if (inviter != account && inviter.invitation.equals(str(body, "invitation"))) {
                        inviter.friends.add(account.accountId);
                        account.friends.add(inviter.accountId);
                        return new Reply(200, new JsonObject());
                    }
                }
                return appError(404, 9, "unknown invitation");
            }
            default:
                return appError(404, 9, "not found");
        }
    }

    /** A 409 naming the fields another account already holds, or null. */
    private Reply conflicts(JsonObject body, Account self) {
        List<String> fields = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a == self) continue;
            for (String key : new String[]{"username", "email"}) {
                String value = str(body, key);
                if (value != null && value.equalsIgnoreCase(str(a.profile, key)) && !fields.contains(key)) {
                    fields.add(key);
                }
            }
        }
        return fields.isEmpty() ? null : appError(409, 1, "conflict", fields.toArray(new String[0]));
    }

    Account createAccount(JsonObject fields) {
        Account account = new Account();
        account.accountId = String.valueOf(100000 + accounts.size() + 1);
        for (String key : new String[]{"username", "email", "zip", "mobile", "city", "group_id"}) {
            if (fields.has(key) && !fields.get(key).isJsonNull()) account.profile.add(key, fields.get(key));
        }
        accounts.put(account.accountId, account);
        return account;
    }

    /** A one-time code with which the account signs in at the app server. */
    String issueAuthCode(Account account) {
        account.authCode = UUID.randomUUID().toString();
        return account.authCode;
    }

    private JsonObject session(Account account) {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, account.accountId);
        JsonObject reply = new JsonObject();
        reply.addProperty("session_id", sessionId);
        reply.add("profile", account.profile);
        return reply;
    }

    /** The average star rating of the account's trips, 0 without trips. */
    private static float score(Account account) {
        float sum = 0;
        for (JsonObject t : account.trips) sum += t.get("star_rating").getAsFloat();
        return account.trips.isEmpty() ? 0 : sum / account.trips.size();
    }

    /** Overall, friends (with the user) and the user's contest group, best score first. */
    private JsonObject leaderboards(Account account) {
        JsonArray categories = new JsonArray();
        List<Account> friends = new ArrayList<>();
        List<Account> group = new ArrayList<>();
        String groupId = str(account.profile, "group_id");
        for (Account a : accounts.values()) {
            if (a == account || account.friends.contains(a.accountId)) friends.add(a);
            if (groupId != null && groupId.equals(str(a.profile, "group_id"))) group.add(a);
        }
        categories.add(board("overall", new ArrayList<>(accounts.values())));
        categories.add(board("friends", friends));
        if (groupId != null) categories.add(board("contest", group));
        JsonObject reply = new JsonObject();
        reply.add("categories", categories);
        return reply;
    }

    private static JsonObject board(String label, List<Account> members) {
        members.sort((a, b) -> Float.compare(score(b), score(a)));
        JsonArray entries = new JsonArray();
        for (int i = 0; i < members.size(); i++) {
            JsonObject e = new JsonObject();
            e.addProperty("rank", i + 1);
            e.addProperty("username", str(members.get(i).profile, "username"));
            e.addProperty("score", score(members.get(i)));
            entries.add(e);
        }
        JsonObject category = new JsonObject();
        category.addProperty("nav_label", label);
        category.add("entries", entries);
        return category;
    }

    private JsonObject badges(Account account) {
        JsonArray badges = new JsonArray();
        badges.add(badge("First drive", "Record your first drive", Math.min(100, account.trips.size() * 100)));
        badges.add(badge("Ten drives", "Record ten drives", Math.min(100, account.trips.size() * 10)));
        badges.add(badge("Friendly", "Invite a friend", account.invited.isEmpty() ? 0 : 100));
        JsonObject reply = new JsonObject();
        reply.add("badges", badges);
        return reply;
    }

    private static JsonObject badge(String title, String text, int progress) {
        JsonObject b = new JsonObject();
        b.addProperty("title", title);
        b.addProperty("text", text);
        b.addProperty("summary", progress + "%");
        b.addProperty("progress", progress);
        return b;
    }

    Account accountByEmail(String email) {
        for (Account a : accounts.values()) {
            if (email.equalsIgnoreCase(str(a.profile, "email"))) return a;
        }
        return null;
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (email.equalsIgnoreCase(str(u.user, "email"))) return u;
        }
        return null;
    }

    User newUser() {
        User user = new User();
        int id = nextUserId++;
        user.user.addProperty("userid", id);
        users.put(id, user);
        return user;
    }

    String newPin() {
        return String.format(java.util.Locale.US, "%04d", random.nextInt(10000));
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
