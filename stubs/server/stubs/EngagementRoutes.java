package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StandInServer.Reply;
import stubs.StandInServer.User;

import static stubs.StandInServer.str;

/**
 * The engagement API's routes of the stand-in server (see StandInServer). Errors are EngagementError
 * bodies: {"code": ..., "message": ...}.
 */
class EngagementRoutes {
    private static final Pattern USER_PATH = Pattern.compile("/users/(\\d+)/(.*)");
    private static final String[] HEADERS = {"x-api-key", "x-cmt-api-key", "x-cmt-version"};

    static Reply error(int http, String code) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", code.toLowerCase().replace('_', ' '));
        return new Reply(http, error);
    }

    static Reply route(StandInServer s, String method, String path, JsonObject body, HttpExchange exchange) {
        for (String header : HEADERS) {
            String value = exchange.getRequestHeaders().getFirst(header);
            if (value == null || value.isEmpty()) return error(403, "API_KEY_REQUIRED");
        }
        String deviceId = exchange.getRequestHeaders().getFirst("x-cmt-deviceid");
        if (deviceId == null || deviceId.isEmpty()) return error(400, "DEVICE_ID_REQUIRED");
        String route = method + " " + path;
        switch (route) {
            case "POST /users/register/":
                return register(s, body);
            case "POST /users/validate/":
                return validate(s, body);
            case "POST /users/reauthenticate/": {
                User user = s.userByEmail(String.valueOf(str(body, "email")));
                if (user == null) return error(404, "EMAIL_DOES_NOT_EXIST");
                user.pin = s.newPin();
                user.wrongPins = 0;
                JsonObject reply = new JsonObject();
                reply.addProperty("success", true);
                reply.addProperty("message", "PIN sent");
                return new Reply(200, reply);
            }
            case "GET /contests/": {
                JsonObject reply = new JsonObject();
                reply.add("contest_image_base", s.data.get("contest_image_base"));
                reply.add("contests", s.data.get("contests"));
                return new Reply(200, reply);
            }
            case "GET /rewards/":
                return new Reply(200, s.data.get("rewards"));
            case "GET /rewards/avatars/":
                return new Reply(200, s.data.get("avatars"));
            case "GET /config/consumerappconfig/":
                return new Reply(200, s.data.get("config"));
            default:
        }
        Matcher m = USER_PATH.matcher(path);
        Matcher signup = Pattern.compile("/contests/signup/(\\d+)/").matcher(path);
        if (!m.matches() && !signup.matches()) return error(404, "NOT_FOUND");
        User user = s.users.get(Integer.valueOf(m.matches() ? m.group(1) : signup.group(1)));
        String token = exchange.getRequestHeaders().getFirst("X-Cmt-Session-token");
        if (token == null || token.isEmpty()) return error(401, "SESSION_TOKEN_REQUIRED");
        if (user == null || !token.equals(user.sessionToken)) return error(401, "INVALID_SESSION_TOKEN");
        if (signup.matches()) {
            return signUp(s, user, body);
        }
        String rest = m.group(2);
        if (route.startsWith("GET") && rest.isEmpty()) return new Reply(200, user.user);
        if (route.startsWith("PUT") && rest.isEmpty()) {
            for (String key : body.keySet()) {
                // A null clears the field, as picking the default frame or background does.
                if (key.equals("userid")) continue;
                if (body.get(key).isJsonNull()) user.user.remove(key);
                else user.user.add(key, body.get(key));
            }
            // An item picked by id brings its image with it.
            String[][] pictures = {{"avatarid", "avatarurl"}, {"borderid", "borderurl"}, {"backgroundid", "backgroundurl"}};
            for (String[] picture : pictures) {
                JsonObject item = body.has(picture[0]) && !body.get(picture[0]).isJsonNull() ? item(s, body.get(picture[0]).getAsInt()) : null;
                if (item != null) user.user.add(picture[1], item.get("imageurl"));
            }
            return new Reply(200, user.user);
        }
        if (rest.equals("rewards/")) {
            return method.equals("GET") ? new Reply(200, array(user.rewards)) : purchase(s, user, body);
        }
        if (rest.equals("trips/")) {
            return method.equals("GET") ? new Reply(200, array(user.trips)) : uploadTrip(user, body);
        }
        Matcher trip = Pattern.compile("trips/([^/]+)/(points/)?").matcher(rest);
        if (trip.matches()) {
            JsonObject t = findTrip(user, trip.group(1));
            if (t == null) return error(404, "NOT_FOUND");
            if (trip.group(2) == null) return new Reply(200, t);
            if (t.get("collected").getAsBoolean()) return error(400, "TRIP_ALREADY_COLLECTED");
            t.addProperty("collected", true);
            int points = t.get("collectedpoints").getAsInt();
            addPoints(user.user, "currentpoints", points);
            addPoints(user.user, "totalearned", points);
            return new Reply(200, t);
        }
        return error(404, "NOT_FOUND");
    }

    private static Reply register(StandInServer s, JsonObject body) {
        String email = str(body, "email");
        String username = str(body, "username");
        if (email == null || email.isEmpty()) return error(400, "EMAIL_REQUIRED");
        if (username == null || username.isEmpty()) return error(400, "USERNAME_REQUIRED");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error(400, "INVALID_EMAIL_FORMAT");
        if (username.length() > 20) return error(400, "USERNAME_TOO_LONG");
        if (s.userByEmail(email) != null) return error(409, "EMAIL_EXISTS");
        for (User u : s.users.values()) {
            if (username.equalsIgnoreCase(str(u.user, "username"))) return error(409, "USERNAME_EXISTS");
        }
        if (s.accountByEmail(email) != null) return error(409, "EMAIL_EXISTS_IN_DRIVES");
        String zip = str(body, "zipcode");
        if (zip != null && !zip.matches("\\d{5}")) return error(400, "INVALID_ZIP_CODE");
        String mobile = str(body, "mobile");
        if (mobile != null && !mobile.matches("1?\\d{10}")) return error(400, "MOBILE_NUMBER_NOT_VALID");
        String groupId = str(body, "group_id");
        if (groupId != null && contest(s, groupId) == null) return error(404, "NOT_FOUND");

        JsonObject fields = new JsonObject();
        fields.addProperty("email", email);
        fields.addProperty("username", username);
        fields.addProperty("zip", zip);
        fields.addProperty("mobile", mobile);
        fields.addProperty("city", str(body, "city"));
        fields.addProperty("group_id", groupId);
        StandInServer.Account account = s.createAccount(fields);
        User user = s.newUser();
        user.accountId = account.accountId;
        if (groupId != null) user.groups.add(groupId);
        user.user.addProperty("email", email);
        user.user.addProperty("username", username);
        user.user.addProperty("currentpoints", 0);
        user.user.addProperty("totalearned", 0);
        user.user.addProperty("completedrewardsintro", false);
        // Until an avatar is picked the user shows the default one.
        user.user.addProperty("avatarurl", "avatars/default.png");
        return authReply(s, user);
    }

    private static Reply validate(StandInServer s, JsonObject body) {
        User user = s.userByEmail(String.valueOf(str(body, "email")));
        if (user == null) return error(404, "EMAIL_DOES_NOT_EXIST");
        if (user.pin == null) return error(400, "MUST_REAUTHENTICATE");
        if (user.wrongPins >= 3) return error(429, "MAX_PIN_CODE_ATTEMPTS");
        if (!user.pin.equals(str(body, "pin_code"))) {
            user.wrongPins++;
            return error(400, "INVALID_PIN_CODE");
        }
        user.pin = null;
        return authReply(s, user);
    }

    private static Reply authReply(StandInServer s, User user) {
        user.sessionToken = java.util.UUID.randomUUID().toString();
        JsonObject reply = new JsonObject();
        reply.add("user", user.user);
        reply.addProperty("session_token", user.sessionToken);
        reply.addProperty("drives_auth_code", s.issueAuthCode(s.accounts.get(user.accountId)));
        reply.addProperty("drives_account_id", user.accountId);
        return new Reply(200, reply);
    }

    /** Records the user's group for the contest, on the user and on the app server's profile. */
    private static Reply signUp(StandInServer s, User user, JsonObject body) {
        String groupId = str(body, "group_id");
        if (groupId == null) {
            JsonObject uber = sponsorContest(s, "uber");
            groupId = uber != null ? str(uber, "group_id") : null;
        }
        if (groupId == null || contest(s, groupId) == null) return error(404, "NOT_FOUND");
        if (user.groups.contains(groupId)) return error(409, "USER_ALREADY_IN_CONTEST");
        user.groups.add(groupId);
        s.accounts.get(user.accountId).profile.addProperty("group_id", groupId);
        JsonObject reply = new JsonObject();
        reply.addProperty("group_id", groupId);
        return new Reply(200, reply);
    }

    /** The catalogue item (reward or avatar) with this id, or null. */
    private static JsonObject item(StandInServer s, int rewardId) {
        for (String list : new String[]{"rewards", "avatars"}) {
            for (JsonElement e : s.data.getAsJsonArray(list)) {
                if (e.getAsJsonObject().get("rewardid").getAsInt() == rewardId) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Reply purchase(StandInServer s, User user, JsonObject body) {
        JsonObject item = item(s, body.get("rewardid").getAsInt());
        if (item == null) return error(404, "NOT_FOUND");
        for (JsonObject owned : user.rewards) {
            if (owned.get("rewardid").equals(item.get("rewardid"))) return error(400, "ALREADY_PURCHASED");
        }
        int price = item.get("price").getAsInt();
        if (user.user.get("currentpoints").getAsInt() < price) return error(402, "INSUFFICIENT_POINTS");
        addPoints(user.user, "currentpoints", -price);
        user.rewards.add(item);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "purchased");
        return new Reply(200, reply);
    }

    private static Reply uploadTrip(User user, JsonObject trip) {
        if (findTrip(user, str(trip, "tripid")) != null) {
            return new Reply(208, new JsonObject());
        }
        int base = trip.get("basepoints").getAsInt();
        int minutes = trip.get("drivetime").getAsInt();
        JsonArray steps = new JsonArray();
        boolean tooShort = minutes < 2;
        if (tooShort) {
            steps.add(step("Too short to score", 0));
        } else {
            steps.add(step("Safe driving", base));
            steps.add(step("Time on the road", minutes));
        }
        trip.addProperty("istooshort", tooShort);
        trip.add("steps", steps);
        trip.addProperty("collectedpoints", tooShort ? 0 : base + minutes);
        trip.addProperty("collected", false);
        user.trips.add(trip);
        return new Reply(201, trip);
    }

    private static JsonObject step(String title, int points) {
        JsonObject step = new JsonObject();
        step.addProperty("title", title);
        step.addProperty("points", points);
        return step;
    }

    private static JsonObject findTrip(User user, String driveId) {
        for (JsonObject t : user.trips) {
            if (driveId != null && driveId.equals(str(t, "tripid"))) return t;
        }
        return null;
    }

    private static JsonObject contest(StandInServer s, String groupId) {
        for (JsonElement e : s.data.getAsJsonArray("contests")) {
            if (groupId.equalsIgnoreCase(str(e.getAsJsonObject(), "group_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject sponsorContest(StandInServer s, String sponsor) {
        for (JsonElement e : s.data.getAsJsonArray("contests")) {
            if (sponsor.equalsIgnoreCase(str(e.getAsJsonObject(), "sponsor_code"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static void addPoints(JsonObject user, String key, int points) {
        int now = user.has(key) && !user.get(key).isJsonNull() ? user.get(key).getAsInt() : 0;
        user.addProperty(key, now + points);
    }

    private static JsonArray array(java.util.List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }
}
