/*
 * Stand-in backend (not part of the app): the state of the stand-in API server (StubServer).
 * The catalogue, coin shop, events and settings come from stubs/server/data.json; users, sessions,
 * coins, purchases, bookmarks, reading history and check-ins are made and changed as the app calls
 * the server. Everything is in memory and lives as long as the server.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class StubState {

    /** yyyy-MM-dd HH:mm:ss in UTC, the date form of every answer. */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public final JSONObject data;
    public final List<JSONObject> products = new ArrayList<>();
    public final Map<String, User> usersByUuid = new HashMap<>();
    public final Map<Long, User> usersById = new HashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    /** Play purchase tokens a test has declared as paid (sku by token); nothing else is accepted. */
    public final Map<String, String> paidPurchases = new HashMap<>();
    /** Purchase tokens already credited, so a token counts once. */
    public final Set<String> usedPurchases = new HashSet<>();
    private final AtomicLong ids = new AtomicLong(1000);
    /** Shifts the server clock, for tests of time-dependent answers (milliseconds). */
    public volatile long clockOffsetMillis = 0;

    public static final class User {
        public long id;
        public String serial;
        public String uuid;
        public String loginType = "DI";
        public String email = "";
        public String password = "";
        public int authStatus = 0;
        public String nickname = "";
        public String pushActivated = "Y";
        public String pushToken = "";
        public int giftCoin;
        public int buyCoin;
        public long createdAt;
        public boolean transferred;
        /** product id -> bookmarked at */
        public final Map<Long, Long> bookmarks = new LinkedHashMap<>();
        /** product id -> last read episode id, in reading order */
        public final Map<Long, Long> lastRead = new LinkedHashMap<>();
        /** product id -> last read at */
        public final Map<Long, Long> lastReadAt = new HashMap<>();
        public final Set<Long> readEpisodes = new HashSet<>();
        public final Set<Long> ownedEpisodes = new HashSet<>();
        /** Episodes pre-ordered with coins (paid, not yet released to the user). */
        public final Set<Long> preOrderedEpisodes = new HashSet<>();
        /** Pack item codes the user bought (each once). */
        public final Set<String> boughtPackItems = new HashSet<>();
        /** Time tickets (time-saving items) the user holds, from the packs bought. */
        public int timeSaving;
        /** product id -> time tickets used on the product's wait-free charge since its ticket was last used */
        public final Map<Long, Integer> timeSavingUsed = new HashMap<>();
        public final Set<Long> hiddenProducts = new HashSet<>();
        public final Set<Long> likedEpisodes = new HashSet<>();
        /** product id -> time the wait-free ticket was last used */
        public final Map<Long, Long> waitFreeUsedAt = new HashMap<>();
        /** yyyy-MM-dd (UTC) of check-ins, in order */
        public final List<String> checkIns = new ArrayList<>();
        public final List<JSONObject> pendingGifts = new ArrayList<>();
        /** Gift distribution ids (the welcome coin) the user has used. */
        public final Set<Long> usedGifts = new HashSet<>();
        public final List<JSONObject> notifications = new ArrayList<>();
        public final Set<String> bingoChecked = new HashSet<>();
        public boolean bingoStarted;
        /** gachapon id -> coins the one draw gave */
        public final Map<String, Integer> gachaDraws = new HashMap<>();
        /** gachapon id -> time of the user's one draw */
        public final Map<String, Long> gachaDrawnAt = new HashMap<>();
        /** Shares the app reported (GET /api/share), as "share_type:id", in order. */
        public final List<String> shares = new ArrayList<>();
        public long lastBuyAt;
        /** Coins bought in the week buyWeek (StubState.week), for the weekly coin mission. */
        public int weekBuyCoin;
        public String buyWeek = "";

        public int coins() {
            return giftCoin + buyCoin;
        }
    }

    public static final class Session {
        public final String token;
        public final User user;
        public final long createdAt;

        Session(String token, User user, long createdAt) {
            this.token = token;
            this.user = user;
            this.createdAt = createdAt;
        }
    }

    private StubState(JSONObject data) throws JSONException {
        this.data = data;
        JSONArray list = data.optJSONArray("products");
        for (int i = 0; list != null && i < list.length(); i++) {
            products.add(list.getJSONObject(i));
        }
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject j = users.getJSONObject(i);
            User u = createUser(j.getString("uuid"));
            u.email = j.optString("email", "");
            u.password = j.optString("password", "");
            u.loginType = j.optString("login_type", u.email.isEmpty() ? "DI" : "EM");
            u.authStatus = u.email.isEmpty() ? 0 : 1;
            u.nickname = j.optString("nickname", u.nickname);
            u.buyCoin = j.optInt("buy_coin", u.buyCoin);
            u.giftCoin = j.optInt("gift_coin", u.giftCoin);
            JSONArray marks = j.optJSONArray("bookmarks");
            for (int k = 0; marks != null && k < marks.length(); k++) {
                u.bookmarks.put(marks.getLong(k), now());
            }
            JSONArray owned = j.optJSONArray("owned_episodes");
            for (int k = 0; owned != null && k < owned.length(); k++) {
                u.ownedEpisodes.add(owned.getLong(k));
            }
            u.timeSaving = j.optInt("time_saving_amount", u.timeSaving);
            JSONObject waitFree = j.optJSONObject("wait_free_used_minutes_ago");
            for (java.util.Iterator<String> k = waitFree == null ? null : waitFree.keys(); k != null && k.hasNext(); ) {
                String pid = k.next();
                u.waitFreeUsedAt.put(Long.parseLong(pid), now() - waitFree.getLong(pid) * 60_000L);
            }
            JSONArray read = j.optJSONArray("read_episodes");
            for (int k = 0; read != null && k < read.length(); k++) {
                long eid = read.getLong(k);
                u.readEpisodes.add(eid);
                u.lastRead.remove(productOfEpisode(eid));
                u.lastRead.put(productOfEpisode(eid), eid);
                u.lastReadAt.put(productOfEpisode(eid), now());
            }
        }
    }

    public static StubState load(File file) throws IOException {
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new StubState(new JSONObject(text));
        } catch (JSONException e) {
            throw new IOException("bad data file " + file + ": " + e.getMessage(), e);
        }
    }

    public long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    public static String format(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    public static long parse(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(text).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    public String day(long millis) {
        return format(millis).substring(0, 10);
    }

    /** The week (UTC, US weeks) of a time, e.g. 2026-W51. */
    public String week(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("YYYY-'W'ww", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    // ---- users and sessions ----

    public synchronized User findUser(String uuid) {
        return uuid == null ? null : usersByUuid.get(uuid);
    }

    public synchronized User createUser(String uuid) {
        JSONObject defaults = data.optJSONObject("new_user");
        User u = new User();
        u.id = ids.incrementAndGet();
        u.serial = String.format(Locale.US, "U%08d", u.id);
        u.uuid = uuid;
        u.createdAt = now();
        if (defaults != null) {
            u.giftCoin = defaults.optInt("gift_coin", 0);
            u.buyCoin = defaults.optInt("buy_coin", 0);
            u.pushActivated = defaults.optString("push_activate", "Y");
            u.nickname = defaults.optString("nickname", "");
        }
        usersByUuid.put(uuid, u);
        usersById.put(u.id, u);
        return u;
    }

    public synchronized User findUserByEmail(String email) {
        for (User u : usersById.values()) {
            if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    public synchronized Session newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Session s = new Session(token, user, now());
        sessions.put(token, s);
        return s;
    }

    /** Session hours from the data file (24 by default). */
    public long sessionMillis() {
        return data.optLong("session_hours", 24) * 3600_000L;
    }

    public synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** For tests: marks a Play purchase token as paid for the given store item. */
    public synchronized void addPaidPurchase(String purchaseToken, String storeItemId) {
        paidPurchases.put(purchaseToken, storeItemId);
    }

    public long newId() {
        return ids.incrementAndGet();
    }

    // ---- catalogue ----

    public JSONObject product(long productId) {
        for (JSONObject p : products) {
            if (p.optLong("product_id") == productId) {
                return p;
            }
        }
        JSONArray soon = data.optJSONArray("coming_soon");
        for (int i = 0; soon != null && i < soon.length(); i++) {
            JSONObject p = soon.optJSONObject(i);
            if (p != null && p.optLong("product_id") == productId) {
                return p;
            }
        }
        return null;
    }

    public static long episodeId(long productId, int number) {
        return productId * 1000 + number;
    }

    public static long productOfEpisode(long episodeId) {
        return episodeId / 1000;
    }

    public static int numberOfEpisode(long episodeId) {
        return (int) (episodeId % 1000);
    }

    public int episodeCount(JSONObject product) {
        return product.optInt("episodes", 0);
    }

    public boolean isFree(JSONObject product, int number) {
        return number <= product.optInt("free_episodes", 0);
    }

    public boolean isWaitFree(JSONObject product) {
        return "M".equals(product.optString("bm_type2"));
    }

    /** True when the user's wait-free ticket for the product has charged again. */
    public boolean waitFreeCharged(User user, JSONObject product) {
        if (!isWaitFree(product) || user == null) {
            return false;
        }
        Long used = user.waitFreeUsedAt.get(product.optLong("product_id"));
        return used == null || now() - used >= product.optLong("waitfree_period", 24) * 3600_000L;
    }

    public long waitFreeRemainMillis(User user, JSONObject product) {
        if (!isWaitFree(product) || user == null) {
            return 0;
        }
        Long used = user.waitFreeUsedAt.get(product.optLong("product_id"));
        if (used == null) {
            return 0;
        }
        return Math.max(0, used + product.optLong("waitfree_period", 24) * 3600_000L - now());
    }
}
