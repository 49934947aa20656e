/*
 * Stand-in backend (not part of the app): the endpoints of the stand-in API server (StubServer),
 * answering what network.ApiClient and the repositories call. Answers are computed from StubState
 * (users, sessions, coins, purchases, bookmarks, reading history, check-ins) and the data file.
 * JSON answers have the backend's envelope {status, message, data, response_time}; status 0 is
 * success, the other codes are those network.ApiClient.ErrorCode / ResultCode name (520-522 session,
 * 700 transferred user, 800 maintenance, 510 not enough coin, 702 unknown uuid ...).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stubs.server.StubState.Session;
import stubs.server.StubState.User;

public final class StubApi {

    // Status codes of the backend (network.ApiClient.ErrorCode / ResultCode).
    public static final int OK = 0;
    public static final int NOT_EXIST = 502;
    public static final int UNKNOWN_ERROR = 500;
    public static final int PAYMENT_UNKNOWN_ERROR = 506;
    public static final int NOT_ENOUGH_COIN = 510;
    public static final int NOT_ENOUGH_TICKET = 600;
    public static final int TOKEN_EXPIRED = 521;
    public static final int TOKEN_NOT_FOUND = 522;
    public static final int PARAMETER_ERROR = 530;
    public static final int ACCOUNT_EXISTS_ALREADY = 550;
    public static final int ACCOUNT_EMAIL_INVALID = 580;
    public static final int ACCOUNT_EMAIL_REGISTER_REQUIRED = 587;
    public static final int ACCOUNT_PASSWORD_FAILURE = 590;
    public static final int ACCOUNT_PASSWORD_VALIDATION_ERROR = 591;
    public static final int TIME_SAVING_ITEM_NOT_USABLE = 651;
    public static final int TIME_SAVING_ITEM_NOT_ENOUGH = 652;
    public static final int PRE_ORDER_NOT_FOUND_EPISODE = 662;
    public static final int TRANSFERRED_USER = 700;
    public static final int NOT_FOUND_UUID = 702;
    public static final int BOOKMARK_OVERFLOW = 900;
    public static final int MAINTENANCE = 800;

    private final StubState state;
    private final List<Route> routes = new ArrayList<>();
    /** When set, every API answer is this maintenance status with the message (for tests). */
    public volatile String maintenanceMessage;

    // ---- requests and answers ----

    public static final class Call {
        public String method;
        public String host;
        public String path;
        public String rawQuery;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> vars = new HashMap<>();
        public String body = "";
        public User user;

        static Call from(HttpExchange exchange) throws java.io.IOException {
            Call c = new Call();
            c.method = exchange.getRequestMethod();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = exchange.getRequestURI().getHost();
            }
            c.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            c.path = exchange.getRequestURI().getRawPath();
            c.rawQuery = exchange.getRequestURI().getRawQuery();
            decodeForm(c.rawQuery, c.query);
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) {
                    c.headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(out);
            c.body = out.toString(StandardCharsets.UTF_8.name());
            String type = c.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded") && c.body.contains("=")) {
                decodeForm(c.body, c.form);
            }
            c.params.putAll(c.query);
            c.params.putAll(c.form);
            return c;
        }

        static void decodeForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            String v = vars.get(name);
            return v != null ? v : params.get(name);
        }

        public String param(String name, String fallback) {
            String v = param(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public long longParam(String name, long fallback) {
            try {
                return Long.parseLong(param(name));
            } catch (Exception e) {
                return fallback;
            }
        }

        public int intParam(String name, int fallback) {
            return (int) longParam(name, fallback);
        }
    }

    public static final class Reply {
        int httpStatus = 200;
        String contentType = "application/json; charset=utf-8";
        int status;
        String message = "";
        Object data;
        byte[] raw;
        long responseTime;

        static Reply ok(Object data) {
            Reply r = new Reply();
            r.data = data;
            return r;
        }

        static Reply status(int status, String message) {
            Reply r = new Reply();
            r.status = status;
            r.message = message == null ? "" : message;
            r.data = new JSONObject();
            return r;
        }

        static Reply status(int status, String message, Object data) {
            Reply r = status(status, message);
            r.data = data;
            return r;
        }

        static Reply http(int httpStatus, String contentType, byte[] body) {
            Reply r = new Reply();
            r.httpStatus = httpStatus;
            r.contentType = contentType;
            r.raw = body;
            return r;
        }

        static Reply html(String title, String text) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1><p>" + escape(text)
                    + "</p></body></html>";
            return http(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        byte[] body() {
            if (raw != null) {
                return raw;
            }
            JSONObject envelope = new JSONObject();
            try {
                envelope.put("status", status);
                envelope.put("message", message);
                envelope.put("data", data == null ? new JSONObject() : data);
                envelope.put("response_time", StubState.format(responseTime != 0 ? responseTime : System.currentTimeMillis()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return envelope.toString().getBytes(StandardCharsets.UTF_8);
        }

        String summary() {
            return raw != null ? httpStatus + " " + contentType + " " + raw.length + " bytes" : "status " + status;
        }
    }

    interface Handler {
        Reply handle(Call c) throws Exception;
    }

    private static final class Route {
        final String host;
        final String[] segments;
        final boolean needsSession;
        final Handler handler;

        Route(String host, String pattern, boolean needsSession, Handler handler) {
            this.host = host;
            this.segments = pattern.split("/", -1);
            this.needsSession = needsSession;
            this.handler = handler;
        }

        boolean matches(Call c, Map<String, String> vars) {
            if (!c.host.equals(host)) {
                return false;
            }
            String[] parts = c.path.split("/", -1);
            boolean rest = segments.length > 0 && segments[segments.length - 1].equals("**");
            if (rest ? parts.length < segments.length - 1 : parts.length != segments.length) {
                return false;
            }
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.equals("**")) {
                    return true;
                }
                String p = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), p);
                } else if (!s.equals(p)) {
                    return false;
                }
            }
            return true;
        }
    }

    static final String API = "api.fr.service.example";

    /** An API endpoint that answers without a session. */
    private void open(String pattern, Handler h) {
        routes.add(new Route(API, pattern, false, h));
    }

    /** An API endpoint that needs the session the login gave (header "stoken"). */
    private void user(String pattern, Handler h) {
        routes.add(new Route(API, pattern, true, h));
    }

    private void site(String host, String pattern, Handler h) {
        routes.add(new Route(host, pattern, false, h));
    }

    Reply dispatch(Call c) throws Exception {
        for (Route r : routes) {
            Map<String, String> vars = new HashMap<>();
            if (r.matches(c, vars)) {
                c.vars.putAll(vars);
                if (r.host.equals(API)) {
                    if (maintenanceMessage != null) {
                        return Reply.status(MAINTENANCE, maintenanceMessage);
                    }
                    Reply gate = session(c, r.needsSession);
                    if (gate != null) {
                        return gate;
                    }
                }
                Reply reply;
                synchronized (state) {
                    reply = r.handler.handle(c);
                }
                reply.responseTime = state.now();
                return reply;
            }
        }
        if (c.host.equals(API) && c.path.startsWith("/api/")) {
            return Reply.status(NOT_EXIST, "unknown endpoint " + c.path);
        }
        return Reply.http(404, "text/plain", ("not found: " + c.host + c.path).getBytes(StandardCharsets.UTF_8));
    }

    /** Reads the session; null when the call may go on, else the answer to give. */
    private Reply session(Call c, boolean required) {
        String token = c.headers.get("stoken");
        Session s = state.session(token);
        if (s != null) {
            if (state.now() - s.createdAt > state.sessionMillis()) {
                return required ? Reply.status(TOKEN_EXPIRED, "session expired") : null;
            }
            if (s.user.transferred && !c.path.equals("/api/user/transfer-done")) {
                return Reply.status(TRANSFERRED_USER, "this account was moved to another device");
            }
            c.user = s.user;
            return null;
        }
        return required ? Reply.status(TOKEN_NOT_FOUND, "no session") : null;
    }

    // ---- the endpoints ----

    StubApi(StubState state) {
        this.state = state;

        // start-up: user check, version, login, meta
        open("/api/user/check", this::checkUser);
        open("/api/version/check/{code}", c -> Reply.ok(new JSONObject(state.data.optJSONObject("version").toString())));
        open("/api/user/login", this::login);
        user("/api/meta/info", this::metaInfo);
        user("/api/user/mypage", this::myPage);
        user("/api/user/pushtoken", this::pushToken);
        user("/api/user/push/activate", this::pushActivate);
        user("/api/user/push/inflow", c -> Reply.ok(new JSONObject()));
        // the moved account lets go of this device: its next login makes a new account
        user("/api/user/transfer-done", c -> {
            state.usersByUuid.remove(c.user.uuid);
            return Reply.ok(new JSONObject());
        });
        user("/api/share", c -> {
            c.user.shares.add(c.param("share_type", "") + ":" + c.param("id", ""));
            return Reply.ok(new JSONObject());
        });
        user("/api/main/popup", c -> Reply.ok(new JSONObject().put("popups", new JSONArray(state.data.optJSONArray("popups") == null ? "[]" : state.data.optJSONArray("popups").toString()))));
        user("/api/user/receive/gift", this::receiveGift);
        user("/api/gifts/{gift_distribution_id}/use", this::useGift);

        // accounts
        open("/api/acc/user/email/register", this::emailRegister);
        open("/api/acc/user/email/send/signature", c -> Reply.ok(new JSONObject()));
        open("/api/acc/email/signin", this::emailSignIn);
        open("/api/acc/user/email/signin", this::emailSignIn);
        user("/api/acc/user/email/change", this::emailChange);
        user("/api/acc/user/password/change", this::passwordChange);
        user("/api/acc/user/password/check", this::passwordCheck);
        open("/api/acc/user/password/forgot", this::passwordForgot);
        open("/api/acc/password/forgot", this::passwordForgot);
        user("/api/acc/user/remove", this::removeUser);
        open("/api/acc/{sns}/signin", this::snsSignIn);
        open("/api/acc/user/{sns}/signin", this::snsSignIn);
        user("/api/acc/user/{sns}/connect", this::snsConnect);

        // home and lists
        user("/api/v5/home/{section}", this::home);
        user("/api/product/list/{home}/{bm}/{genre}/{page}", this::serviceHomeProducts);
        user("/api/product/list", c -> listReply(state.products, c.intParam("page", 1), "", false));
        user("/api/v2/ranking/list/{group}/{rank}/{genre}", this::ranking);
        user("/api/v2/new/product/list/{genre}/{page}", this::newProducts);
        user("/api/v2/tag/product/list/{tag_id}/{page}", c -> listReply(filterGenre(c.param("tag_id")), c.intParam("page", 1), "Tag", false));
        user("/api/v2/theme/product/list/{theme_id}/{page}", c -> listReply(state.products, c.intParam("page", 1), "Theme", false));
        user("/api/v2/landinghome/product/list/{theme_id}/{page}", this::landing);
        user("/api/category/product/list/{category_id}/{page}", c -> listReply(filterField("category_id", c.param("category_id")), c.intParam("page", 1), "Category", false));
        user("/api/exclusive/product/list/{type}/{page}", c -> listReply(Collections.emptyList(), c.intParam("page", 1), "Exclusive", false));
        user("/api/free_plus/product/list/{gender}/{page}", this::freePlusProducts);
        user("/api/v2/author/product/list/{author_id}", c -> listReply(state.products.subList(0, 1), 1, "Author", false));
        user("/api/authors/product/list/{product_id}/{page}", this::sameAuthor);
        user("/api/v2/partner/product/list", c -> listReply(Collections.emptyList(), 1, "Partner", false));
        user("/api/product/pre_order/list/{page}", c -> listReply(Collections.emptyList(), c.intParam("page", 1), "Pre-order", false));
        user("/api/product/today/updated/{type}/{page}", this::todayUpdated);
        user("/api/products/quicklink", this::quickLink);
        user("/api/comingsoon/list", this::comingSoon);
        user("/api/recommend/products", this::recommendTheme);
        user("/api/recommend/product/read", c -> Reply.ok(new JSONObject().put("products", productArray(state.products, false))));
        user("/api/recommend/product/click", c -> Reply.ok(new JSONObject()));
        user("/api/recommend/product/log", c -> Reply.ok(new JSONObject()));

        // search
        user("/api/search_info", this::searchInfo);
        user("/api/search/suggest", this::searchSuggest);
        user("/api/v2/search/product", this::searchProducts);

        // product and episodes
        user("/api/v6/product/{product_id}", this::productV6);
        user("/api/v3/product/{product_id}/episodes", this::productEpisodes);
        user("/api/product/{product_id}/detail", this::productDetail);
        user("/api/product/{product_id}/cv/**", c -> Reply.ok(new JSONObject()));
        user("/api/products/{product_id}/before-buy", this::beforeBuy);
        user("/api/products/{product_id}/episodes/{episode_id}/special-offer", this::specialOffer);
        user("/api/v4/user/read/{product_id}/{episode_id}/{use_type}", this::readEpisode);
        user("/api/episode/before/buy/{product_id}/{episode_id}/{episode_type}", this::episodeBeforeBuy);
        user("/api/episode/buy/{product_id}/{episode_id}/{episode_type}", this::buyEpisode);
        user("/api/episode/before/buy_bulk/{product_id}/{episode_type}", this::beforeBuyBulk);
        user("/api/episode/buy_bulk/{product_id}/{episode_type}", this::buyBulk);
        user("/api/episode/before/rent_bulk/{product_id}", this::beforeBuyBulk);
        user("/api/episode/rent_bulk/{product_id}", this::buyBulk);
        user("/api/episode/pre_order/{product_id}/{episode_id}/{episode_type}", this::preOrderEpisode);
        user("/api/episode/before/pre_order_cancel/{product_id}/{episode_id}/{episode_type}", c -> preOrderCancel(c, false));
        user("/api/episode/pre_order_cancel/{product_id}/{episode_id}/{episode_type}", c -> preOrderCancel(c, true));
        user("/api/like/{product_id}/{episode_id}", this::like);
        user("/api/lastpage/{product_id}/{episode_id}", this::lastPage);
        user("/api/log/view/{product_id}/{episode_id}/{ticket_type}", c -> Reply.ok(new JSONObject()));
        user("/api/missions/byproduct/{product_id}", this::productMission);
        user("/api/time_saving/use/{product_id}", this::useTimeSaving);

        // bookshelf and bookmarks
        user("/api/user/bookshelf", this::bookshelf);
        user("/api/user/bookshelf/hidden", this::hideBookshelf);
        user("/api/user/bookshelf/ticket", this::bookshelfTickets);
        user("/api/v2/user/bookmarks", this::bookmarks);
        user("/api/user/bookmark/on", c -> bookmark(c, true));
        user("/api/user/bookmark/off", c -> bookmark(c, false));

        // coins and packs
        user("/api/coin/storeitem/list", this::coinStore);
        user("/api/v2/coin/buy", this::buyCoins);
        user("/api/v1/pack/{pack_id}", this::pack);
        user("/api/v1/pack_item/buy", this::buyPack);

        // events
        user("/api/attendance/check/{timestamp}", this::attendanceCheck);
        user("/api/attendance/info/{card_id}", this::attendanceInfo);
        user("/api/attendance/card/info/{card_id}", this::attendanceCardInfo);
        user("/api/bingo", this::bingo);
        user("/api/bingo/card/info/{id}", this::bingoCardInfo);
        user("/api/bingo/start", c -> {
            c.user.bingoStarted = true;
            return bingo(c);
        });
        user("/api/bingo/mission/checked", this::bingoChecked);
        user("/api/gachapon/{gacha_id}", this::gachapon);
        user("/api/gachapon/use/{gacha_id}", this::useGachapon);

        // messages
        user("/api/user/noti/list", c -> Reply.ok(new JSONObject().put("noti", new JSONArray(c.user.notifications))));

        // web pages, images and the log stream
        site(API, "/webapi/**", c -> Reply.html(title(c.path), "Page of the service: " + c.path));
        site("fr.service.example", "/webview/**", c -> Reply.html(title(c.path), "Page of the service: " + c.path));
        site("service.example", "/**", c -> Reply.html("Zenterex", "Shared page " + c.path));
        site("support.helpdesk.example", "/**", c -> Reply.html("Help center", "Help page " + c.path));
        site("comics.example", "/**", c -> Reply.html("Zenterex", "Home page " + c.path));
        site("cdn.fr.service.example", "/**", c -> image(c.path));
        site("cdn.example", "/page/**", c -> page(c.path));
        site("cdn.example", "/**", c -> image(c.path));
        site("cdn.media.example", "/audio/**", this::audio);
        site("cdn.media.example", "/video/**", this::video);
        site("cdn.media.example", "/**", c -> image(c.path));
        site("stream.analytics.example", "/**", this::analytics);
        site("stream.dev.analytics.example", "/**", this::analytics);
    }

    // ---- start-up ----

    private Reply checkUser(Call c) throws JSONException {
        String uuid = c.param("uuid", "");
        if (uuid.isEmpty()) {
            return Reply.status(PARAMETER_ERROR, "uuid missing");
        }
        User u = state.findUser(uuid);
        if (u == null) {
            return Reply.status(NOT_FOUND_UUID, "unknown uuid", new JSONObject());
        }
        if (u.transferred) {
            return Reply.status(TRANSFERRED_USER, "this account was moved to another device");
        }
        return Reply.ok(new JSONObject().put("user_serial", u.serial));
    }

    private Reply login(Call c) throws JSONException {
        String uuid = c.param("uuid", "");
        if (uuid.isEmpty()) {
            return Reply.status(PARAMETER_ERROR, "uuid missing");
        }
        User u = state.findUser(uuid);
        if (u == null) {
            u = state.createUser(uuid);
        }
        if (u.transferred) {
            return Reply.status(TRANSFERRED_USER, "this account was moved to another device");
        }
        return loginReply(u);
    }

    private Reply loginReply(User u) throws JSONException {
        Session s = state.newSession(u);
        JSONObject data = new JSONObject()
                .put("stoken", s.token)
                .put("user_serial", u.serial)
                .put("login_type", u.loginType)
                .put("enc_uuid", u.uuid)
                .put("push_activate", u.pushActivated)
                .put("created_at", StubState.format(u.createdAt))
                .put("comeback_date", "")
                .put("more_settings", moreSettings());
        return Reply.ok(data);
    }

    private JSONObject moreSettings() throws JSONException {
        JSONArray genres = new JSONArray();
        JSONArray list = state.data.optJSONArray("genres");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject g = list.getJSONObject(i);
            genres.put(new JSONObject().put("genre_id", g.optLong("id")).put("genre_name", g.optString("name"))
                    .put("id", g.optLong("id")).put("name", g.optString("name")));
        }
        return new JSONObject()
                .put("main_genre_list", genres)
                .put("main_smartoon_genre_list", genres)
                .put("main_recent_genre_list", genres)
                .put("more_item_list", new JSONArray());
    }

    private Reply metaInfo(Call c) throws JSONException {
        JSONObject data = new JSONObject()
                .put("time_saving_amount", c.user.timeSaving)
                .put("websocket_yn", "N")
                .put("websocket_data_use_yn", "N")
                .put("ad_reward_display_location_list", new JSONArray())
                .put("presents", new JSONArray())
                .put("active_review_popup_key", state.data.optString("review_popup_key"));
        JSONArray notices = state.data.optJSONArray("notices");
        if (notices != null && notices.length() > 0) {
            data.put("notice_last_at", notices.getJSONObject(notices.length() - 1).optString("created_at"));
        }
        if (!c.user.notifications.isEmpty()) {
            data.put("noti_last_at", c.user.notifications.get(c.user.notifications.size() - 1).optString("display_at"));
        }
        JSONObject welcome = state.data.optJSONObject("welcome_gift");
        if (welcome != null && !c.user.usedGifts.contains(welcome.optLong("id"))) {
            data.put("gift_distribution", new JSONObject().put("id", welcome.optLong("id")).put("event_id", welcome.optLong("event_id"))
                    .put("entrypoint", "WC").put("reward_amount", welcome.optInt("reward_amount")).put("is_active", 1));
        }
        return Reply.ok(data);
    }

    private JSONObject userInfo(User u) throws JSONException {
        return new JSONObject()
                .put("user_serial", u.serial)
                .put("nickname", u.nickname)
                .put("has_profile", u.nickname.isEmpty() ? "N" : "Y")
                .put("login_type", u.loginType)
                .put("email", u.email)
                .put("auth_status", u.email.isEmpty() ? 0 : u.authStatus)
                .put("user_social", "DI".equals(u.loginType) || "EM".equals(u.loginType) ? "" : u.loginType)
                .put("push_activate", u.pushActivated)
                .put("user_coin_info", new JSONObject().put("buy_coin", u.buyCoin).put("gift_coin", u.giftCoin));
    }

    private Reply myPage(Call c) throws JSONException {
        JSONObject data = userInfo(c.user)
                .put("more_banner_list", new JSONArray())
                .put("time_saving_event_text", "")
                .put("weekly_mission", weeklyMission(c.user));
        return Reply.ok(data);
    }

    private Reply pushToken(Call c) throws JSONException {
        c.user.pushToken = c.param("push_token", c.user.pushToken);
        String os = c.param("os_status", null);
        if (os != null) {
            c.user.pushActivated = os.equalsIgnoreCase("on") || os.equalsIgnoreCase("Y") ? "Y" : "N";
        }
        return Reply.ok(new JSONObject().put("push_activate", c.user.pushActivated));
    }

    private Reply pushActivate(Call c) throws JSONException {
        String flag = c.param("push_activate", c.param("is_activate", c.param("activate", null)));
        if (flag != null) {
            c.user.pushActivated = flag.equalsIgnoreCase("Y") || flag.equals("1") || flag.equalsIgnoreCase("true") ? "Y" : "N";
        }
        return Reply.ok(new JSONObject().put("push_activate", c.user.pushActivated));
    }

    private Reply receiveGift(Call c) throws JSONException {
        JSONObject data = new JSONObject();
        if (!c.user.pendingGifts.isEmpty()) {
            JSONObject gift = c.user.pendingGifts.remove(0);
            if (gift.has("coin")) {
                c.user.giftCoin += gift.getJSONObject("coin").optInt("amount", 0);
            }
            data = gift;
        }
        return Reply.ok(data);
    }

    private Reply useGift(Call c) throws JSONException {
        JSONObject welcome = state.data.optJSONObject("welcome_gift");
        long id = c.longParam("gift_distribution_id", 0);
        if (welcome == null || welcome.optLong("id") != id || c.user.usedGifts.contains(id)) {
            return Reply.status(NOT_EXIST, "this gift was already used or does not exist");
        }
        c.user.usedGifts.add(id);
        c.user.giftCoin += welcome.optInt("reward_amount");
        return Reply.ok(new JSONObject().put("reward_amount", welcome.optInt("reward_amount")).put("user_coin_info", new JSONObject().put("buy_coin", c.user.buyCoin).put("gift_coin", c.user.giftCoin)));
    }

    /** The recommend sheet's theme (data file: recommend_theme) with the catalogue's products, each linking to its product home. */
    private Reply recommendTheme(Call c) throws JSONException {
        JSONObject theme = new JSONObject(state.data.optJSONObject("recommend_theme").toString());
        JSONArray ps = new JSONArray();
        for (JSONObject p : state.products) {
            ps.put(productJson(p, c.user).put("scheme", "zenterex-fr://product_home?product_id=" + p.optLong("product_id")));
        }
        return Reply.ok(theme.put("products", ps));
    }

    // ---- accounts ----

    /** Hours an e-mail link stays valid, as the send answers give it. */
    static final int EMAIL_EXPIRED_PERIOD = 24;

    private static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private Reply emailRegister(Call c) throws JSONException {
        String email = c.param("email", "");
        String password = c.param("password", "");
        if (!validEmail(email)) {
            return Reply.status(ACCOUNT_EMAIL_INVALID, "invalid e-mail address");
        }
        if (password.length() < 8) {
            return Reply.status(ACCOUNT_PASSWORD_VALIDATION_ERROR, "password too short");
        }
        if (state.findUserByEmail(email) != null) {
            return Reply.status(ACCOUNT_EXISTS_ALREADY, "this e-mail is registered already");
        }
        Session s = state.session(c.headers.get("stoken"));
        if (s == null) {
            return Reply.status(TOKEN_NOT_FOUND, "no session");
        }
        s.user.email = email;
        s.user.password = password;
        s.user.loginType = "EM";
        s.user.authStatus = 1;
        return Reply.ok(new JSONObject().put("email", email).put("expired_period", EMAIL_EXPIRED_PERIOD));
    }

    private Reply emailSignIn(Call c) throws JSONException {
        String email = c.param("email", "");
        User u = state.findUserByEmail(email);
        if (u == null) {
            return Reply.status(ACCOUNT_EMAIL_REGISTER_REQUIRED, "no account with this e-mail");
        }
        if (!u.password.equals(c.param("password", ""))) {
            return Reply.status(ACCOUNT_PASSWORD_FAILURE, "wrong password");
        }
        String uuid = c.param("uuid", null);
        if (uuid != null && !uuid.equals(u.uuid)) {
            // The account moves to this device.
            state.usersByUuid.remove(u.uuid);
            u.uuid = uuid;
            state.usersByUuid.put(uuid, u);
        }
        return loginReply(u);
    }

    private Reply emailChange(Call c) throws JSONException {
        String email = c.param("email", c.param("new_email", ""));
        if (!validEmail(email)) {
            return Reply.status(ACCOUNT_EMAIL_INVALID, "invalid e-mail address");
        }
        if (state.findUserByEmail(email) != null) {
            return Reply.status(ACCOUNT_EXISTS_ALREADY, "this e-mail is registered already");
        }
        c.user.email = email;
        return Reply.ok(new JSONObject().put("email", email));
    }

    private Reply passwordCheck(Call c) {
        return c.user.password.equals(c.param("password", "")) ? Reply.ok(new JSONObject())
                : Reply.status(ACCOUNT_PASSWORD_FAILURE, "wrong password");
    }

    private Reply passwordChange(Call c) {
        String current = c.param("password", c.param("current_password", ""));
        String next = c.param("new_password", "");
        if (!c.user.password.isEmpty() && !c.user.password.equals(current)) {
            return Reply.status(ACCOUNT_PASSWORD_FAILURE, "wrong password");
        }
        if (next.length() < 8) {
            return Reply.status(ACCOUNT_PASSWORD_VALIDATION_ERROR, "password too short");
        }
        c.user.password = next;
        return Reply.ok(new JSONObject());
    }

    /** The member form sends no e-mail: the session's account is meant. */
    private Reply passwordForgot(Call c) throws JSONException {
        Session s = state.session(c.headers.get("stoken"));
        String email = c.param("email", s != null && c.path.contains("/user/") ? s.user.email : "");
        return state.findUserByEmail(email) == null
                ? Reply.status(ACCOUNT_EMAIL_REGISTER_REQUIRED, "no account with this e-mail")
                : Reply.ok(new JSONObject().put("email", email).put("expired_period", EMAIL_EXPIRED_PERIOD));
    }

    private Reply removeUser(Call c) {
        User u = c.user;
        state.usersByUuid.remove(u.uuid);
        state.usersById.remove(u.id);
        state.sessions.values().removeIf(s -> s.user == u);
        return Reply.ok(new JSONObject());
    }

    /** Social sign-in: the provider's token can't be checked here, so it names the account. */
    private Reply snsSignIn(Call c) throws JSONException {
        String sns = c.param("sns", "");
        String token = c.param("access_token", c.param("token", c.param("id_token", "")));
        if (token.isEmpty()) {
            return Reply.status(571, "sns token invalid");
        }
        String key = "sns:" + sns + ":" + token;
        User u = state.findUser(key);
        if (u == null) {
            Session s = state.session(c.headers.get("stoken"));
            u = s != null ? s.user : state.createUser(key);
        }
        u.loginType = snsCode(sns);
        return loginReply(u);
    }

    private Reply snsConnect(Call c) throws JSONException {
        c.user.loginType = snsCode(c.param("sns", ""));
        return Reply.ok(userInfo(c.user));
    }

    private static String snsCode(String sns) {
        switch (sns.toLowerCase(Locale.ROOT)) {
            case "google":
            case "gg":
                return "GG";
            case "facebook":
            case "fb":
                return "FB";
            case "twitter":
            case "tw":
                return "TW";
            case "apple":
            case "ap":
                return "AP";
            default:
                return sns.toUpperCase(Locale.ROOT);
        }
    }

    // ---- catalogue ----

    private static final int PAGE_SIZE = 20;

    /** A product as the list and slot parsers read it. */
    JSONObject productJson(JSONObject p, User u) throws JSONException {
        long id = p.optLong("product_id");
        JSONObject o = new JSONObject();
        for (String key : new String[]{"product_id", "title", "author_name", "description", "genre_tag_id", "genre_tag_name",
                "band_type", "bm_type2", "icon_type", "waitfree_period", "publish_weekdays", "publish_weekdays_shorthand",
                "is_finish", "like_count", "total_read_count", "category_id", "release_date_time"}) {
            if (p.has(key)) {
                o.put(key, p.get(key));
            }
        }
        o.put("id", id);
        o.put("thumb_v_path", "product/" + id + "/v");
        o.put("thumb_h_path", "product/" + id + "/h");
        o.put("thumb_v_path_recent", "product/" + id + "/v");
        o.put("scheme", "");
        o.put("on_sale_count", state.episodeCount(p));
        o.put("free_count", Math.min(p.optInt("free_episodes"), state.episodeCount(p)));
        o.put("is_exclusive", "N");
        o.put("is_waitfree", state.isWaitFree(p) ? "Y" : "N");
        o.put("episode_type", "E");
        if (u != null) {
            o.put("is_active", u.bookmarks.containsKey(id) ? "Y" : "N");
            if (u.bookmarks.containsKey(id)) {
                o.put("bookmarked_at", StubState.format(u.bookmarks.get(id)));
            }
        }
        return o;
    }

    JSONArray productArray(List<JSONObject> list, boolean withRank) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = productJson(list.get(i), null);
            if (withRank) {
                o.put("rank", i + 1).put("gap", 0).put("is_new", "N");
            }
            a.put(o);
        }
        return a;
    }

    /** The new-update list of a genre (0: all): each row says on which day the product updates. */
    private Reply newProducts(Call c) throws JSONException {
        Reply reply = listReply(filterGenre(c.param("genre")), c.intParam("page", 1), "New", false);
        JSONArray rows = ((JSONObject) reply.data).getJSONArray("products");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            row.put("new_product_desc", "Every " + row.optString("publish_weekdays_shorthand"));
        }
        return reply;
    }

    private Reply listReply(List<JSONObject> list, int page, String title, boolean ranking) throws JSONException {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        List<JSONObject> slice = from >= list.size() ? Collections.emptyList() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
        JSONObject data = new JSONObject()
                .put("title", title)
                .put("total_count", list.size())
                .put(ranking ? "ranking_list" : "products", productArray(slice, ranking));
        return Reply.ok(data);
    }

    private List<JSONObject> filterGenre(String genre) {
        long g;
        try {
            g = Long.parseLong(genre);
        } catch (Exception e) {
            g = 0;
        }
        if (g <= 0) {
            return state.products;
        }
        return filterField("genre_tag_id", String.valueOf(g));
    }

    private List<JSONObject> filterField(String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : state.products) {
            if (p.optString(field).equals(value)) {
                out.add(p);
            }
        }
        return out;
    }

    private List<JSONObject> byHome(String home) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : state.products) {
            JSONArray homes = p.optJSONArray("home");
            for (int i = 0; homes != null && i < homes.length(); i++) {
                if (homes.optString(i).equals(home)) {
                    out.add(p);
                    break;
                }
            }
        }
        return out;
    }

    private Reply home(Call c) throws JSONException {
        String section = c.param("section", "M");
        JSONObject home = state.data.optJSONObject("home");
        List<JSONObject> products = byHome(section);
        JSONArray slots = new JSONArray();
        JSONArray themes = home == null ? null : home.optJSONArray("themes");
        for (int i = 0; themes != null && i < themes.length(); i++) {
            JSONObject t = themes.getJSONObject(i);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : products) {
                if (t.optString("bm_type2").isEmpty() || t.optString("bm_type2").equals(p.optString("bm_type2"))) {
                    list.add(p);
                }
            }
            if (list.isEmpty()) {
                continue;
            }
            JSONArray ps = new JSONArray();
            for (JSONObject p : list) {
                ps.put(productJson(p, c.user).put("scheme", "zenterex-fr://product_home?product_id=" + p.optLong("product_id")));
            }
            slots.put(new JSONObject().put("theme", new JSONObject()
                    .put("id", t.optLong("id")).put("title", t.optString("title")).put("sub_title", t.optString("sub_title"))
                    .put("more_scheme", "zenterex-fr://theme_products?theme_id=" + t.optLong("id"))
                    .put("total_count", list.size()).put("products", ps)));
        }
        if (home != null && home.optJSONObject("picks_special") != null) {
            slots.put(new JSONObject().put("picks_special", new JSONObject(home.optJSONObject("picks_special").toString())));
        }
        if (home != null && home.optJSONArray("bottom_banners") != null) {
            slots.put(new JSONObject().put("banners", new JSONArray(home.optJSONArray("bottom_banners").toString())));
        }
        if (!c.user.lastRead.isEmpty()) {
            JSONArray recent = new JSONArray();
            List<Long> ids = new ArrayList<>(c.user.lastRead.keySet());
            Collections.reverse(ids);
            for (Long id : ids) {
                JSONObject p = state.product(id);
                if (p != null) {
                    recent.put(productJson(p, c.user));
                }
            }
            slots.put(new JSONObject().put("user_recent_products", new JSONObject().put("more_scheme", "zenterex-fr://bookshelf").put("list", recent)));
        }
        JSONObject data = new JSONObject()
                .put("target_user_id", 0)
                .put("promotion", home == null || home.optJSONArray("promotion") == null ? new JSONArray() : new JSONArray(home.optJSONArray("promotion").toString()))
                .put("slots", slots)
                .put("bottom_banners", new JSONArray());
        return Reply.ok(data);
    }

    /** A landing (theme) list: the home theme's products under its title, each linking to its product home; an unknown theme is empty. */
    private Reply landing(Call c) throws JSONException {
        JSONObject home = state.data.optJSONObject("home");
        JSONArray themes = home == null ? null : home.optJSONArray("themes");
        JSONObject theme = new JSONObject();
        for (int i = 0; themes != null && i < themes.length(); i++) {
            if (themes.getJSONObject(i).optLong("id") == c.longParam("theme_id", 0)) {
                theme = themes.getJSONObject(i);
            }
        }
        JSONArray ps = new JSONArray();
        int page = c.intParam("page", 1);
        for (JSONObject p : theme.has("id") && page == 1 ? state.products : Collections.<JSONObject>emptyList()) {
            if (theme.optString("bm_type2").isEmpty() || theme.optString("bm_type2").equals(p.optString("bm_type2"))) {
                ps.put(productJson(p, c.user).put("scheme", "zenterex-fr://product_home?product_id=" + p.optLong("product_id")));
            }
        }
        return Reply.ok(new JSONObject().put("title", theme.optString("title")).put("products", ps));
    }

    private Reply freePlusProducts(Call c) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        String gender = c.param("gender");
        for (JSONObject p : state.products) {
            String fp = p.optString("free_plus");
            if (!fp.isEmpty() && ("A".equals(gender) || fp.equals(gender))) {
                list.add(p);
            }
        }
        return listReply(list, c.intParam("page", 1), "Free plus", false);
    }

    private Reply serviceHomeProducts(Call c) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        String bm = c.param("bm");
        for (JSONObject p : filterGenre(c.param("genre"))) {
            if (bm == null || bm.isEmpty() || bm.equals("A") || bm.equals(p.optString("bm_type2"))) {
                list.add(p);
            }
        }
        return listReply(list, c.intParam("page", 1), "", false);
    }

    private Reply ranking(Call c) throws JSONException {
        List<JSONObject> list = new ArrayList<>(filterGenre(c.param("genre")));
        list.sort((a, b) -> Integer.compare(a.optInt("rank", 99), b.optInt("rank", 99)));
        Reply r = listReply(list, 1, "Ranking", true);
        ((JSONObject) r.data).put("ranking_desc", "Updated every hour");
        return r;
    }

    private Reply sameAuthor(Call c) throws JSONException {
        JSONObject p = state.product(c.longParam("product_id", 0));
        String author = p == null ? "" : p.optString("author_name");
        return listReply(filterField("author_name", author), c.intParam("page", 1), author, false);
    }

    private Reply todayUpdated(Call c) throws JSONException {
        String[] days = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(state.now());
        String today = days[cal.get(java.util.Calendar.DAY_OF_WEEK) - 1];
        Reply r = listReply(filterField("publish_weekdays", today), c.intParam("page", 1), "Today", false);
        ((JSONObject) r.data).put("weekday_name", today);
        return r;
    }

    private Reply quickLink(Call c) throws JSONException {
        String type = c.param("type", "free");
        // The calendar's weekday: 0 (Monday) to 6 (Sunday), 9 the completed products.
        int weekday = c.intParam("weekday", -1);
        String day = weekday >= 0 && weekday < 7 ? new String[] {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"}[weekday] : null;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : state.products) {
            if (type.equals("free") ? p.optInt("free_episodes") > 0 : type.equals("new") ? "N".equals(p.optString("icon_type"))
                    : weekday == 9 ? "Y".equals(p.optString("is_finish")) : p.optString("publish_weekdays").equals(day)) {
                list.add(p);
            }
        }
        int page = c.intParam("page", 1);
        int last = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        Reply r = listReply(list, page, type, false);
        ((JSONObject) r.data).put("page", page).put("last", last);
        return r;
    }

    private Reply comingSoon(Call c) throws JSONException {
        JSONArray soon = state.data.optJSONArray("coming_soon");
        JSONArray list = new JSONArray();
        for (int i = 0; soon != null && i < soon.length(); i++) {
            JSONObject p = soon.getJSONObject(i);
            long id = p.optLong("product_id");
            list.put(new JSONObject()
                    .put("id", id)
                    .put("ticket_count", 0)
                    .put("image_url_list", new JSONArray().put("product/" + id + "/v"))
                    .put("release_date_time", p.optString("release_date_time"))
                    .put("is_specific_date", "Y")
                    .put("product", new JSONObject().put("id", id).put("title", p.optString("title"))
                            .put("description", p.optString("description"))
                            .put("is_bookmarked", c.user.bookmarks.containsKey(id) ? "Y" : "N")
                            .put("genre_tag_name", p.optString("genre_tag_name"))));
        }
        if ("NR".equals(c.param("type"))) {
            JSONArray releases = new JSONArray();
            for (JSONObject p : state.products) {
                if ("N".equals(p.optString("icon_type"))) {
                    releases.put(productJson(p, c.user).put("started_sale_at", "2025-01-01 09:00:00"));
                }
            }
            return Reply.ok(new JSONObject().put("new_release_list", c.intParam("page", 1) == 1 ? releases : new JSONArray())
                    .put("current_page", c.intParam("page", 1)).put("total_page_count", 1));
        }
        return Reply.ok(new JSONObject().put("comingsoon_list", list));
    }

    // ---- search ----

    private Reply searchInfo(Call c) throws JSONException {
        JSONObject search = state.data.optJSONObject("search");
        JSONArray keywords = search == null ? new JSONArray() : new JSONArray(search.optJSONArray("keywords").toString());
        JSONArray tags = search == null ? new JSONArray() : new JSONArray(search.optJSONArray("tags").toString());
        JSONArray words = new JSONArray();
        for (int i = 0; i < keywords.length(); i++) {
            words.put(new JSONObject().put("id", i + 1).put("word", keywords.optString(i)).put("title", keywords.optString(i))
                    .put("scheme", "").put("is_color", i == 0 ? "Y" : "N"));
        }
        JSONArray genreWords = new JSONArray();
        for (int i = 0; i < tags.length(); i++) {
            JSONObject t = tags.getJSONObject(i);
            genreWords.put(new JSONObject().put("id", t.optInt("id")).put("word", t.optString("name")).put("title", t.optString("name"))
                    .put("scheme", "zenterex-fr://tag_products?tag_id=" + t.optInt("id")).put("is_color", "N"));
        }
        JSONArray recommended = new JSONArray();
        for (JSONObject p : state.products.subList(0, Math.min(3, state.products.size()))) {
            recommended.put(productJson(p, c.user));
        }
        return Reply.ok(new JSONObject()
                .put("searched_product_info", new JSONObject().put("searched_product_title", "Most searched")
                        .put("searched_product_desc", "").put("searched_product_list", recommended))
                .put("genre_word_link_info", new JSONArray().put(new JSONObject().put("genre_word_link_title", "Genres")
                        .put("genre_word_link_list", genreWords)))
                .put("word_link_info", new JSONObject().put("word_link_title", "Keywords").put("word_link_list", words))
                .put("series_info", new JSONArray()));
    }

    private List<JSONObject> match(String word, String field) {
        List<JSONObject> out = new ArrayList<>();
        String w = word.toLowerCase(Locale.ROOT).trim();
        if (w.isEmpty()) {
            return out;
        }
        for (JSONObject p : state.products) {
            if (p.optString(field).toLowerCase(Locale.ROOT).contains(w)
                    || (field.equals("title") && p.optString("genre_tag_name").toLowerCase(Locale.ROOT).contains(w))) {
                out.add(p);
            }
        }
        return out;
    }

    /** Where the word stands in text, as the app's highlight ranges (end inclusive); none when it isn't there. */
    private static JSONArray highlights(String text, String word) throws JSONException {
        String w = word.toLowerCase(Locale.ROOT).trim();
        int at = w.isEmpty() ? -1 : text.toLowerCase(Locale.ROOT).indexOf(w);
        return at < 0 ? new JSONArray() : new JSONArray().put(new JSONObject().put("start", at).put("end", at + w.length() - 1));
    }

    /** Suggestions: the products whose title (or genre) holds the word, and the names of the authors that hold it. */
    private Reply searchSuggest(Call c) throws JSONException {
        String word = c.param("word", c.param("keyword", c.param("q", "")));
        JSONArray products = new JSONArray();
        for (JSONObject p : match(word, "title")) {
            products.put(new JSONObject().put("title", p.optString("title")).put("desc", p.optString("author_name"))
                    .put("scheme", "zenterex-fr://product_home?product_id=" + p.optLong("product_id"))
                    .put("highlights", highlights(p.optString("title"), word)));
        }
        JSONArray authors = new JSONArray();
        List<String> names = new ArrayList<>();
        for (JSONObject p : match(word, "author_name")) {
            String name = p.optString("author_name");
            if (!names.contains(name)) {
                names.add(name);
                authors.put(new JSONObject().put("name", name).put("highlights", highlights(name, word)));
            }
        }
        return Reply.ok(new JSONObject().put("word", word).put("p_products", products).put("a_highlights", authors));
    }

    private Reply searchProducts(Call c) throws JSONException {
        String word = c.param("word", c.param("keyword", c.param("q", "")));
        List<JSONObject> titles = match(word, "title");
        List<JSONObject> authors = match(word, "author_name");
        int from = Math.max(0, (c.intParam("page", 1) - 1) * PAGE_SIZE);
        return Reply.ok(new JSONObject().put("word", word)
                .put("p_products_total_count", titles.size())
                .put("p_products", productArray(titles.subList(Math.min(from, titles.size()), Math.min(from + PAGE_SIZE, titles.size())), false))
                .put("a_products_total_count", authors.size())
                .put("a_products", productArray(authors.subList(Math.min(from, authors.size()), Math.min(from + PAGE_SIZE, authors.size())), false)));
    }

    // ---- product and episodes ----

    private JSONObject requireProduct(Call c) {
        return state.product(c.longParam("product_id", 0));
    }

    /** The use type (network: ReadPermission) the user has for an episode right now. */
    private String useType(User u, JSONObject p, int number) {
        long eid = StubState.episodeId(p.optLong("product_id"), number);
        if (state.isFree(p, number)) {
            return "FR01";
        }
        if (u.ownedEpisodes.contains(eid)) {
            return "AB01";
        }
        if (state.isWaitFree(p)) {
            return state.waitFreeCharged(u, p) ? "WF11" : "WF15";
        }
        return "PM11";
    }

    JSONObject episodeJson(User u, JSONObject p, int number) throws JSONException {
        long pid = p.optLong("product_id");
        long eid = StubState.episodeId(pid, number);
        boolean free = state.isFree(p, number);
        long released = StubState.parse("2025-01-01 09:00:00") + (number - 1) * 7L * 86_400_000L;
        return new JSONObject()
                .put("id", eid)
                .put("episode_id", eid)
                .put("product_id", pid)
                .put("episode_type", "E")
                .put("title", "Episode " + number)
                .put("volume", number)
                .put("thumb_v_path", "product/" + pid + "/episode/" + number + "/v")
                .put("thumb_h_path", "product/" + pid + "/episode/" + number + "/h")
                .put("price", free ? 0 : p.optInt("price"))
                .put("original_price", p.optInt("price"))
                .put("rental_price", 0)
                .put("is_read", u != null && u.readEpisodes.contains(eid))
                .put("use_type", u == null ? (free ? "FR01" : "PM11") : useType(u, p, number))
                .put("page_count", 3)
                .put("status", "O")
                .put("page_type", p.optString("page_type", "I"))
                .put("scroll", p.optString("scroll", "S"))
                .put("margin", 0)
                .put("bg_color", "#FFFFFF")
                .put("file_size", 3 * 40_000)
                .put("icon_type", number == state.episodeCount(p) ? "U" : "X")
                .put("display_at", StubState.format(released))
                .put("updated_at", StubState.format(released))
                .put("is_rent", "N");
    }

    private JSONArray episodeList(User u, JSONObject p) throws JSONException {
        JSONArray list = new JSONArray();
        for (int n = 1; n <= state.episodeCount(p); n++) {
            list.put(episodeJson(u, p, n));
        }
        return list;
    }

    private JSONObject chargeBar(User u, JSONObject p) throws JSONException {
        boolean charged = state.waitFreeCharged(u, p);
        long remain = state.waitFreeRemainMillis(u, p);
        JSONObject o = new JSONObject()
                .put("is_charged", charged)
                .put("waitfree_count", charged ? 1 : 0)
                .put("is_waitfree_read_count", charged ? 0 : 1)
                .put("remain_timestamp", remain / 1000)
                .put("waitfree_period", p.optInt("waitfree_period"));
        Long used = u.waitFreeUsedAt.get(p.optLong("product_id"));
        if (used != null) {
            o.put("charged_at", StubState.format(used + p.optLong("waitfree_period", 24) * 3600_000L));
        }
        return o;
    }

    private JSONObject productFull(User u, JSONObject p) throws JSONException {
        JSONObject o = productJson(p, u)
                .put("status", "O")
                .put("publish_status", "O")
                .put("home_type", "B")
                .put("thumb_type", "P")
                .put("app_sale_type", p.optString("bm_type2"))
                .put("started_sale_at", "2025-01-01 09:00:00")
                .put("updated_episode_at", StubState.format(StubState.parse("2025-01-01 09:00:00") + (state.episodeCount(p) - 1) * 7L * 86_400_000L));
        Long last = u.lastRead.get(p.optLong("product_id"));
        if (last != null) {
            o.put("recent_episode_id", last).put("last_read_at", StubState.format(u.lastReadAt.get(p.optLong("product_id"))));
        }
        if (u.lastBuyAt > 0) {
            o.put("last_buy_at", StubState.format(u.lastBuyAt));
        }
        return o;
    }

    private JSONArray authors(JSONObject p) throws JSONException {
        return new JSONArray().put(new JSONObject().put("id", Math.abs(p.optString("author_name").hashCode() % 10000))
                .put("name", p.optString("author_name")).put("author_name", p.optString("author_name")).put("type", "W"));
    }

    private Reply productV6(Call c) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        long id = p.optLong("product_id");
        // The episodes or, when the app asks for them, the volumes of the product.
        String type = c.param("episode_type", "E");
        JSONArray episodes = episodeList(c.user, p);
        for (int i = 0; i < episodes.length(); i++) {
            episodes.getJSONObject(i).put("episode_type", type);
        }
        JSONObject data = new JSONObject()
                .put("episode_type", type)
                .put("sale_target", "E")
                .put("product", productFull(c.user, p))
                .put("charge_bar", chargeBar(c.user, p))
                .put("authors", authors(p))
                .put("episode_list", episodes)
                .put("notice_slots", new JSONObject().put("notices", p.optJSONArray("notices")).put("event", p.optJSONArray("event_notices")))
                .put("is_share_hidden", "N")
                .put("time_saving_amount", c.user.timeSaving)
                .put("time_saving_used_count", c.user.timeSavingUsed.getOrDefault(id, 0))
                .put("time_saving_is_limited", p.optString("time_saving_is_limited", "Y"));
        if (c.user.bookmarks.containsKey(id)) {
            data.put("bookmarked_at", StubState.format(c.user.bookmarks.get(id)));
        }
        return Reply.ok(data);
    }

    private Reply productEpisodes(Call c) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        return Reply.ok(new JSONObject()
                .put("episode_type", "E")
                .put("product", productFull(c.user, p))
                .put("episode_list", episodeList(c.user, p))
                .put("bulk_buy_count_limit", 100)
                .put("bulk_buy_coin_limit", 1000)
                .put("coin_limit", 100000)
                .put("is_rental_product", "N"));
    }

    private Reply productDetail(Call c) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        JSONArray episodes = new JSONArray();
        for (int n = 1; n <= state.episodeCount(p); n++) {
            episodes.put(new JSONObject().put("id", StubState.episodeId(p.optLong("product_id"), n))
                    .put("thumb_v_path", "product/" + p.optLong("product_id") + "/episode/" + n + "/v").put("volume", n));
        }
        JSONObject product = productFull(c.user, p).put("authors", authors(p)).put("keyword_list", new JSONArray()
                .put(new JSONObject().put("id", p.optLong("genre_tag_id")).put("name", p.optString("genre_tag_name"))
                        .put("word", p.optString("genre_tag_name"))));
        return Reply.ok(new JSONObject().put("product", product).put("episode_list", episodes));
    }

    private Reply beforeBuy(Call c) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        // The asked episodes (all when none is named) as the app's BeforeBuyEpisode reads them, and what buying them takes.
        List<Integer> numbers = numbersFrom(c, p);
        JSONArray episodes = new JSONArray();
        int total = 0;
        for (int n = 1; n <= state.episodeCount(p); n++) {
            if (!numbers.isEmpty() && !numbers.contains(n)) {
                continue;
            }
            episodes.put(episodeJson(c.user, p, n).put("is_free", state.isFree(p, n) ? "Y" : "N").put("order_value", n));
            if (!state.isFree(p, n) && !c.user.ownedEpisodes.contains(StubState.episodeId(p.optLong("product_id"), n))) {
                total += p.optInt("price");
            }
        }
        JSONObject data = new JSONObject()
                .put("product", productFull(c.user, p))
                .put("product_id", p.optLong("product_id"))
                .put("product_title", p.optString("title"))
                .put("charge_bar", chargeBar(c.user, p))
                .put("total_price", total)
                .put("original_total_price", total)
                .put("coin_limit", 100000)
                .put("store_item_list", coinItems())
                .put("user_coin_info", new JSONObject().put("buy_coin", c.user.buyCoin).put("gift_coin", c.user.giftCoin))
                .put("user_coin_amt", c.user.coins())
                .put("user_coin_buy_amt", c.user.buyCoin)
                .put("user_coin_gift_amt", c.user.giftCoin)
                .put("time_saving_total_amount", c.user.timeSaving)
                .put("time_saving_available_amount", timeTicketsToCharge(c.user, p))
                .put("episode_list", episodes);
        // A special offer (data file: special_offer_gift_tickets) gives that many of the following episodes with the buy.
        int gifts = p.optInt("special_offer_gift_tickets", 0);
        if (Boolean.parseBoolean(c.param("is_special_offer", "false")) && gifts > 0 && !numbers.isEmpty()) {
            JSONArray offered = new JSONArray();
            for (int n = numbers.get(numbers.size() - 1) + 1; n <= state.episodeCount(p) && offered.length() < gifts; n++) {
                offered.put(episodeJson(c.user, p, n).put("is_free", state.isFree(p, n) ? "Y" : "N").put("order_value", n));
            }
            data.put("special_offer_gift_ticket_amt", gifts).put("special_offer_episode_list", offered);
        }
        return Reply.ok(data);
    }

    /** Whether the episode has a special offer: the product offers one (special_offer_gift_tickets) and the episode is paid and not owned. */
    private Reply specialOffer(Call c) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        int n = numberFrom(c, p);
        boolean offer = n > 0 && p.optInt("special_offer_gift_tickets", 0) > 0 && !state.isFree(p, n)
                && !c.user.ownedEpisodes.contains(StubState.episodeId(p.optLong("product_id"), n));
        return Reply.ok(new JSONObject().put("is_special_offer", offer).put("gift_ticket_amt", offer ? p.optInt("special_offer_gift_tickets") : 0));
    }

    private int numberFrom(Call c, JSONObject p) {
        long eid = c.longParam("episode_id", 0);
        if (StubState.productOfEpisode(eid) != p.optLong("product_id")) {
            return -1;
        }
        int n = StubState.numberOfEpisode(eid);
        return n >= 1 && n <= state.episodeCount(p) ? n : -1;
    }

    /** Reading an episode: the entitlement is decided here, from the user's state. */
    private Reply readEpisode(Call c) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        int n = numberFrom(c, p);
        if (n < 0) {
            return Reply.status(NOT_EXIST, "no such episode");
        }
        User u = c.user;
        long pid = p.optLong("product_id");
        long eid = StubState.episodeId(pid, n);
        String have = useType(u, p, n);
        String asked = c.param("use_type", have);
        boolean usingTicket = false;
        String ticketType = "";
        if (have.equals("FR01") || have.equals("AB01")) {
            // free, or bought before
        } else if (asked.startsWith("PM")) {
            int price = p.optInt("price");
            if (u.coins() < price) {
                return Reply.status(NOT_ENOUGH_COIN, "not enough coins", new JSONObject()
                        .put("product_id", pid).put("episode_id", eid).put("need_coin", price).put("user_coin_amt", u.coins()));
            }
            spend(u, price);
            u.ownedEpisodes.add(eid);
            u.lastBuyAt = state.now();
        } else if (have.equals("WF11")) {
            u.waitFreeUsedAt.put(pid, state.now());
            u.timeSavingUsed.remove(pid);
            u.ownedEpisodes.add(eid);
            usingTicket = true;
            ticketType = "W";
        } else {
            return Reply.status(NOT_ENOUGH_TICKET, "no ticket for this episode", new JSONObject()
                    .put("product_id", pid).put("episode_id", eid).put("user_coin_amt", u.coins()));
        }
        u.readEpisodes.add(eid);
        u.lastRead.remove(pid);
        u.lastRead.put(pid, eid);
        u.lastReadAt.put(pid, state.now());

        JSONArray pages = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            pages.put(new JSONObject().put("product_id", pid).put("episode_id", eid)
                    .put("img_width", 720).put("img_height", 1280).put("order_value", i)
                    .put("enc_path", "page/" + pid + "/" + n + "/" + i + ("T".equals(p.optString("page_type")) ? ".txt" : "") + ".zip").put("is_hidden", "N"));
        }
        JSONObject data = new JSONObject()
                .put("product_id", pid)
                .put("episode_id", eid)
                .put("using_ticket", usingTicket)
                .put("ticket_type", ticketType)
                .put("product", productFull(u, p))
                .put("charge_bar", chargeBar(u, p))
                .put("episode", episodeJson(u, p, n))
                .put("download_data", pages)
                .put("user_coin_info", new JSONObject().put("buy_coin", u.buyCoin).put("gift_coin", u.giftCoin));
        List<JSONObject> others = new ArrayList<>(state.products); // the end view's recommendations: up to three other products
        others.remove(p);
        data.put("recommend_products", productArray(others.subList(0, Math.min(3, others.size())), false));
        if (n < state.episodeCount(p)) {
            data.put("next_episode", episodeJson(u, p, n + 1));
        }
        if (n > 1) {
            data.put("prev_episode", episodeJson(u, p, n - 1));
        }
        int seconds = p.optInt("audio_seconds");
        if (seconds > 0) {
            // an audio book: the episode's audio file and its play time
            data.getJSONObject("episode").put("audio_data_url", "https://cdn.media.example/audio/" + pid + "/" + n + ".wav")
                    .put("audio_data_token", "audio-" + u.id + "-" + eid).put("play_time", String.format("0:%02d", seconds));
            if (data.has("next_episode")) {
                data.getJSONObject("next_episode").put("play_time", String.format("0:%02d", seconds));
            }
        }
        return Reply.ok(data);
    }

    /** Time tickets it takes to charge the product's wait-free ticket now: one an hour left, rounded up. */
    private int timeTicketsToCharge(User u, JSONObject p) {
        return (int) ((state.waitFreeRemainMillis(u, p) + 3_599_999L) / 3_600_000L);
    }

    /**
     * Using time tickets on a charging wait-free ticket: each takes an hour off the charge. A product
     * limited to one use takes one ticket once a charge.
     */
    private Reply useTimeSaving(Call c) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        User u = c.user;
        long pid = p.optLong("product_id");
        int count = c.intParam("use_count", 0);
        int used = u.timeSavingUsed.getOrDefault(pid, 0);
        if (count < 1) {
            return Reply.status(PARAMETER_ERROR, "use_count missing");
        }
        if (timeTicketsToCharge(u, p) == 0 || "Y".equals(p.optString("time_saving_is_limited", "Y")) && (used > 0 || count > 1)) {
            return Reply.status(TIME_SAVING_ITEM_NOT_USABLE, "nothing to shorten");
        }
        if (u.timeSaving < count) {
            return Reply.status(TIME_SAVING_ITEM_NOT_ENOUGH, "not enough time saving items");
        }
        u.timeSaving -= count;
        u.timeSavingUsed.put(pid, used + count);
        long usedAt = u.waitFreeUsedAt.get(pid) - count * 3_600_000L;
        u.waitFreeUsedAt.put(pid, usedAt);
        return Reply.ok(new JSONObject()
                .put("is_charged", state.waitFreeCharged(u, p))
                .put("charged_at", StubState.format(usedAt + p.optLong("waitfree_period", 24) * 3600_000L))
                .put("time_saving_amount", u.timeSaving)
                .put("use_count", count));
    }

    private static void spend(User u, int coins) {
        int fromGift = Math.min(u.giftCoin, coins);
        u.giftCoin -= fromGift;
        u.buyCoin -= coins - fromGift;
    }

    private Reply episodeBeforeBuy(Call c) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        int n = numberFrom(c, p);
        if (n < 0) {
            return Reply.status(NOT_EXIST, "no such episode");
        }
        return Reply.ok(new JSONObject()
                .put("product", productFull(c.user, p))
                .put("episode", episodeJson(c.user, p, n))
                .put("product_id", p.optLong("product_id"))
                .put("episode_id", StubState.episodeId(p.optLong("product_id"), n))
                .put("price", state.isFree(p, n) ? 0 : p.optInt("price"))
                // rent and buy are charged alike (buy ignores buy_type)
                .put("original_price", state.isFree(p, n) ? 0 : p.optInt("price"))
                .put("rental_price", state.isFree(p, n) ? 0 : p.optInt("price"))
                .put("coin_limit", 100000)
                .put("store_item_list", coinItems())
                .put("user_coin_amt", c.user.coins())
                .put("user_coin_buy_amt", c.user.buyCoin)
                .put("user_coin_gift_amt", c.user.giftCoin)
                .put("user_coin_info", new JSONObject().put("buy_coin", c.user.buyCoin).put("gift_coin", c.user.giftCoin)));
    }

    /** The coin shop's items in the form the store lists give them (id, price = coins, charge, item_code, bonus). */
    private JSONArray coinItems() throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray list = state.data.optJSONArray("coin_items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject it = list.getJSONObject(i);
            items.put(new JSONObject().put("id", it.optLong("id")).put("price", it.optInt("coin")).put("charge", it.optDouble("price"))
                    .put("item_code", it.optString("store_item_id")).put("bonus", it.optInt("bonus_coin")));
        }
        return items;
    }

    private Reply buyEpisode(Call c) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        int n = numberFrom(c, p);
        if (n < 0) {
            return Reply.status(NOT_EXIST, "no such episode");
        }
        return buy(c, p, Collections.singletonList(n));
    }

    /** Pre-orders an episode: its price is taken now and the episode is recorded as pre-ordered. */
    private Reply preOrderEpisode(Call c) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        int n = numberFrom(c, p);
        if (n < 0) {
            return Reply.status(NOT_EXIST, "no such episode");
        }
        User u = c.user;
        long eid = StubState.episodeId(p.optLong("product_id"), n);
        int price = u.preOrderedEpisodes.contains(eid) ? 0 : p.optInt("price");
        if (u.coins() < price) {
            return Reply.status(NOT_ENOUGH_COIN, "not enough coins", new JSONObject()
                    .put("need_coin", price).put("user_coin_amt", u.coins())
                    .put("user_coin_buy_amt", u.buyCoin).put("user_coin_gift_amt", u.giftCoin));
        }
        spend(u, price);
        u.preOrderedEpisodes.add(eid);
        return Reply.ok(new JSONObject()
                .put("product_id", p.optLong("product_id"))
                .put("episode_id", eid)
                .put("used_coin", price)
                .put("user_coin_amt", u.coins())
                .put("user_coin_buy_amt", u.buyCoin)
                .put("user_coin_gift_amt", u.giftCoin));
    }

    /** The pre-order cancel: the check answers the coins to refund; the cancel gives them back and drops the pre-order. */
    private Reply preOrderCancel(Call c, boolean cancel) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        int n = numberFrom(c, p);
        long eid = StubState.episodeId(p.optLong("product_id"), n);
        if (n < 0 || !c.user.preOrderedEpisodes.contains(eid)) {
            return Reply.status(PRE_ORDER_NOT_FOUND_EPISODE, "no such pre-order");
        }
        if (cancel) {
            c.user.preOrderedEpisodes.remove(eid);
            c.user.giftCoin += p.optInt("price");
        }
        return Reply.ok(new JSONObject()
                .put("product_id", p.optLong("product_id"))
                .put("episode_id", eid)
                .put("refund_coin", p.optInt("price"))
                .put("user_coin_amt", c.user.coins()));
    }

    private Reply buy(Call c, JSONObject p, List<Integer> numbers) throws JSONException {
        User u = c.user;
        long pid = p.optLong("product_id");
        int total = 0;
        List<Long> toBuy = new ArrayList<>();
        for (int n : numbers) {
            long eid = StubState.episodeId(pid, n);
            if (!state.isFree(p, n) && !u.ownedEpisodes.contains(eid)) {
                toBuy.add(eid);
                total += p.optInt("price");
            }
        }
        if (u.coins() < total) {
            return Reply.status(NOT_ENOUGH_COIN, "not enough coins", new JSONObject()
                    .put("need_coin", total).put("user_coin_amt", u.coins()));
        }
        spend(u, total);
        u.ownedEpisodes.addAll(toBuy);
        if (!toBuy.isEmpty()) {
            u.lastBuyAt = state.now();
        }
        JSONArray bought = new JSONArray();
        for (Long eid : toBuy) {
            bought.put(eid);
        }
        return Reply.ok(new JSONObject()
                .put("product_id", pid)
                .put("episode_ids", bought)
                .put("used_coin", total)
                .put("user_coin_amt", u.coins())
                .put("user_coin_buy_amt", u.buyCoin)
                .put("user_coin_gift_amt", u.giftCoin)
                .put("user_coin_info", new JSONObject().put("buy_coin", u.buyCoin).put("gift_coin", u.giftCoin)));
    }

    private List<Integer> numbersFrom(Call c, JSONObject p) {
        List<Integer> list = new ArrayList<>();
        String ids = c.param("episode_ids", c.param("episode_id_list", c.param("episodes", "")));
        for (String s : ids.split(",")) {
            try {
                long eid = Long.parseLong(s.trim());
                if (StubState.productOfEpisode(eid) == p.optLong("product_id")) {
                    list.add(StubState.numberOfEpisode(eid));
                }
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return list;
    }

    private Reply beforeBuyBulk(Call c) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        return Reply.ok(new JSONObject()
                .put("product", productFull(c.user, p))
                .put("episode_list", episodeList(c.user, p))
                .put("bulk_buy_count_limit", 100)
                .put("user_coin_amt", c.user.coins())
                .put("user_coin_info", new JSONObject().put("buy_coin", c.user.buyCoin).put("gift_coin", c.user.giftCoin)));
    }

    private Reply buyBulk(Call c) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        List<Integer> numbers = numbersFrom(c, p);
        if (numbers.isEmpty()) {
            return Reply.status(PARAMETER_ERROR, "no episodes given");
        }
        return buy(c, p, numbers);
    }

    private Reply like(Call c) throws JSONException {
        long eid = c.longParam("episode_id", 0);
        boolean liked = c.user.likedEpisodes.add(eid);
        if (!liked) {
            c.user.likedEpisodes.remove(eid);
        }
        JSONObject p = requireProduct(c);
        int count = (p == null ? 0 : p.optInt("like_count")) + (c.user.likedEpisodes.contains(eid) ? 1 : 0);
        return Reply.ok(new JSONObject().put("is_like", liked ? "Y" : "N").put("like_count", count));
    }

    private Reply lastPage(Call c) throws JSONException {
        JSONObject p = requireProduct(c);
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such product");
        }
        List<JSONObject> others = new ArrayList<>(state.products);
        others.remove(p);
        return Reply.ok(new JSONObject().put("recommend_products", productArray(others.subList(0, Math.min(3, others.size())), false)));
    }

    // ---- bookshelf ----

    private JSONObject shelfProduct(User u, JSONObject p) throws JSONException {
        long pid = p.optLong("product_id");
        JSONObject o = new JSONObject()
                .put("id", pid)
                .put("title", p.optString("title"))
                .put("author_name", p.optString("author_name"))
                .put("thumb_v_path", "product/" + pid + "/v")
                .put("first_episode_id", StubState.episodeId(pid, 1))
                .put("on_sale_count", state.episodeCount(p))
                .put("free_count", p.optInt("free_episodes"))
                .put("waitfree_period", p.optInt("waitfree_period"))
                .put("waitfree_count", state.isWaitFree(p) ? state.episodeCount(p) - p.optInt("free_episodes") : 0)
                .put("is_waitfree_read_count", waitFreeReadCount(u, p))
                .put("total_read_waitfree_count", waitFreeReadCount(u, p))
                .put("wait_free_episode", state.isWaitFree(p) ? (p.optInt("free_episodes") + 1) + "~" + state.episodeCount(p) : "")
                .put("status", "O")
                .put("app_sale_type", p.optString("bm_type2"))
                .put("total_read_count", p.optInt("total_read_count"))
                .put("is_hidden", u.hiddenProducts.contains(pid) ? "Y" : "N")
                .put("is_active", u.bookmarks.containsKey(pid) ? "Y" : "N")
                .put("started_sale_at", "2025-01-01 09:00:00")
                .put("modified_at", StubState.format(state.now()));
        Long last = u.lastRead.get(pid);
        if (last != null) {
            o.put("last_read_episode_id", last)
                    .put("last_read_episode_order", StubState.numberOfEpisode(last))
                    .put("last_read_at", StubState.format(u.lastReadAt.get(pid)));
        }
        if (u.bookmarks.containsKey(pid)) {
            o.put("bookmarked_at", StubState.format(u.bookmarks.get(pid)));
        }
        Long used = u.waitFreeUsedAt.get(pid);
        if (state.isWaitFree(p) && used != null) {
            o.put("charged_at", StubState.format(used + p.optLong("waitfree_period", 24) * 3600_000L))
                    .put("ticket_modified_at", StubState.format(used));
        }
        return o;
    }

    /** Wait-free episodes (those after the free ones) of the product the user has read. */
    private int waitFreeReadCount(User u, JSONObject p) {
        int n = 0;
        for (long e : u.readEpisodes) {
            if (state.isWaitFree(p) && StubState.productOfEpisode(e) == p.optLong("product_id")
                    && StubState.numberOfEpisode(e) > p.optInt("free_episodes")) {
                n++;
            }
        }
        return n;
    }

    private Reply bookshelf(Call c) throws JSONException {
        JSONArray list = new JSONArray();
        List<Long> ids = new ArrayList<>(c.user.lastRead.keySet());
        Collections.reverse(ids);
        for (Long id : ids) {
            JSONObject p = state.product(id);
            if (p != null && !c.user.hiddenProducts.contains(id)) {
                list.put(shelfProduct(c.user, p));
            }
        }
        return Reply.ok(new JSONObject().put("products", list).put("time_saving_amount", c.user.timeSaving)
                .put("read_recommends", new JSONArray()).put("wuf_recommends", new JSONArray()).put("update_recommends", new JSONArray()));
    }

    private Reply hideBookshelf(Call c) throws JSONException {
        for (String s : c.param("products", c.param("product_ids", "")).split(",")) {
            try {
                c.user.hiddenProducts.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return Reply.ok(new JSONObject());
    }

    /** The purchased shelf: the products of which the user owns an episode (bought since the account began). */
    private Reply bookshelfTickets(Call c) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject p : state.products) {
            for (long e : c.user.ownedEpisodes) {
                if (StubState.productOfEpisode(e) == p.optLong("product_id")) {
                    list.put(shelfProduct(c.user, p).put("last_buy_at", StubState.format(c.user.createdAt)));
                    break;
                }
            }
        }
        return Reply.ok(new JSONObject().put("products", list).put("time_saving_amount", c.user.timeSaving).put("recommends", new JSONArray()));
    }

    private Reply bookmarks(Call c) throws JSONException {
        JSONArray list = new JSONArray();
        for (Long id : c.user.bookmarks.keySet()) {
            JSONObject p = state.product(id);
            if (p != null) {
                list.put(shelfProduct(c.user, p));
            }
        }
        return Reply.ok(new JSONObject().put("products", list).put("time_saving_amount", c.user.timeSaving).put("bookmarks_rank", new JSONArray()));
    }

    private static final int BOOKMARK_LIMIT = 500;

    private Reply bookmark(Call c, boolean on) throws JSONException {
        List<Long> ids = new ArrayList<>();
        for (String s : c.param("products", c.param("product_id", "")).split(",")) {
            try {
                ids.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        if (ids.isEmpty()) {
            return Reply.status(PARAMETER_ERROR, "products missing");
        }
        JSONArray changed = new JSONArray();
        if (on) {
            for (Long id : ids) {
                if (state.product(id) == null) {
                    return Reply.status(NOT_EXIST, "no such product");
                }
            }
            if (c.user.bookmarks.size() + ids.size() > BOOKMARK_LIMIT && !"Y".equals(c.param("is_force"))) {
                return Reply.status(BOOKMARK_OVERFLOW, "too many bookmarks", new JSONObject().put("limit", BOOKMARK_LIMIT));
            }
            for (Long id : ids) {
                c.user.bookmarks.putIfAbsent(id, state.now());
                changed.put(productJson(state.product(id), c.user).put("bookmarked_at", StubState.format(c.user.bookmarks.get(id))));
            }
            return Reply.ok(new JSONObject().put("add_products_info", changed));
        }
        for (Long id : ids) {
            if (c.user.bookmarks.remove(id) != null) {
                changed.put(id);
            }
        }
        return Reply.ok(new JSONObject().put("remove_products", changed));
    }

    // ---- coins ----

    private Reply coinStore(Call c) throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray list = state.data.optJSONArray("coin_items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject it = list.getJSONObject(i);
            items.put(new JSONObject()
                    .put("id", it.optLong("id"))
                    .put("price", it.optInt("coin"))
                    .put("charge", it.optDouble("price"))
                    .put("item_code", it.optString("store_item_id"))
                    .put("bonus", it.optInt("bonus_coin")));
        }
        return Reply.ok(new JSONObject()
                .put("charge_coin_list", items)
                .put("coin_limit", 100000)
                .put("user_coin_amt", c.user.coins())
                .put("user_coin_info", new JSONObject().put("buy_coin", c.user.buyCoin).put("gift_coin", c.user.giftCoin))
                .put("user_coin_bonus_rate", 0)
                .put("weekly_mission", weeklyMission(c.user)));
    }

    /**
     * The weekly coin mission of the data file: the coins the user bought this week against its ranges
     * (each range's bonus is paid once the week's coins reach its min).
     */
    private JSONArray weeklyMission(User u) throws JSONException {
        JSONObject w = state.data.optJSONObject("weekly_mission");
        if (w == null) {
            return new JSONArray();
        }
        JSONArray ranges = new JSONArray();
        JSONArray list = w.optJSONArray("ranges");
        for (int i = 0; list != null && i < list.length(); i++) {
            ranges.put(new JSONObject().put("bonus_type", "COIN").put("min_amt", list.getJSONObject(i).optInt("min"))
                    .put("bonus_amt", list.getJSONObject(i).optInt("bonus")));
        }
        int bought = u.buyWeek.equals(state.week(state.now())) ? u.weekBuyCoin : 0;
        return new JSONArray().put(new JSONObject().put("type", "COIN").put("notice_scheme", w.optString("notice_scheme"))
                .put("cur_amt", bought).put("range", ranges));
    }

    /** Adds bought coins to the user's week and credits the bonus of each weekly mission range they reach. */
    private void weeklyBonus(User u, int coins) {
        JSONObject w = state.data.optJSONObject("weekly_mission");
        int before = u.buyWeek.equals(state.week(state.now())) ? u.weekBuyCoin : 0;
        u.buyWeek = state.week(state.now());
        u.weekBuyCoin = before + coins;
        JSONArray list = w == null ? null : w.optJSONArray("ranges");
        for (int i = 0; list != null && i < list.length(); i++) {
            int min = list.optJSONObject(i).optInt("min");
            if (before < min && u.weekBuyCoin >= min) {
                u.giftCoin += list.optJSONObject(i).optInt("bonus");
            }
        }
    }

    /**
     * Credits coins only for a Play purchase the server can verify: here, a token a test declared
     * paid (StubState.addPaidPurchase), used once. Anything else is refused.
     */
    private Reply buyCoins(Call c) throws JSONException {
        String token = c.param("purchase_token", c.param("purchaseToken", c.param("token", "")));
        String receipt = c.param("receipt", c.param("original_json", ""));
        if (token.isEmpty() && !receipt.isEmpty()) {
            try {
                token = new JSONObject(receipt).optString("purchaseToken", "");
            } catch (JSONException ignored) {
                // not JSON
            }
        }
        String sku = state.paidPurchases.get(token);
        String receiptSku = "";
        try {
            receiptSku = receipt.isEmpty() ? "" : new JSONObject(receipt).optString("productId", "");
        } catch (JSONException ignored) {
            // not JSON
        }
        if (token.isEmpty() || sku == null || state.usedPurchases.contains(token) || (!receiptSku.isEmpty() && !receiptSku.equals(sku))) {
            return Reply.status(PAYMENT_UNKNOWN_ERROR, "purchase could not be verified");
        }
        JSONObject item = null;
        JSONArray list = state.data.optJSONArray("coin_items");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).optString("store_item_id").equals(sku)) {
                item = list.getJSONObject(i);
            }
        }
        if (item == null) {
            return Reply.status(PAYMENT_UNKNOWN_ERROR, "unknown store item");
        }
        state.usedPurchases.add(token);
        c.user.buyCoin += item.optInt("coin");
        c.user.giftCoin += item.optInt("bonus_coin");
        weeklyBonus(c.user, item.optInt("coin"));
        return Reply.ok(new JSONObject()
                .put("coin", item.optInt("coin"))
                .put("bonus_coin", item.optInt("bonus_coin"))
                .put("user_coin_amt", c.user.coins())
                .put("user_coin_info", new JSONObject().put("buy_coin", c.user.buyCoin).put("gift_coin", c.user.giftCoin))
                .put("weekly_mission", weeklyMission(c.user)));
    }

    private JSONObject packData(long id) {
        JSONArray packs = state.data.optJSONArray("packs");
        for (int i = 0; packs != null && i < packs.length(); i++) {
            if (packs.optJSONObject(i).optLong("id") == id) {
                return packs.optJSONObject(i);
            }
        }
        return null;
    }

    /** A pack of the data file, each item's status from what the user bought (PB) or not (PA). */
    private Reply pack(Call c) throws JSONException {
        JSONObject p = packData(c.longParam("pack_id", -1));
        if (p == null) {
            return Reply.status(NOT_EXIST, "no such pack");
        }
        JSONArray items = new JSONArray();
        JSONArray list = p.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject it = new JSONObject(list.getJSONObject(i).toString());
            items.put(it.put("status", c.user.boughtPackItems.contains(it.optString("item_code")) ? "PB" : "PA"));
        }
        return Reply.ok(new JSONObject().put("type", p.optString("type")).put("title", p.optString("title"))
                .put("items", items).put("notices", p.optJSONArray("notices"))
                .put("user_joined_days", (int) ((state.now() - c.user.createdAt) / 86_400_000L))
                .put("user_coin_amt", c.user.coins()).put("coin_limit", p.optInt("coin_limit")));
    }

    /** The gift tickets a pack item gives, counted from its data. */
    private static int giftTickets(JSONObject item) {
        int total = 0;
        JSONArray list = item.optJSONArray("gift_tickets");
        for (int i = 0; list != null && i < list.length(); i++) {
            total += list.optJSONObject(i).optInt("amount");
        }
        return total;
    }

    /** Like buyCoins: only a Play token a test declared paid for a pack item, used once, credits the item. */
    private Reply buyPack(Call c) throws JSONException {
        String receipt = c.param("receipt", "");
        String token = "";
        String receiptSku = "";
        try {
            token = new JSONObject(receipt).optString("purchaseToken", "");
            receiptSku = new JSONObject(receipt).optString("productId", "");
        } catch (JSONException ignored) {
            // not JSON
        }
        String sku = state.paidPurchases.get(token);
        if (token.isEmpty() || sku == null || state.usedPurchases.contains(token) || !receiptSku.equals(sku)) {
            return Reply.status(PAYMENT_UNKNOWN_ERROR, "purchase could not be verified");
        }
        JSONArray packs = state.data.optJSONArray("packs");
        for (int i = 0; packs != null && i < packs.length(); i++) {
            JSONArray list = packs.getJSONObject(i).optJSONArray("items");
            for (int k = 0; list != null && k < list.length(); k++) {
                JSONObject it = list.getJSONObject(k);
                if (it.optString("item_code").equals(sku) && !c.user.boughtPackItems.contains(sku)) {
                    state.usedPurchases.add(token);
                    c.user.boughtPackItems.add(sku);
                    c.user.buyCoin += it.optInt("r_coin_amount");
                    c.user.giftCoin += it.optInt("e_coin_amount");
                    c.user.timeSaving += it.optInt("time_saving_amount");
                    return Reply.ok(new JSONObject().put("id", packs.getJSONObject(i).optInt("id")).put("item_code", sku)
                            .put("total_gift_tickets", giftTickets(it)).put("gift_tickets", it.optJSONArray("gift_tickets"))
                            .put("purchase_limit", 1).put("user_purchase_count", 1));
                }
            }
        }
        return Reply.status(PAYMENT_UNKNOWN_ERROR, "unknown or already bought pack item");
    }

    // ---- events ----

    private JSONObject attendance(User u, boolean animated) throws JSONException {
        JSONObject a = state.data.optJSONObject("attendance");
        JSONObject card = new JSONObject(a.getJSONObject("card").toString());
        JSONArray prizes = new JSONArray();
        JSONArray mine = new JSONArray();
        JSONArray list = a.optJSONArray("prizes");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject pr = new JSONObject(list.getJSONObject(i).toString()).put("id", card.optLong("id") * 100 + i + 1);
            prizes.put(pr);
            if (i < u.checkIns.size()) {
                mine.put(new JSONObject(pr.toString()).put("created_at", u.checkIns.get(i) + " 00:00:00")
                        .put("expired_at", StubState.format(StubState.parse(u.checkIns.get(i) + " 00:00:00") + a.optLong("prize_valid_days", 30) * 86_400_000L)));
            }
        }
        return new JSONObject().put("is_animated", animated ? "Y" : "N").put("attendance_card", card)
                .put("attendance_prizes", prizes).put("user_attendance_prizes", mine);
    }

    private Reply attendanceCheck(Call c) throws JSONException {
        JSONObject a = state.data.optJSONObject("attendance");
        if (a == null || !a.optBoolean("active")) {
            return Reply.ok(new JSONObject());
        }
        User u = c.user;
        String today = state.day(state.now());
        boolean first = !u.checkIns.contains(today);
        JSONArray prizes = a.optJSONArray("prizes");
        if (first && prizes != null && u.checkIns.size() < prizes.length()) {
            JSONObject prize = prizes.getJSONObject(u.checkIns.size());
            u.checkIns.add(today);
            if ("PRESENT_COIN".equals(prize.optString("type"))) {
                u.giftCoin += prize.optInt("amount");
            }
        } else {
            first = false;
        }
        return Reply.ok(attendance(u, !first));
    }

    private Reply attendanceInfo(Call c) throws JSONException {
        JSONObject a = state.data.optJSONObject("attendance");
        if (a == null || a.getJSONObject("card").optLong("id") != c.longParam("card_id", -1)) {
            return Reply.status(NOT_EXIST, "no such attendance card");
        }
        return Reply.ok(attendance(c.user, true));
    }

    private Reply attendanceCardInfo(Call c) throws JSONException {
        JSONObject a = state.data.optJSONObject("attendance");
        if (a == null || a.getJSONObject("card").optLong("id") != c.longParam("card_id", -1)) {
            return Reply.status(NOT_EXIST, "no such attendance card");
        }
        // the card with its prize table (the terms screen lists it)
        return Reply.ok(attendance(c.user, false));
    }

    /** The bingo as the app reads it: card, missions, the user's card and missions, prizes. */
    private JSONObject bingoJson(User u) throws JSONException {
        JSONObject b = state.data.optJSONObject("bingo");
        JSONArray missions = new JSONArray();
        JSONArray userMissions = new JSONArray();
        JSONArray list = b.optJSONArray("missions");
        for (int i = 0; list != null && i < list.length(); i++) {
            long id = b.optLong("card_id") * 100 + i + 1;
            JSONObject m = list.getJSONObject(i);
            missions.put(new JSONObject().put("id", id).put("order_num", i + 1).put("view_num", i + 1)
                    .put("status", "C").put("description", m.optString("description")).put("scheme_url", ""));
            int done = bingoProgress(u, m);
            JSONObject um = new JSONObject().put("bingo_mission_id", id).put("order_num", i + 1)
                    .put("progress_rate", Math.min(done, m.optInt("count", 1)) + "/" + m.optInt("count", 1));
            // cleared when the user's state reaches the count; checked once the app has reported it seen
            if (done >= m.optInt("count", 1)) {
                um.put("cleared_at", StubState.format(state.now()));
                if (u.bingoChecked.contains(String.valueOf(id))) {
                    um.put("checked_at", StubState.format(state.now()));
                }
            }
            userMissions.put(um);
        }
        JSONObject card = new JSONObject().put("id", b.optLong("card_id")).put("title", b.optString("title"))
                .put("description", b.optString("title")).put("status", "O")
                .put("start_at", "2024-01-01 00:00:00").put("end_at", "2035-12-31 23:59:59")
                .put("difficulty", b.optInt("size")).put("bg_img", "event/bingo/" + b.optLong("card_id"));
        JSONObject data = new JSONObject().put("navigation", new JSONArray().put(b.optLong("card_id")))
                .put("bingo_card", card).put("bingo_missions", missions)
                .put("prizes", bingoPrizes(u, false)).put("bingo_prizes", bingoPrizes(u, true));
        if (u.bingoStarted) {
            data.put("user_card", new JSONObject().put("bingo_card_id", b.optLong("card_id")).put("status", "D")
                    .put("started_at", StubState.format(state.now())));
            data.put("user_missions", userMissions);
        }
        return data;
    }

    /**
     * The bingo prizes: one of prize_coin coins per line (rows R1-R4, columns C1-C4, diagonals D1-D2, AA the whole card).
     * all: the card's prize table; otherwise the prizes the user has won, a line's once its four cells are cleared (card started).
     */
    private JSONArray bingoPrizes(User u, boolean all) throws JSONException {
        JSONObject b = state.data.optJSONObject("bingo");
        String[] names = {"R1", "R2", "R3", "R4", "C1", "C2", "C3", "C4", "D1", "D2", "AA"};
        int[][] cells = {{1, 2, 3, 4}, {5, 6, 7, 8}, {9, 10, 11, 12}, {13, 14, 15, 16}, {1, 5, 9, 13}, {2, 6, 10, 14},
                {3, 7, 11, 15}, {4, 8, 12, 16}, {1, 6, 11, 16}, {4, 7, 10, 13}, {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}};
        JSONArray missions = b.optJSONArray("missions");
        JSONArray prizes = new JSONArray();
        for (int k = 0; k < names.length; k++) {
            boolean won = u.bingoStarted;
            for (int cell : cells[k]) {
                JSONObject m = missions == null ? null : missions.optJSONObject(cell - 1);
                won &= m != null && bingoProgress(u, m) >= m.optInt("count", 1);
            }
            if (!all && !won) {
                continue;
            }
            JSONObject prize = new JSONObject().put("id", k + 1).put("name", b.optInt("prize_coin") + " coins").put("type", "PRESENT_COIN")
                    .put("comp_type", names[k]).put("prize_p_coin_amount", b.optInt("prize_coin"));
            if (!all) {
                prize.put("created_at", StubState.format(state.now())).put("expired_at", StubState.format(state.now() + 7 * 86400_000L));
            }
            prizes.put(prize);
        }
        return prizes;
    }

    /** The product's mission campaign of the data file: step n is cleared once the user has read n episodes of the product. */
    private Reply productMission(Call c) throws JSONException {
        JSONArray list = state.data.optJSONArray("product_missions");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            if (m.optLong("product_id") != c.longParam("product_id", 0)) {
                continue;
            }
            int read = 0;
            for (Long eid : c.user.readEpisodes) {
                read += StubState.productOfEpisode(eid) == m.optLong("product_id") ? 1 : 0;
            }
            JSONArray steps = m.optJSONArray("steps");
            int cleared = 0;
            for (int k = 0; steps != null && k < steps.length(); k++) {
                cleared += read >= steps.getInt(k) ? 1 : 0;
            }
            int total = steps == null ? 0 : steps.length();
            return Reply.ok(new JSONObject().put("mission", new JSONObject().put("display", true)
                    .put("total_count", total).put("cleared_count", cleared).put("closed_count", 0)
                    .put("received_reward", 0).put("receivable_reward", cleared * m.optInt("reward"))
                    .put("total_reward", total * m.optInt("reward")).put("campaign_deeplink", m.optString("campaign_deeplink"))));
        }
        return Reply.ok(new JSONObject());
    }

    /** How far the user's state is into a bingo mission of the data file: episodes read, bookmarks or check-ins. */
    private static int bingoProgress(User u, JSONObject mission) {
        switch (mission.optString("kind")) {
            case "read":
                return u.readEpisodes.size();
            case "bookmark":
                return u.bookmarks.size();
            case "check_in":
                return u.checkIns.size();
            default:
                return 0;
        }
    }

    private Reply bingo(Call c) throws JSONException {
        JSONObject b = state.data.optJSONObject("bingo");
        long cardId = c.longParam("card_id", 0);
        // card_id 0 (or none) asks for the current card; another id must be that card
        if (b == null || (cardId > 0 && cardId != b.optLong("card_id"))) {
            return Reply.status(NOT_EXIST, "no bingo");
        }
        return Reply.ok(bingoJson(c.user));
    }

    private Reply bingoCardInfo(Call c) throws JSONException {
        JSONObject b = state.data.optJSONObject("bingo");
        if (b == null || b.optLong("card_id") != c.longParam("id", -1)) {
            return Reply.status(NOT_EXIST, "no such bingo card");
        }
        return Reply.ok(bingoJson(c.user));
    }

    private Reply bingoChecked(Call c) throws JSONException {
        for (String s : c.param("mission_ids", c.param("mission_id", c.param("bingo_mission_id", ""))).split("[,@]")) {
            if (!s.trim().isEmpty()) {
                c.user.bingoChecked.add(s.trim());
            }
        }
        return bingo(c);
    }

    private JSONObject gacha(String id) {
        JSONArray list = state.data.optJSONArray("gachapon");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i).optString("id").equals(id)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    private Reply gachapon(Call c) throws JSONException {
        JSONObject g = gacha(c.param("gacha_id", ""));
        if (g == null) {
            return Reply.status(NOT_EXIST, "no such gachapon");
        }
        return Reply.ok(gachaJson(g, c.user));
    }

    /** The gachapon as the app reads it (data.entities.gacha.Gacha): R until the user's one draw, then F with its reward. */
    private JSONObject gachaJson(JSONObject g, User u) throws JSONException {
        Integer coin = u.gachaDraws.get(g.optString("id"));
        JSONObject data = new JSONObject().put("id", g.optString("id")).put("title", g.optString("title"))
                .put("rewards", new JSONArray(g.optJSONArray("rewards").toString())).put("is_used", coin == null ? "N" : "Y")
                .put("state", coin == null ? "R" : "F").put("use_lottie", false)
                .put("message", coin == null ? "" : g.optString("title") + ": " + coin + " coins");
        if (coin != null) {
            // the reward expires reward_valid_days after the draw
            long drawnAt = u.gachaDrawnAt.getOrDefault(g.optString("id"), state.now());
            data.put("reward", new JSONObject().put("type", "C").put("amount", coin)
                    .put("expired_at", StubState.format(drawnAt + g.optInt("reward_valid_days", 30) * 86_400_000L)));
        }
        return data;
    }

    private Reply useGachapon(Call c) throws JSONException {
        JSONObject g = gacha(c.param("gacha_id", ""));
        if (g == null) {
            return Reply.status(NOT_EXIST, "no such gachapon");
        }
        JSONArray rewards = g.optJSONArray("rewards");
        if (!c.user.gachaDraws.containsKey(g.optString("id"))) {
            int coin = rewards == null || rewards.length() == 0 ? 0
                    : rewards.optInt((int) ((c.user.id + state.now() / 1000) % rewards.length()));
            c.user.giftCoin += coin;
            c.user.gachaDraws.put(g.optString("id"), coin);
            c.user.gachaDrawnAt.put(g.optString("id"), state.now());
        }
        int coin = c.user.gachaDraws.get(g.optString("id"));
        return Reply.ok(gachaJson(g, c.user).put("coin", coin).put("amount", coin)
                .put("user_coin_info", new JSONObject().put("buy_coin", c.user.buyCoin).put("gift_coin", c.user.giftCoin)));
    }

    // ---- web pages, images, analytics ----

    private static String title(String path) {
        String[] parts = path.split("/");
        String last = parts.length == 0 ? "" : parts[parts.length - 1];
        return last.isEmpty() ? "Page" : Character.toUpperCase(last.charAt(0)) + last.substring(1).replace('_', ' ');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Reply analytics(Call c) throws JSONException {
        if (c.path.contains("/config")) {
            return Reply.http(200, "application/json", new JSONObject().put("sampling", 100).put("enabled", true)
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        return Reply.http(200, "application/json", "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An audio book episode's audio file ("audio/<product>/<n>.wav"): a mono 8 kHz 16-bit WAV of
     * the product's audio_seconds, a quiet 440 Hz tone. A product without audio_seconds has none (404).
     */
    private Reply audio(Call c) {
        String[] parts = c.path.split("/");
        JSONObject p = parts.length < 2 ? null : state.product(Long.parseLong(parts[parts.length - 2]));
        int seconds = p == null ? 0 : p.optInt("audio_seconds");
        if (seconds <= 0) {
            return Reply.http(404, "text/plain", "no audio".getBytes(StandardCharsets.UTF_8));
        }
        int rate = 8000;
        int samples = rate * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (2000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return Reply.http(200, "audio/wav", wav.array());
    }

    /**
     * A promotion video ("video/<name>.mp4"): for every name, stubs/server/promotion_video.mp4 beside
     * the data file, a 64x64 H.264 test pattern of 6 s (2.4 KB, made with ffmpeg). Other names have none (404).
     */
    private Reply video(Call c) throws java.io.IOException {
        if (!c.path.endsWith(".mp4")) {
            return Reply.http(404, "text/plain", "no video".getBytes(StandardCharsets.UTF_8));
        }
        java.io.File file = new java.io.File(StubServer.dataFile().getParentFile(), "promotion_video.mp4");
        return Reply.http(200, "video/mp4", java.nio.file.Files.readAllBytes(file.toPath()));
    }

    /**
     * A page file of an episode as the viewer reads it (ImageViewerProvider / ZipStreamReader): a zip
     * "N.zip" holding one entry "N", the page's PNG; a text episode's page "N.txt.zip" holds "N.txt", the page's text (UTF-8).
     */
    static Reply page(String path) throws java.io.IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".zip", "");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry(name));
            out.write(name.endsWith(".txt") ? text(path) : image(path).raw);
            out.closeEntry();
        }
        return Reply.http(200, "application/zip", zip.toByteArray());
    }

    /** Thirty numbered lines naming the page, the text of a text episode's page file. */
    static byte[] text(String path) {
        StringBuilder text = new StringBuilder();
        for (int line = 1; line <= 30; line++) {
            text.append("Line ").append(line).append(" of ").append(path.substring(path.indexOf("page/"), path.indexOf(".txt"))).append(".\n");
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A plain PNG of one colour taken from the path, for every CDN image. */
    static Reply image(String path) {
        int w = 120;
        int h = 160;
        int hash = path.hashCode();
        byte r = (byte) (0x60 + (hash & 0x7f));
        byte g = (byte) (0x60 + ((hash >> 8) & 0x7f));
        byte b = (byte) (0x60 + ((hash >> 16) & 0x7f));
        byte[] rows = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int o = y * (1 + w * 3);
            rows[o] = 0;
            for (int x = 0; x < w; x++) {
                rows[o + 1 + x * 3] = r;
                rows[o + 2 + x * 3] = g;
                rows[o + 3 + x * 3] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return Reply.http(200, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long v = crc.getValue();
        out.writeBytes(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }
}
