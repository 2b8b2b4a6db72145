/*
 * Stand-in for the app's backend API server (the POST /api/v1/... service), not the real one.
 * A small JDK-only HTTP server on 127.0.0.1 that does the work on its own in-memory data, seeded
 * from backend/seed.txt (its header lists the accounts), and serves the images and the ad video
 * that its data names under /app_media/. Codes that the real server would mail are printed here
 * and can be read with lastCode(email).
 * Start: new BackendServer() or BackendServer.start(port) (0 = a free port); from a shell,
 * java backend.BackendServer [port].
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import backend.Store.Bet;
import backend.Store.Match;
import backend.Store.Tx;
import backend.Store.User;

public class BackendServer {

    private static final String TAG = "BackendServer";
    private static final int PAGE_SIZE = 20;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store = Store.load();
    /** token -> user id */
    private final Map<String, Integer> tokens = new HashMap<>();
    /** lower-case email -> the code waiting to be confirmed */
    private final Map<String, String> pendingCodes = new HashMap<>();
    /** lower-case email -> the last code mailed */
    private final Map<String, String> mailedCodes = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService pool;

    /** Starts the server on a free port. */
    public BackendServer() {
        this(0);
    }

    private BackendServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(TAG + ": cannot listen on port " + port, e);
        }
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port (0 = a free one). */
    public static BackendServer start(int port) {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last 4-digit code mailed to the email, or null. */
    public synchronized String lastCode(String email) {
        return email == null ? null : mailedCodes.get(email.trim().toLowerCase(Locale.ROOT));
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(TAG + " listening on " + s.url());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/app_media/")) {
                serveMedia(ex, path.substring("/app_media/".length()));
                return;
            }
            Map<String, Object> answer = null;
            if (path.startsWith("/api/v1/") && "POST".equals(ex.getRequestMethod())) {
                Map<String, String> params = form(readAll(ex.getRequestBody()));
                synchronized (this) {
                    answer = call(path.substring("/api/v1/".length()), params,
                            ex.getRequestHeaders().getFirst("Authorization"));
                }
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves a file of backend/media/, with byte ranges for the video player. */
    private void serveMedia(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (media) {
            data = media.get(name);
            if (data == null && name.matches("[A-Za-z0-9_.-]+") && !name.contains("..")) {
                try (InputStream in = Store.open("media/" + name)) {
                    data = readAll(in);
                    media.put(name, data);
                } catch (IOException e) {
                    data = null;
                }
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).split("-", -1);
            int end = data.length - 1, start;
            if (se[0].isEmpty()) {
                start = Math.max(0, data.length - Integer.parseInt(se[1]));
            } else {
                start = Integer.parseInt(se[0]);
                if (!se[1].isEmpty()) end = Math.min(end, Integer.parseInt(se[1]));
            }
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            send(ex, 206, type, Arrays.copyOfRange(data, start, end + 1));
            return;
        }
        send(ex, 200, type, data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Parses an application/x-www-form-urlencoded body. */
    private static Map<String, String> form(byte[] body) throws UnsupportedEncodingException {
        Map<String, String> out = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return out;
    }

    // ---- JSON ----

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object e : (List<?>) o) {
                if (!first) sb.append(',');
                first = false;
                write(sb, e);
            }
            sb.append(']');
        } else {
            String s = o.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = row("status", true, "msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    /** error: 10001 bad input, 10002 no rows, 10003 not authorised, 10004 refused, 10005 not found, 10006 not verified. */
    private static Map<String, Object> fail(String error, String msg) {
        return row("status", false, "msg", msg, "error", error);
    }

    private static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> p, String what) {
        int page = Math.max(1, integer(p.get("page_number"), 1));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= rows.size()) return fail("10002", "No " + what + " found");
        return ok(what.substring(0, 1).toUpperCase(Locale.ROOT) + what.substring(1) + " found",
                new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
    }

    // ---- values ----

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int integer(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** A positive amount ("12,5" reads as 12.5), or NaN. */
    private static double amount(String s) {
        try {
            double d = Double.parseDouble(s.trim().replace(',', '.'));
            return d > 0 && !Double.isInfinite(d) ? d : Double.NaN;
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : money(d);
    }

    private static String time(LocalDateTime t) {
        return DATE_TIME.format(t);
    }

    /** "yyyy-MM-dd H:mm:ss", hour 24 included (the app's "kk" pattern), or null. */
    private static LocalDateTime looseTime(String s) {
        try {
            String[] dt = s.trim().split("\\s+");
            String[] t = dt[1].split(":");
            return LocalDate.parse(dt[0]).atStartOfDay().plusHours(Integer.parseInt(t[0]))
                    .plusMinutes(Integer.parseInt(t[1])).plusSeconds(t.length > 2 ? Integer.parseInt(t[2]) : 0);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String mediaUrl(String file) {
        if (file == null || file.isEmpty() || file.startsWith("http://") || file.startsWith("https://")) {
            return file == null ? "" : file;
        }
        return url() + "/app_media/" + file;
    }

    private static boolean validEmail(String email) {
        return email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }

    private void mailCode(User u) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        String key = u.email.toLowerCase(Locale.ROOT);
        pendingCodes.put(key, code);
        mailedCodes.put(key, code);
        System.out.println(TAG + ": code for " + u.email + " is " + code);
    }

    private boolean codeMatches(User u, String code) {
        String want = pendingCodes.get(u.email.toLowerCase(Locale.ROOT));
        if (want == null || !want.equals(code.trim())) return false;
        pendingCodes.remove(u.email.toLowerCase(Locale.ROOT));
        return true;
    }

    // ---- calls ----

    private Map<String, Object> call(String name, Map<String, String> p, String auth) {
        // The account calls need no token; every other call needs the token that login gave to user_id.
        switch (name) {
            case "login": return login(p);
            case "signup": return signup(p);
            case "social_media_login": return socialLogin(p);
            case "verify_new_user": return verifyNewUser(p);
            case "verify_user": return verifyUser(p);
            case "resend_otp": return resendCode(p);
            case "forgot_password": return forgotPassword(p);
            case "update_forgot_password": return updateForgotPassword(p);
            default:
        }
        Integer owner = auth == null ? null : tokens.get(auth.trim());
        User me = store.user(str(p, "user_id"));
        boolean allowed = owner != null && me != null && owner == me.id;
        switch (name) {
            case "logout": return allowed ? logout(auth.trim()) : denied();
            case "change_password": return allowed ? changePassword(me, p) : denied();
            case "get_trending_bet_list": return allowed ? feed(me, p, false) : denied();
            case "get_friend_bet_list": return allowed ? feed(me, p, true) : denied();
            case "vote_bet": return allowed ? voteBet(me, p) : denied();
            case "get_advertisement": return allowed ? advertisement(p) : denied();
            case "advertisement_watched": return allowed ? advertisementWatched(me, p) : denied();
            case "play_bet": return allowed ? playBet(me, p) : denied();
            case "get_today_match": return allowed ? todayMatches(p) : denied();
            case "my_bet_list": return allowed ? myBets(me, p) : denied();
            case "get_user_list": return allowed ? users(me, p, "users") : denied();
            case "get_followers_list": return allowed ? users(me, p, "followers") : denied();
            case "get_following_list": return allowed ? users(me, p, "following") : denied();
            case "follow_friend": return allowed ? follow(me, p, true) : denied();
            case "unfollow": return allowed ? follow(me, p, false) : denied();
            case "get_friend_details": return allowed ? friendDetails(me, p) : denied();
            case "get_profile": return allowed ? ok("Profile found", Collections.singletonList(profile(me))) : denied();
            case "edit_profile": return allowed ? editProfile(me, p) : denied();
            case "get_reset_page_data": return allowed ? statistics(me) : denied();
            case "reset_virtual_money": return allowed ? resetVirtualMoney(me) : denied();
            case "get_paypal_settings":
                return allowed ? ok("Settings found", new LinkedHashMap<>(store.settings)) : denied();
            case "insert_withdraw_transaction": return allowed ? withdraw(me, p) : denied();
            case "get_transaction_list": return allowed ? transactions(me) : denied();
            case "get_membership_plans": return allowed ? plans() : denied();
            case "check_membership":
                return allowed ? ok("Membership found", Collections.singletonList(membership(me))) : denied();
            case "activate_membership": return allowed ? activateMembership(me, p) : denied();
            default: return null;
        }
    }

    private static Map<String, Object> denied() {
        return fail("10003", "Your session is not valid, please log in again");
    }

    // ---- accounts ----

    private Map<String, Object> login(Map<String, String> p) {
        User u = store.byEmail(str(p, "email"));
        if (u == null || u.password.isEmpty() || !u.password.equals(p.get("password"))) {
            return fail("10005", "Invalid email or password");
        }
        if (!u.verified) {
            if (!pendingCodes.containsKey(u.email.toLowerCase(Locale.ROOT))) mailCode(u);
            return fail("10006", "Your account is not verified, enter the code sent to your email");
        }
        return ok("Login successful", Collections.singletonList(session(u, "normal")));
    }

    private Map<String, Object> session(User u, String loginType) {
        String token;
        do {
            token = new java.math.BigInteger(130, random).toString(32);
        } while (tokens.containsKey(token));
        tokens.put(token, u.id);
        Map<String, Object> r = row("id", String.valueOf(u.id), "name", u.name, "username", u.username,
                "email", u.email, "role", "user", "auth_token", token, "virtual_bal", money(u.virtualBal),
                "login_type", loginType, "profile_image", mediaUrl(u.image));
        r.putAll(membership(u));
        return r;
    }

    private Map<String, Object> membership(User u) {
        boolean active = store.membershipActive(u);
        Map<String, Object> r = row("is_membership_active", active ? 1 : 0, "membership_plan_id", active ? u.planId : 0);
        if (active) r.put("membership_end_date", u.planEnd.toString());
        return r;
    }

    private Map<String, Object> signup(Map<String, String> p) {
        String name = str(p, "name"), email = str(p, "email"), password = p.get("password");
        if (name.isEmpty() || !validEmail(email) || password == null || password.isEmpty()) {
            return fail("10001", "Please enter your name, a valid email and a password");
        }
        if (store.byEmail(email) != null) return fail("10004", "This email is already registered");
        User u = newUser(name, email);
        u.password = password;
        mailCode(u);
        return ok("Your account has been created, enter the code sent to your email to verify it", null);
    }

    private User newUser(String name, String email) {
        User u = new User();
        u.id = Collections.max(store.users.keySet()) + 1;
        u.name = name;
        u.email = email;
        u.password = "";
        String base = (email.contains("@") ? email.substring(0, email.indexOf('@')) : name)
                .toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._]", "");
        if (base.isEmpty()) base = "player";
        u.username = base;
        for (int i = 2; usernameTaken(u.username, null); i++) u.username = base + i;
        store.users.put(u.id, u);
        return u;
    }

    private boolean usernameTaken(String username, User except) {
        for (User o : store.users.values()) if (o != except && o.username.equalsIgnoreCase(username)) return true;
        return false;
    }

    private Map<String, Object> socialLogin(Map<String, String> p) {
        String email = str(p, "email"), socialId = str(p, "social_id"), type = str(p, "login_type");
        if (socialId.isEmpty() || type.isEmpty()) return fail("10001", "The sign-in did not return an account");
        User u = store.byEmail(email);
        if (u == null) {
            for (User o : store.users.values()) if (socialId.equals(o.socialId)) u = o;
        }
        if (u == null) {
            String name = str(p, "name");
            u = newUser(name.isEmpty() ? "Player" : name, email);
        }
        u.socialId = socialId;
        u.loginType = type;
        u.verified = true;
        // Facebook sign-in sends its user id here, Google a picture address: only an address is kept.
        if (u.image.isEmpty() && str(p, "profile_image").startsWith("http")) u.image = str(p, "profile_image");
        return ok("Login successful", Collections.singletonList(session(u, type)));
    }

    private Map<String, Object> verifyNewUser(Map<String, String> p) {
        User u = store.byEmail(str(p, "email"));
        if (u == null) return fail("10005", "No account uses this email");
        if (!codeMatches(u, str(p, "verify_code"))) return fail("10004", "The code is not valid");
        u.verified = true;
        return ok("Your account has been verified", null);
    }

    private Map<String, Object> verifyUser(Map<String, String> p) {
        User u = store.byEmail(str(p, "email"));
        if (u == null) return fail("10005", "No account uses this email");
        if (!codeMatches(u, str(p, "verify_code"))) return fail("10004", "The code is not valid");
        u.resetAllowed = true;
        return ok("The code is confirmed, set your new password", null);
    }

    private Map<String, Object> resendCode(Map<String, String> p) {
        User u = store.byEmail(str(p, "email"));
        if (u == null) return fail("10005", "No account uses this email");
        mailCode(u);
        return ok("A new code has been sent to your email", null);
    }

    private Map<String, Object> forgotPassword(Map<String, String> p) {
        User u = store.byEmail(str(p, "email"));
        if (u == null) return fail("10005", "No account uses this email");
        mailCode(u);
        return ok("A code has been sent to your email", null);
    }

    private Map<String, Object> updateForgotPassword(Map<String, String> p) {
        User u = store.byEmail(str(p, "email"));
        String password = p.get("password");
        if (u == null) return fail("10005", "No account uses this email");
        if (!u.resetAllowed) return fail("10004", "Confirm the code sent to your email first");
        if (password == null || password.isEmpty()) return fail("10001", "Please enter a new password");
        u.password = password;
        u.resetAllowed = false;
        return ok("Your password has been reset, please log in", null);
    }

    private Map<String, Object> logout(String token) {
        tokens.remove(token);
        return ok("You have been logged out", null);
    }

    private Map<String, Object> changePassword(User me, Map<String, String> p) {
        String old = p.get("old_password"), password = p.get("password");
        if (me.password.isEmpty() || !me.password.equals(old)) return fail("10004", "The old password is not correct");
        if (password == null || password.isEmpty()) return fail("10001", "Please enter a new password");
        me.password = password;
        return ok("Your password has been changed", null);
    }

    private Map<String, Object> profile(User u) {
        return row("id", String.valueOf(u.id), "name", u.name, "username", u.username, "email", u.email,
                "profile_image", mediaUrl(u.image));
    }

    private Map<String, Object> editProfile(User me, Map<String, String> p) {
        String name = str(p, "name"), username = str(p, "username");
        if (name.isEmpty() || username.isEmpty()) return fail("10001", "Please enter your name and username");
        if (usernameTaken(username, me)) return fail("10004", "This username is already taken");
        me.name = name;
        me.username = username;
        return ok("Your profile has been updated", Collections.singletonList(profile(me)));
    }

    // ---- bets and matches ----

    private Map<String, Object> feed(User me, Map<String, String> p, boolean friendsOnly) {
        LocalDateTime since = Store.now().minusHours(24);
        List<Bet> list = new ArrayList<>();
        for (Bet b : store.bets.values()) {
            if (!store.matches.get(b.matchId).time.isAfter(since)) continue;
            if (friendsOnly && !store.isFollowing(me, store.users.get(b.userId))) continue;
            list.add(b);
        }
        // Trends: most viewed first; friends' bets: newest first.
        list.sort(friendsOnly ? Comparator.comparing((Bet b) -> -b.id)
                : Comparator.comparing((Bet b) -> -b.views).thenComparing(b -> -b.id));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Bet b : list) {
            Match m = store.matches.get(b.matchId);
            User u = store.users.get(b.userId);
            String key = me.id + ":" + b.id;
            rows.add(row("id", String.valueOf(b.id), "is_win", store.result(b), "user_id", String.valueOf(u.id),
                    "match_id", String.valueOf(m.id), "bet_on", b.betOn, "amount", plain(b.amount),
                    "odds", String.valueOf(b.odds), "ad_view_time", String.valueOf(b.adViewTime),
                    "show_advertisement", b.showAd, "name", u.name, "username", u.username,
                    "match_datetime", time(m.time), "match_type", m.type, "home_team", m.home, "away_team", m.away,
                    "is_ad_shown", store.adsSeen.contains(key) || u == me ? "1" : "0",
                    "user_rank", String.valueOf(store.rank(u)), "total_views", String.valueOf(b.views),
                    "profile_image", mediaUrl(u.image), "match_name", m.league,
                    "home_odds", String.valueOf(m.homeOdds), "away_odds", String.valueOf(m.awayOdds),
                    "draw_odds", String.valueOf(m.drawOdds), "opinion", String.valueOf(b.isSafe),
                    "you_liked", store.votes.containsKey(key) ? store.votes.get(key) : 2));
        }
        return page(rows, p, "bets");
    }

    private Map<String, Object> voteBet(User me, Map<String, String> p) {
        Bet b = bet(p);
        String value = str(p, "vote_value");
        if (b == null) return fail("10005", "This bet no longer exists");
        if (!value.equals("0") && !value.equals("1")) return fail("10001", "Invalid vote");
        String key = me.id + ":" + b.id;
        if (store.votes.containsKey(key)) return fail("10004", "You have already voted on this bet");
        store.votes.put(key, Integer.parseInt(value));
        return ok("Thank you for your vote", null);
    }

    private Bet bet(Map<String, String> p) {
        return store.bets.get(integer(str(p, "bet_id"), -1));
    }

    private Map<String, Object> advertisement(Map<String, String> p) {
        Bet b = bet(p);
        if (b == null) return fail("10005", "This bet no longer exists");
        if (store.ads.isEmpty()) return fail("10002", "No advertisement available");
        String[] ad = store.ads.get(b.id % store.ads.size());
        return ok("Advertisement found",
                Collections.singletonList(row("id", ad[0], "ad_file", mediaUrl(ad[1]), "ad_url", ad[2])));
    }

    private Map<String, Object> advertisementWatched(User me, Map<String, String> p) {
        Bet b = bet(p);
        if (b == null) return fail("10005", "This bet no longer exists");
        boolean known = false;
        for (String[] ad : store.ads) known |= ad[0].equals(str(p, "ad_id"));
        if (!known) return fail("10005", "Unknown advertisement");
        if (store.adsSeen.add(me.id + ":" + b.id)) b.views++;
        return ok("Advertisement view saved", null);
    }

    private Map<String, Object> playBet(User me, Map<String, String> p) {
        Match m = store.matches.get(integer(str(p, "match_id"), -1));
        if (m == null) return fail("10005", "This match does not exist");
        if (!m.time.isAfter(Store.now())) return fail("10004", "This match has already started, bets are closed");
        String team = str(p, "team");
        int odds = store.odds(m, team);
        if (odds == 0) return fail("10001", "Please select a team");
        double amount = amount(str(p, "amount"));
        if (Double.isNaN(amount)) return fail("10001", "Please enter a valid amount");
        if (amount > me.virtualBal + 1e-9) return fail("10004", "Insufficient virtual balance");
        int safe = integer(str(p, "is_safe"), -1);
        if (safe < 0 || safe > 100) return fail("10001", "Invalid safe percentage");
        boolean showAd = str(p, "show_advertisement").equalsIgnoreCase("Yes");
        int adTime = showAd ? integer(str(p, "ad_view_time"), -1) : 0;
        if (showAd && (adTime < 30 || adTime > 300)) return fail("10001", "The ad time must be 30 to 300 seconds");
        Bet b = new Bet();
        b.id = Collections.max(store.bets.keySet()) + 1;
        b.userId = me.id;
        b.matchId = m.id;
        b.betOn = team;
        b.amount = amount;
        b.odds = odds;
        b.isSafe = safe;
        b.showAd = showAd ? "Yes" : "No";
        b.adViewTime = adTime;
        b.placedAt = Store.now();
        store.bets.put(b.id, b);
        me.virtualBal -= amount;
        return ok("Your bet has been placed", Collections.singletonList(row("virtual_bal", money(me.virtualBal))));
    }

    private Map<String, Object> todayMatches(Map<String, String> p) {
        LocalDateTime now = Store.now();
        String type = str(p, "match_type"), q = str(p, "search_query").toLowerCase(Locale.ROOT);
        List<Match> list = new ArrayList<>();
        for (Match m : store.matches.values()) {
            if (!m.type.equalsIgnoreCase(type) || !m.time.isAfter(now) || m.time.isAfter(now.plusHours(24))) continue;
            if (!q.isEmpty() && !(m.league + "\n" + m.home + "\n" + m.away).toLowerCase(Locale.ROOT).contains(q)) continue;
            list.add(m);
        }
        list.sort(Comparator.comparing((Match m) -> m.time).thenComparing(m -> m.id));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Match m : list) {
            rows.add(row("id", String.valueOf(m.id), "match_name", m.league, "match_datetime", time(m.time),
                    "home_team", m.home, "away_team", m.away, "home_odds", String.valueOf(m.homeOdds),
                    "away_odds", String.valueOf(m.awayOdds), "draw_odds", String.valueOf(m.drawOdds),
                    "status", "Not started"));
        }
        return page(rows, p, "matches");
    }

    private Map<String, Object> myBets(User me, Map<String, String> p) {
        LocalDateTime from = looseTime(str(p, "match_datetime")), to = looseTime(str(p, "end_match_datetime"));
        List<Bet> list = new ArrayList<>();
        for (Bet b : store.bets.values()) {
            LocalDateTime t = store.matches.get(b.matchId).time;
            if (b.userId != me.id || (from != null && t.isBefore(from)) || (to != null && t.isAfter(to))) continue;
            list.add(b);
        }
        list.sort(Comparator.comparing((Bet b) -> store.matches.get(b.matchId).time).reversed()
                .thenComparing(b -> -b.id));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Bet b : list) {
            Match m = store.matches.get(b.matchId);
            String result = store.result(b);
            Object win = result.equals("Yes") ? money(b.amount * b.odds / 1000.0) : result.equals("No") ? "0.00" : null;
            boolean scored = !m.homeScore.isEmpty() && !m.homeScore.equals("C");
            rows.add(row("id", String.valueOf(b.id), "match_id", String.valueOf(m.id), "user_id", String.valueOf(me.id),
                    "is_win", result, "bet_on", b.betOn, "amount", plain(b.amount), "odds", String.valueOf(b.odds),
                    "win_amount", win, "match_datetime", time(m.time), "home_team", m.home, "away_team", m.away,
                    "home_score", scored ? m.homeScore : "-", "away_score", scored ? m.awayScore : "-",
                    "match_type", m.type));
        }
        return page(rows, p, "bets");
    }

    // ---- players ----

    /** users: players to add (verified, not me, not yet followed); followers / following of me. */
    private Map<String, Object> users(User me, Map<String, String> p, String which) {
        String q = str(p, "search_query").toLowerCase(Locale.ROOT);
        String idKey = which.equals("users") ? "id" : "friend_user_id";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (User u : store.users.values()) {
            boolean in;
            if (which.equals("users")) in = u.verified && u != me && !store.isFollowing(me, u);
            else if (which.equals("followers")) in = store.isFollowing(u, me);
            else in = store.isFollowing(me, u);
            if (!in || (!q.isEmpty() && !(u.name + "\n" + u.username).toLowerCase(Locale.ROOT).contains(q))) continue;
            rows.add(row(idKey, String.valueOf(u.id), "username", u.username, "name", u.name,
                    "profile_image", mediaUrl(u.image), "rank", store.rank(u)));
        }
        return page(rows, p, which);
    }

    private Map<String, Object> follow(User me, Map<String, String> p, boolean follow) {
        User to = store.user(str(p, "to_user_id"));
        if (to == null || !to.verified) return fail("10005", "This player does not exist");
        if (to == me) return fail("10004", "You cannot follow yourself");
        String key = me.id + ">" + to.id;
        if (follow) {
            if (!store.follows.add(key)) return fail("10004", "You already follow " + to.name);
            return ok("You now follow " + to.name, null);
        }
        if (!store.follows.remove(key)) return fail("10004", "You do not follow " + to.name);
        return ok("You no longer follow " + to.name, null);
    }

    private Map<String, Object> friendDetails(User me, Map<String, String> p) {
        User f = store.user(str(p, "friend_user_id"));
        if (f == null || !f.verified) return fail("10005", "This player does not exist");
        return ok("Player found", Collections.singletonList(row("id", String.valueOf(f.id), "name", f.name,
                "username", f.username, "profile_image", mediaUrl(f.image), "user_rank", store.rank(f),
                "follower_count", store.followers(f), "following_count", store.following(f),
                "is_following", store.isFollowing(me, f) ? 1 : 0)));
    }

    private Map<String, Object> statistics(User me) {
        return ok("Statistics found", Collections.singletonList(row("virtual_bal", money(me.virtualBal),
                "win_matches", store.count(me, "Yes"), "loss_matches", store.count(me, "No"),
                "total_matches", store.count(me, null), "user_rank", store.rank(me),
                "follower_count", store.followers(me), "following_count", store.following(me),
                "total_view", store.views(me), "name", me.name, "username", me.username,
                "profile_image", mediaUrl(me.image), "real_bal", money(me.realBal))));
    }

    private Map<String, Object> resetVirtualMoney(User me) {
        me.virtualBal = Store.START_VIRTUAL;
        me.resetAt = Store.now();
        return ok("Your virtual money has been reset", Collections.singletonList(row("virtual_bal", money(me.virtualBal),
                "win_matches", store.count(me, "Yes"), "loss_matches", store.count(me, "No"),
                "total_matches", store.count(me, null))));
    }

    // ---- money and membership ----

    private Map<String, Object> withdraw(User me, Map<String, String> p) {
        String txNo = str(p, "transaction_id");
        double amount = amount(str(p, "amount"));
        int minimum = integer(store.settings.getOrDefault("Minimum Withdraw Amount", "0"), 0);
        if (txNo.isEmpty() || Double.isNaN(amount)) return fail("10001", "Invalid withdrawal request");
        for (Tx t : store.txs) {
            if (t.userId == me.id && t.txNo.equals(txNo)) return ok("Your withdrawal request has been received", null);
        }
        if (amount < minimum) return fail("10004", "The minimum withdrawal is $" + minimum);
        if (amount > me.realBal + 1e-9) return fail("10004", "Insufficient real money balance");
        Tx t = new Tx();
        t.userId = me.id;
        t.txNo = txNo;
        t.amount = amount;
        t.status = "pending";
        t.createdAt = Store.now();
        store.txs.add(t);
        me.realBal -= amount;
        return ok("Your withdrawal request has been received", null);
    }

    private Map<String, Object> transactions(User me) {
        List<Tx> list = new ArrayList<>();
        for (Tx t : store.txs) if (t.userId == me.id) list.add(t);
        if (list.isEmpty()) return fail("10002", "No transactions found");
        list.sort(Comparator.comparing((Tx t) -> t.createdAt).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Tx t : list) {
            rows.add(row("tx_no", t.txNo, "amount", money(t.amount), "status", t.status, "created_at", time(t.createdAt)));
        }
        return ok("Transactions found", rows);
    }

    private Map<String, Object> plans() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] pl : store.plans) {
            rows.add(row("id", pl[0], "product_id", pl[1], "title", pl[2], "description", pl[3], "price", pl[4],
                    "billing_period", pl[5], "period_type", pl[6]));
        }
        return ok("Plans found", rows);
    }

    private Map<String, Object> activateMembership(User me, Map<String, String> p) {
        String[] plan = store.plan(p.get("membership_plan_id"));
        if (plan == null) return fail("10005", "This plan does not exist");
        if (str(p, "tx_id").isEmpty()) return fail("10001", "The purchase is missing");
        if (store.membershipActive(me)) return fail("10004", "Your membership is already active");
        LocalDate start = date(str(p, "membership_start_date"));
        if (start == null) start = Store.now().toLocalDate();
        LocalDate end = date(str(p, "membership_end_date"));
        if (end == null || end.isBefore(start)) end = start.plusMonths(Integer.parseInt(plan[5]));
        me.planId = Integer.parseInt(plan[0]);
        me.planStart = start;
        me.planEnd = end;
        return ok("Your " + plan[2] + " membership is active", Collections.singletonList(membership(me)));
    }
}
