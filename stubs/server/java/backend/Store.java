/*
 * Stand-in for the app's backend data, not the real backend: the in-memory records of
 * BackendServer, seeded at start from backend/seed.txt (see its header for the accounts).
 * Match times are made from the current UTC date and time when the seed is read.
 */
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final double START_VIRTUAL = 1000;

    static final class User {
        int id;
        String name, username, email, password, image = "", loginType = "normal", socialId = "";
        boolean verified, resetAllowed;
        double virtualBal = START_VIRTUAL, realBal;
        int planId;
        LocalDate planStart, planEnd;
        LocalDateTime resetAt;
    }

    static final class Match {
        int id, homeOdds, awayOdds, drawOdds;
        String type, league, home, away, homeScore = "", awayScore = "";
        LocalDateTime time;
    }

    static final class Bet {
        int id, userId, matchId, odds, isSafe, adViewTime, views;
        String betOn, showAd;
        double amount;
        LocalDateTime placedAt;
    }

    static final class Tx {
        int userId;
        String txNo, status;
        double amount;
        LocalDateTime createdAt;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Match> matches = new LinkedHashMap<>();
    final Map<Integer, Bet> bets = new LinkedHashMap<>();
    /** "follower>followed" */
    final Set<String> follows = new LinkedHashSet<>();
    /** "user:bet" -> 1 like, 0 dislike */
    final Map<String, Integer> votes = new HashMap<>();
    /** "user:bet" of ads watched */
    final Set<String> adsSeen = new HashSet<>();
    /** id, file, url */
    final List<String[]> ads = new ArrayList<>();
    /** id, product_id, title, description, price, billing_period, period_type */
    final List<String[]> plans = new ArrayList<>();
    final Map<String, String> settings = new LinkedHashMap<>();
    final List<Tx> txs = new ArrayList<>();

    static LocalDateTime now() {
        return LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
    }

    static Store load() {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(open("seed.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split("\\|", -1));
            }
        } catch (IOException e) {
            throw new IllegalStateException("BackendServer: cannot read its seed data", e);
        }
        Store s = new Store();
        int later = 1, earlier = 1;
        for (String[] r : rows) {
            if (r[0].equals("match") && r[9].startsWith("+")) later = Math.max(later, Integer.parseInt(r[9].substring(1)));
            if (r[0].equals("match") && r[9].startsWith("-")) earlier = Math.max(earlier, Integer.parseInt(r[9].substring(1)));
        }
        LocalDateTime now = now().truncatedTo(ChronoUnit.MINUTES);
        long left = ChronoUnit.MINUTES.between(now, now.toLocalDate().atTime(LocalTime.of(23, 59)));
        long gone = ChronoUnit.MINUTES.between(now.toLocalDate().atStartOfDay(), now);
        // Slots spread over the rest (or the elapsed part) of today; near midnight they run past it.
        double stepLater = left >= 60 ? (left - 15.0) / later : 15;
        double stepEarlier = gone >= 60 ? (gone - 10.0) / earlier : 30;
        for (String[] r : rows) {
            switch (r[0]) {
                case "user": {
                    User u = new User();
                    u.id = Integer.parseInt(r[1]);
                    u.name = r[2];
                    u.username = r[3];
                    u.email = r[4];
                    u.password = r[5];
                    u.verified = r[6].equals("1");
                    u.image = r[7];
                    u.virtualBal = Double.parseDouble(r[8]);
                    u.realBal = Double.parseDouble(r[9]);
                    u.planId = Integer.parseInt(r[10]);
                    if (u.planId > 0) {
                        u.planStart = now.toLocalDate().plusDays(Integer.parseInt(r[11]));
                        u.planEnd = now.toLocalDate().plusDays(Integer.parseInt(r[12]));
                    }
                    s.users.put(u.id, u);
                    break;
                }
                case "follow":
                    for (int a : ids(r[1])) for (int b : ids(r[2])) s.follows.add(a + ">" + b);
                    break;
                case "match": {
                    Match m = new Match();
                    m.id = Integer.parseInt(r[1]);
                    m.type = r[2];
                    m.league = r[3];
                    m.home = r[4];
                    m.away = r[5];
                    m.homeOdds = Integer.parseInt(r[6]);
                    m.awayOdds = Integer.parseInt(r[7]);
                    m.drawOdds = Integer.parseInt(r[8]);
                    String when = r[9];
                    if (when.startsWith("+")) {
                        m.time = now.plusMinutes(10 + Math.round(Integer.parseInt(when.substring(1)) * stepLater));
                    } else if (when.startsWith("-")) {
                        m.time = now.minusMinutes(5 + Math.round(Integer.parseInt(when.substring(1)) * stepEarlier));
                    } else {
                        String[] d = when.split("@");
                        m.time = now.toLocalDate().minusDays(Integer.parseInt(d[0])).atTime(LocalTime.parse(d[1]));
                    }
                    m.homeScore = r[10];
                    m.awayScore = r[11];
                    s.matches.put(m.id, m);
                    break;
                }
                case "bet": {
                    Bet b = new Bet();
                    b.id = Integer.parseInt(r[1]);
                    b.userId = Integer.parseInt(r[2]);
                    b.matchId = Integer.parseInt(r[3]);
                    b.betOn = r[4];
                    b.amount = Double.parseDouble(r[5]);
                    b.isSafe = Integer.parseInt(r[6]);
                    b.showAd = r[7];
                    b.adViewTime = Integer.parseInt(r[8]);
                    b.views = Integer.parseInt(r[9]);
                    Match m = s.matches.get(b.matchId);
                    b.odds = s.odds(m, b.betOn);
                    b.placedAt = m.time.minusHours(2).isBefore(now) ? m.time.minusHours(2) : now.minusMinutes(30);
                    s.bets.put(b.id, b);
                    break;
                }
                case "vote":
                    s.votes.put(r[1] + ":" + r[2], Integer.parseInt(r[3]));
                    break;
                case "ad":
                    s.ads.add(new String[]{r[1], r[2], r[3]});
                    break;
                case "plan":
                    s.plans.add(new String[]{r[1], r[2], r[3], r[4], r[5], r[6], r[7]});
                    break;
                case "setting":
                    s.settings.put(r[1], r[2]);
                    break;
                case "tx": {
                    Tx t = new Tx();
                    t.userId = Integer.parseInt(r[1]);
                    t.txNo = r[2];
                    t.amount = Double.parseDouble(r[3]);
                    t.status = r[4];
                    t.createdAt = now.minusDays(Integer.parseInt(r[5]));
                    s.txs.add(t);
                    break;
                }
                default:
                    throw new IllegalStateException("BackendServer: unknown seed record " + r[0]);
            }
        }
        return s;
    }

    /** A file under backend/ on the classpath, or else under stubs/server/resources/backend/ from the working folder. */
    static InputStream open(String name) throws IOException {
        InputStream in = Store.class.getResourceAsStream("/backend/" + name);
        if (in != null) return in;
        Path p = Paths.get("stubs", "server", "resources", "backend").resolve(name);
        if (!Files.isRegularFile(p)) throw new IOException("not found: backend/" + name);
        return Files.newInputStream(p);
    }

    private static List<Integer> ids(String list) {
        List<Integer> out = new ArrayList<>();
        for (String part : list.split(",")) {
            String[] ab = part.trim().split("-");
            int a = Integer.parseInt(ab[0]), b = ab.length > 1 ? Integer.parseInt(ab[1]) : a;
            for (int i = a; i <= b; i++) out.add(i);
        }
        return out;
    }

    /** The match's odds on home_team, away_team or draw; 0 when there is no such choice. */
    int odds(Match m, String team) {
        if ("home_team".equals(team)) return m.homeOdds;
        if ("away_team".equals(team)) return m.awayOdds;
        if ("draw".equals(team)) return m.drawOdds;
        return 0;
    }

    User byEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    User user(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Yes, No, Pending or Canceled, from the match's score. */
    String result(Bet b) {
        Match m = matches.get(b.matchId);
        if (m.homeScore.equals("C")) return "Canceled";
        if (m.homeScore.isEmpty()) return "Pending";
        int h = Integer.parseInt(m.homeScore), a = Integer.parseInt(m.awayScore);
        String won = h > a ? "home_team" : h < a ? "away_team" : "draw";
        return won.equals(b.betOn) ? "Yes" : "No";
    }

    /** The user's bets since the last reset of virtual money that ended with the given result. */
    int count(User u, String result) {
        int n = 0;
        for (Bet b : bets.values()) {
            if (b.userId == u.id && (u.resetAt == null || b.placedAt.isAfter(u.resetAt))
                    && (result == null || result.equals(result(b)))) n++;
        }
        return n;
    }

    int views(User u) {
        int n = 0;
        for (Bet b : bets.values()) if (b.userId == u.id) n += b.views;
        return n;
    }

    /** Rank among verified players: most bets won, then most virtual money, then oldest account. */
    int rank(User u) {
        List<User> all = new ArrayList<>();
        for (User o : users.values()) if (o.verified) all.add(o);
        Map<Integer, Integer> wins = new HashMap<>();
        for (User o : all) wins.put(o.id, count(o, "Yes"));
        all.sort(Comparator.comparing((User o) -> -wins.get(o.id))
                .thenComparing(o -> -o.virtualBal).thenComparing(o -> o.id));
        return all.indexOf(u) + 1;
    }

    boolean isFollowing(User a, User b) {
        return follows.contains(a.id + ">" + b.id);
    }

    int followers(User u) {
        int n = 0;
        for (String f : follows) if (f.endsWith(">" + u.id)) n++;
        return n;
    }

    int following(User u) {
        int n = 0;
        for (String f : follows) if (f.startsWith(u.id + ">")) n++;
        return n;
    }

    boolean membershipActive(User u) {
        return u.planId > 0 && u.planEnd != null && !u.planEnd.isBefore(now().toLocalDate());
    }

    String[] plan(String id) {
        for (String[] p : plans) if (p[0].equals(id == null ? "" : id.trim())) return p;
        return null;
    }
}
