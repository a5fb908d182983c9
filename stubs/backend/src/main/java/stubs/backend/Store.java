package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend server: its in-memory store. Accounts, profiles, photos, likes,
 * views, faves, hides, blocks, chats, gifts, notifications, events, answers, purchases and reports
 * live here; reference data (cities, questions, events, app config) and the other people come from
 * the data files in the resources. Every answer is computed from what is stored. Callers hold the
 * store's lock (synchronized on the store) around each operation.
 */
public final class Store {
    public static final String PHOTO_LIKE = "photo_like", VISITOR = "profile_visitor", FAV_ADD = "fav_add";
    static final int DAY = 86400;

    /** A socket event for a user: the event number the app subscribes to and its payload. */
    public record Push(String userId, int event, Map<String, Object> data) { }

    public static final class City { public String id, name, regionName, countryName, countryCode; public double lat, lon; }

    public static final class Photo {
        public String id, userId, color, sourceUrl, hash;
        public byte[] bytes;
        public boolean isPrivate, main;
        public final Set<String> likedBy = new LinkedHashSet<>();
    }

    public static final class Message {
        public String id, from, to, text, type, giftId, giphyId;
        public int dt;
        public boolean viewed;
    }

    /** What one user did to another (photo like, visit, fave), as the receiver sees it. */
    public static final class Note { public String to, from, type; public int unread, dt; }

    public static final class User {
        public String id, email, password, firstName, sex, lookingFor, birthdate, cityId, ownWords, autoreply, online;
        public Map<String, String> social = new LinkedHashMap<>();
        public Integer cmHeight, seekingAgeFrom, seekingAgeTo, appRatedDt, rating, vipExpires, boostLastUsed;
        public List<String> interests = new ArrayList<>(), instagramPhotos;
        public Map<String, List<String>> partner = new LinkedHashMap<>();
        public int partnerCmHeightFrom = 150, partnerCmHeightTo = 213, boosts, lastSeen;
        public Map<String, Boolean> preferences = new LinkedHashMap<>();
        public String vipProduct, vipGateway;
        public boolean vip, lifetime, vipCanceled, usedTrial, deactivated, hidden, agreementsAccepted,
                registrationFinished, selfDeleted, blocked, autoEmail, seeded;
        /** Removed by the service (not by its owner): it can't sign in or be restored. */
        public boolean deleted;
        public final LinkedHashMap<String, Integer> answers = new LinkedHashMap<>();
        public final Set<String> faves = new LinkedHashSet<>(), hides = new LinkedHashSet<>(), blocks = new LinkedHashSet<>(),
                winks = new LinkedHashSet<>(), hiddenChats = new LinkedHashSet<>(), interestingEvents = new LinkedHashSet<>();
        /** Quick-match ratings: user id to like (true) or dislike (false), in the order given. */
        public final LinkedHashMap<String, Boolean> ratings = new LinkedHashMap<>();
        public final Map<String, Integer> eventViews = new HashMap<>();
        public final List<Integer> likeTimes = new ArrayList<>(), giftTimes = new ArrayList<>();
        public final Map<String, String> installations = new LinkedHashMap<>();
    }

    final Gson gson = new Gson();
    final Random random = new SecureRandom();
    public final Map<String, City> cities = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> questions = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> events = new LinkedHashMap<>();
    public Map<String, Object> appConfig, limits;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Photo> photos = new LinkedHashMap<>();
    /** The pictures (user id and content hash) a moderator deleted; they can't be uploaded again. */
    public final Set<String> moderatedPhotos = new HashSet<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Note> notes = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>(), mailTokens = new HashMap<>(), purchases = new HashMap<>();
    final Map<String, String[]> socketTokens = new HashMap<>();
    /** Mails the stand-in "sent": to, subject, text, token. */
    public final List<Map<String, Object>> outbox = new ArrayList<>();
    public final List<Map<String, Object>> reports = new ArrayList<>(), feedback = new ArrayList<>();
    final Set<String> onlineUsers = new HashSet<>();
    BiConsumer<String, Push> pusher = (u, p) -> { };
    int seq;

    public Store() { reset(); }

    /** Forgets everything and loads the data files again. */
    public synchronized void reset() {
        cities.clear(); questions.clear(); events.clear(); users.clear(); photos.clear(); messages.clear(); notes.clear();
        tokens.clear(); mailTokens.clear(); purchases.clear(); socketTokens.clear(); outbox.clear(); reports.clear();
        feedback.clear(); onlineUsers.clear(); moderatedPhotos.clear();
        seq = 100;
        Map<String, Object> world = read("world.json");
        for (Object o : list(world.get("cities"))) {
            City c = gson.fromJson(gson.toJsonTree(o), City.class);
            cities.put(c.id, c);
        }
        for (Object o : list(world.get("questions"))) questions.put(str(map(o).get("id")), map(o));
        int today = now() / DAY * DAY;
        for (Object o : list(world.get("events"))) {
            Map<String, Object> e = new LinkedHashMap<>(map(o));
            // the file gives days and hours from today, so the events stay upcoming
            e.put("startDt", today + (int) (num(e.remove("startDay")) * DAY + num(e.remove("startHour")) * 3600));
            e.put("endDt", num(e.get("startDt")) + (int) (num(e.remove("hours")) * 3600));
            events.put(str(e.get("id")), e);
        }
        appConfig = read("appconfig.json");
        limits = map(appConfig.remove("limits"));
        appConfig.remove("about");
        // an option without scopes is offered on every screen (registration, profile, match, filter)
        map(appConfig.get("socialInfoMeta")).values().forEach(l -> list(l).forEach(o -> map(o).putIfAbsent("scope", List.of("r", "p", "m", "f"))));
        for (Object o : list(read("people.json").get("people"))) {
            Map<String, Object> p = map(o);
            User u = gson.fromJson(gson.toJsonTree(p), User.class);
            u.seeded = true;
            if (u.seekingAgeFrom == null) u.seekingAgeFrom = Math.max(18, age(u.birthdate) - 10);
            if (u.seekingAgeTo == null) u.seekingAgeTo = Math.min(99, age(u.birthdate) + 10);
            u.agreementsAccepted = u.registrationFinished = true;
            if (u.preferences.isEmpty()) defaultPreferences(u);
            Map<String, Object> answers = map(p.getOrDefault("answerList", Map.of()));
            answers.forEach((q, a) -> u.answers.put(q, (int) num(a)));
            users.put(u.id, u);
            boolean first = true;
            for (Object color : list(p.get("photoColors"))) {
                Photo ph = newPhoto(u.id);
                ph.color = str(color);
                ph.main = first;
                first = false;
            }
        }
    }

    private Map<String, Object> read(String name) {
        try (var r = new InputStreamReader(Objects.requireNonNull(Store.class.getResourceAsStream(name)), StandardCharsets.UTF_8)) {
            return gson.fromJson(r, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        } catch (Exception e) {
            throw new IllegalStateException("data file " + name, e);
        }
    }

    // ---------------------------------------------------------------- helpers

    public static int now() { return (int) (System.currentTimeMillis() / 1000); }
    @SuppressWarnings("unchecked") static Map<String, Object> map(Object o) { return o == null ? new LinkedHashMap<>() : (Map<String, Object>) o; }
    @SuppressWarnings("unchecked") static List<Object> list(Object o) { return o == null ? new ArrayList<>() : (List<Object>) o; }
    static String str(Object o) { return o == null ? null : o instanceof Double d && d == Math.floor(d) ? String.valueOf(d.longValue()) : o.toString(); }
    static double num(Object o) { return o == null ? 0 : o instanceof Number n ? n.doubleValue() : Double.parseDouble(o.toString()); }
    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
    String nextId(String prefix) { return prefix + (++seq); }
    String token() { return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()); }
    int limit(String key) { return (int) num(limits.containsKey(key) ? limits.get(key) : appConfig.get(key)); }

    static ApiError error(String key, String message) { return new ApiError(key, message); }

    /** A failure the app reads by its key (graphql/response/Error). */
    public static final class ApiError extends RuntimeException {
        public final String key;
        ApiError(String key, String message) { super(message); this.key = key; }
    }

    public User user(String id) { return id == null ? null : users.get(id); }

    User other(String id) {
        User u = user(id);
        if (u == null || u.selfDeleted) throw error("user.not.found", "This user is not available");
        return u;
    }

    /** The user an access token belongs to, or null. */
    public User byToken(String token) {
        User u = token == null ? null : user(tokens.get(token));
        if (u != null) u.lastSeen = now();
        return u;
    }

    /** The user a request acts for: a valid token of an account that may sign in. */
    public User auth(String token) {
        User u = byToken(token);
        if (u == null) throw error("access.token", "Please sign in again");
        if (u.blocked) throw error("account.blocked", "This account has been blocked");
        if (u.selfDeleted) throw error("account.deleted", "This account has been deleted");
        return u;
    }

    static int age(String birthdate) {
        LocalDate d = birthday(birthdate);
        return d == null ? 0 : java.time.Period.between(d, LocalDate.now()).getYears();
    }

    static LocalDate birthday(String s) {
        if (s == null) return null;
        for (String p : new String[]{"yyyy-MM-dd", "dd.MM.yyyy", "MM/dd/yyyy", "dd-MM-yyyy", "dd/MM/yyyy"}) {
            try { return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern(p)); } catch (Exception ignored) { }
        }
        return null;
    }

    /** The id of the zodiac sign (app config's zodiacSigns, in calendar order from Capricorn) of a birthday. */
    String zodiac(String birthdate) {
        LocalDate d = birthday(birthdate);
        List<Object> signs = list(appConfig.get("zodiacSigns"));
        if (d == null || signs.size() < 12) return null;
        int[] starts = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22}; // first day of the next sign, per month
        int idx = (d.getMonthValue() - 1 + (d.getDayOfMonth() >= starts[d.getMonthValue() - 1] ? 1 : 0)) % 12;
        return str(map(signs.get(idx)).get("id"));
    }

    static double distanceKm(City a, City b) {
        double r = Math.PI / 180, dLat = (b.lat - a.lat) * r, dLon = (b.lon - a.lon) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a.lat * r) * Math.cos(b.lat * r) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    void defaultPreferences(User u) {
        for (String k : List.of("emailNotifications", "pushNotifications", "addUserToFavAfterEvent", "receiveQuickReplay",
                "receiveFlirtBomb", "connectWithPossibleMatches")) u.preferences.put(k, true);
    }

    void push(String to, int event, User from, Map<String, Object> data) {
        User r = user(to);
        if (r == null) return;
        Map<String, Object> m = new LinkedHashMap<>(data);
        m.put("e", event);
        if (from != null) m.put("fromGlobalId", from.id);
        m.putAll(counters(r));
        m.put("dt", now());
        pusher.accept(to, new Push(to, event, m));
    }

    // ---------------------------------------------------------------- relations between two users

    /** True when neither has blocked the other and both can be seen. */
    boolean visible(User viewer, User u) {
        return u != viewer && !u.selfDeleted && !u.blocked && !u.blocks.contains(viewer.id) && !viewer.blocks.contains(u.id);
    }

    boolean match(User a, User b) { return Boolean.TRUE.equals(a.ratings.get(b.id)) && Boolean.TRUE.equals(b.ratings.get(a.id)); }

    boolean canSendMessage(User viewer, User u) {
        return viewer.vip || match(viewer, u) || list(appConfig.get("supportManagersIds")).contains(u.id)
                || messages.stream().anyMatch(m -> m.from.equals(u.id) && m.to.equals(viewer.id));
    }

    Note note(String to, String from, String type) {
        for (Note n : notes) if (n.to.equals(to) && n.from.equals(from) && n.type.equals(type)) return n;
        return null;
    }

    int unread(String to, String from, String type) {
        Note n = note(to, from, type);
        return n == null ? 0 : n.unread;
    }

    void addNote(User to, User from, String type, boolean capAtOne) {
        Note n = note(to.id, from.id, type);
        if (n == null) {
            n = new Note();
            n.to = to.id; n.from = from.id; n.type = type;
            notes.add(n);
        }
        n.unread = capAtOne ? 1 : n.unread + 1;
        n.dt = now();
    }

    void removeNotes(String to, String from, String type) {
        notes.removeIf(n -> n.to.equals(to) && n.from.equals(from) && n.type.equals(type));
    }

    List<Message> conversation(User a, User b) {
        List<Message> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m.from.equals(a.id) && m.to.equals(b.id) || m.from.equals(b.id) && m.to.equals(a.id)) list.add(m);
        }
        return list; // newest first
    }

    int unreadMessages(User viewer, User from) {
        return (int) messages.stream().filter(m -> m.to.equals(viewer.id) && m.from.equals(from.id) && !m.viewed).count();
    }

    public Map<String, Object> counters(User u) {
        int msgs = 0, winks = 0;
        for (Message m : messages) {
            User from = user(m.from);
            if (!m.to.equals(u.id) || m.viewed || from == null || !visible(u, from)) continue;
            msgs++;
            if ("wink".equals(m.type)) winks++;
        }
        int likes = 0, guests = 0, favs = 0;
        for (Note n : notes) {
            if (!n.to.equals(u.id) || user(n.from) == null || !visible(u, user(n.from))) continue;
            switch (n.type) {
                case PHOTO_LIKE -> likes += n.unread;
                case VISITOR -> guests += n.unread;
                default -> favs += n.unread;
            }
        }
        int newEvents = (int) events.values().stream().filter(e -> !u.eventViews.containsKey(str(e.get("id")))
                && str(e.get("cityId")).equals(u.cityId)).count();
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("newMessagesCount", msgs);
        c.put("newDailyMatchesCount", 0);
        c.put("newNotificationsCount", msgs + likes + guests + favs);
        c.put("newPhotoLikesCount", likes);
        c.put("newEventsCount", newEvents);
        c.put("newFavAddCount", favs);
        c.put("newWinksCount", winks);
        c.put("newGuestsCount", guests);
        c.put("blockedUsersCount", u.blocks.size());
        c.put("hiddenUsersCount", u.hides.size());
        return c;
    }

    /** The status id (app config's onlineStatuses: online, recently, offline) of a user. */
    String online(User u) {
        List<Object> s = list(appConfig.get("onlineStatuses"));
        int i = onlineUsers.contains(u.id) ? 0 : u.seeded && u.online != null ? Integer.parseInt(u.online)
                : now() - u.lastSeen < DAY ? 1 : 2;
        return str(map(s.get(Math.min(i, s.size() - 1))).get("id"));
    }

    // ---------------------------------------------------------------- accounts

    static boolean validEmail(String e) { return e != null && e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    User byEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) if (email.trim().equalsIgnoreCase(u.email)) return u;
        return null;
    }

    /** Why an e-mail can't be used for a new account, or null. */
    public String emailError(String email) {
        if (!validEmail(email)) return "Please enter a valid e-mail";
        User u = byEmail(email);
        if (u != null) return u.selfDeleted ? "This account has been deleted" : "This e-mail is already registered";
        return null;
    }

    String issueToken(User u) {
        String t = token();
        tokens.put(t, u.id);
        u.lastSeen = now();
        return t;
    }

    void mail(User u, String subject, String text, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("to", u.email); m.put("subject", subject); m.put("text", text); m.put("token", token);
        outbox.add(m);
    }

    /** Names the service keeps for its own staff. */
    static final Set<String> RESERVED_NAMES = Set.of("admin", "support", "moderator");

    /** Registers a user and answers with its first access token. */
    public String register(Map<String, Object> in) {
        String name = str(in.get("firstName")), email = str(in.get("email"));
        if (name == null || !name.trim().matches("\\p{L}{2,16}")) throw error("reg.nickname", "Please enter a name of 2 to 16 letters");
        if (RESERVED_NAMES.contains(name.trim().toLowerCase(Locale.ROOT))) throw error("reg.nickname", "This name is reserved");
        boolean auto = blank(email);
        if (!auto) {
            User old = byEmail(email);
            if (old != null && old.selfDeleted) throw error("account.deleted", "This account has been deleted");
            String problem = emailError(email);
            if (problem != null) throw error("reg.email", problem);
        }
        User u = new User();
        u.id = nextId("u");
        u.email = auto ? u.id + "@auto.example" : email.trim();
        u.autoEmail = auto;
        u.password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36).substring(0, 8);
        u.firstName = name.trim();
        u.sex = str(in.getOrDefault("sex", "female"));
        u.lookingFor = str(in.getOrDefault("lookingFor", u.sex));
        u.birthdate = str(in.get("birthdate"));
        String cityId = str(in.get("cityId"));
        u.cityId = cities.containsKey(cityId) ? cityId : str(appConfig.get("ipCityId"));
        u.seekingAgeFrom = Math.max(18, age(u.birthdate) - 10);
        u.seekingAgeTo = Math.min(99, age(u.birthdate) + 10);
        defaultPreferences(u);
        if (in.get("emailNotifications") != null) u.preferences.put("emailNotifications", (Boolean) in.get("emailNotifications"));
        users.put(u.id, u);
        String mt = token();
        mailTokens.put(mt, u.id);
        if (!auto) mail(u, "Welcome", "Your password: " + u.password, mt);
        return issueToken(u);
    }

    /** Signs in by e-mail and password, or by a mail token or an access token. */
    public String login(String email, String password, String token) {
        User u;
        if (!blank(token)) {
            u = user(mailTokens.containsKey(token) ? mailTokens.get(token) : tokens.get(token));
            if (u == null) throw error("access.token", "This link is no longer valid");
        } else {
            u = byEmail(email);
            if (u == null || !Objects.equals(u.password, password)) throw error("password.invalid", "Wrong e-mail or password");
        }
        if (u.deleted) throw error("account.deleted", "This account has been deleted");
        if (u.selfDeleted) throw error("user.self.deleted", "You deleted this account. Restore it?");
        if (u.blocked) throw error("account.blocked", "This account has been blocked");
        return issueToken(u);
    }

    public void remindPassword(String email) {
        User u = byEmail(email);
        if (u == null) throw error("email.unknown", "There is no account with this e-mail");
        if (u.selfDeleted) throw error("account.deleted", "This account has been deleted");
        String mt = token();
        mailTokens.put(mt, u.id);
        mail(u, "Sign in", "Open the link to sign in, your password: " + u.password, mt);
    }

    public User restore(String email, String password) {
        User u = byEmail(email);
        if (u == null || !Objects.equals(u.password, password)) throw error("password.invalid", "Wrong e-mail or password");
        u.selfDeleted = false;
        return u;
    }

    public void changeEmail(User u, String email, String password) {
        if (!u.autoEmail && !Objects.equals(u.password, password)) throw error("password.invalid", "Wrong password");
        User other = byEmail(email);
        if (other == u) return;
        String problem = emailError(email);
        if (problem != null) throw error("reg.email", problem);
        u.email = email.trim();
        u.autoEmail = false;
    }

    public void changePassword(User u, String password, String newPassword, String confirm) {
        if (!Objects.equals(u.password, password)) throw error("password.invalid", "Wrong password");
        if (newPassword == null || newPassword.length() < 6) throw error("password.short", "The new password needs at least 6 characters");
        if (!newPassword.equals(confirm)) throw error("password.confirm", "The passwords do not match");
        u.password = newPassword;
    }

    public void removeUser(User u, String reason) {
        u.selfDeleted = true;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userId", u.id); r.put("reason", reason); r.put("dt", now());
        feedback.add(r);
        tokens.values().removeIf(u.id::equals);
    }

    /** Ends the session of a token on the server's side. */
    public void logout(User u, String token, String installationId) {
        if (installationId != null) u.installations.remove(installationId);
        tokens.remove(token);
    }

    public String socketToken(User u, String socketId) {
        String t = token();
        socketTokens.put(t, new String[]{u.id, socketId});
        return t;
    }

    /** The user of an authorization sent over a socket, or null. */
    public String socketUser(String hash, String socketId) {
        String[] s = hash == null ? null : socketTokens.get(hash);
        return s != null && (socketId == null || s[1] == null || s[1].equals(socketId)) ? s[0] : null;
    }

    public void setOnline(String userId, boolean online) {
        if (online) onlineUsers.add(userId); else onlineUsers.remove(userId);
        User u = user(userId);
        if (u != null) u.lastSeen = now();
    }

    // ---------------------------------------------------------------- profile

    static final List<String> SOCIAL = List.of("language", "relationshipStatus", "bodyType", "hairColor", "eyeColor",
            "kidsAtHome", "wantsKids", "ethnicity", "education", "occupation", "religion", "smokes", "drinks", "income",
            "politicalViews", "intent", "tribe", "role", "sexuality", "gender");

    public void updateProfile(User u, Map<String, Object> in) {
        if (in.get("seekingAgeFrom") != null) {
            int from = (int) num(in.get("seekingAgeFrom"));
            if (from < 18 || from > 99) throw error("invalid.seeking.age.from", "Age from must be 18 to 99");
            u.seekingAgeFrom = from;
        }
        if (in.get("seekingAgeTo") != null) {
            int to = (int) num(in.get("seekingAgeTo"));
            if (to < 18 || to > 99 || u.seekingAgeFrom != null && to < u.seekingAgeFrom)
                throw error("invalid.seeking.age.to", "Age to must be 18 to 99 and not below age from");
            u.seekingAgeTo = to;
        }
        if (in.get("autoreply") != null) {
            String id = str(in.get("autoreply"));
            if (list(appConfig.get("autoReplies")).stream().noneMatch(a -> id.equals(str(map(a).get("id")))))
                throw error("invalid.autoreply", "Unknown auto reply");
            u.autoreply = id;
        }
        if (in.get("firstName") != null) {
            String name = str(in.get("firstName")).trim();
            if (!name.matches("\\p{L}{2,16}")) throw error("reg.nickname", "Please enter a name of 2 to 16 letters");
            u.firstName = name;
        }
        if (in.get("cityId") != null && cities.containsKey(str(in.get("cityId")))) u.cityId = str(in.get("cityId"));
        if (in.get("birthdate") != null) u.birthdate = str(in.get("birthdate"));
        if (in.get("sex") != null) u.sex = str(in.get("sex"));
        if (in.get("lookingFor") != null) u.lookingFor = str(in.get("lookingFor"));
        if (in.get("ownWords") != null) u.ownWords = str(in.get("ownWords"));
        if (in.get("interests") != null) u.interests = new ArrayList<>(list(in.get("interests")).stream().map(Store::str).toList());
        for (String f : SOCIAL) if (in.get(f) != null) u.social.put(f, str(in.get(f)));
        if (in.get("cmHeight") != null) u.cmHeight = (int) num(in.get("cmHeight"));
        else if (in.get("height") != null) u.cmHeight = cmOfHeightId(str(in.get("height")));
        Map<String, Object> p = map(in.get("partners"));
        for (String f : SOCIAL) if (p.get(f) != null) u.partner.put(f, list(p.get(f)).stream().map(Store::str).toList());
        if (p.get("cmHeightFrom") != null && num(p.get("cmHeightFrom")) > 0) u.partnerCmHeightFrom = (int) num(p.get("cmHeightFrom"));
        if (p.get("cmHeightTo") != null && num(p.get("cmHeightTo")) > 0) u.partnerCmHeightTo = (int) num(p.get("cmHeightTo"));
    }

    /** Height options are ids of socialInfoMeta.heightCm whose value starts with the centimetres. */
    String heightId(Integer cm) {
        if (cm == null) return null;
        for (Object o : list(map(appConfig.get("socialInfoMeta")).get("heightCm")))
            if (str(map(o).get("value")).startsWith(cm + " ")) return str(map(o).get("id"));
        return null;
    }

    Integer cmOfHeightId(String id) {
        for (Object o : list(map(appConfig.get("socialInfoMeta")).get("heightCm")))
            if (str(map(o).get("id")).equals(id)) return Integer.valueOf(str(map(o).get("value")).split(" ")[0]);
        return null;
    }

    public void answer(User u, String questionId, Integer answer) {
        if (!questions.containsKey(questionId)) throw error("question.unknown", "Unknown question");
        if (answer == null) u.answers.remove(questionId); else u.answers.put(questionId, answer);
    }

    // ---------------------------------------------------------------- photos

    Photo newPhoto(String userId) {
        Photo p = new Photo();
        p.id = nextId("p");
        p.userId = userId;
        photos.put(p.id, p);
        return p;
    }

    /** The user's photos, main first, then newest first. */
    public List<Photo> photosOf(User u) {
        List<Photo> list = photos.values().stream().filter(p -> p.userId.equals(u.id)).collect(Collectors.toList());
        Collections.reverse(list);
        list.sort(Comparator.comparing(p -> !p.main));
        return list;
    }

    /** Stores an uploaded photo (bytes, or the address of a Facebook or Instagram photo). */
    public Photo upload(User u, byte[] bytes, String sourceUrl) {
        String hash;
        try {
            hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest(bytes != null ? bytes : sourceUrl.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (moderatedPhotos.contains(u.id + ":" + hash)) throw error("photo.deleted.by.moderator", "A moderator deleted this photo");
        for (Photo p : photosOf(u)) if (hash.equals(p.hash)) throw error("photo.duplicate", "You have already uploaded this photo");
        Photo p = newPhoto(u.id);
        p.bytes = bytes;
        p.sourceUrl = sourceUrl;
        p.hash = hash;
        p.main = photosOf(u).size() == 1;
        return p;
    }

    Photo own(User u, String photoId) {
        Photo p = photoId == null ? null : photos.get(photoId);
        if (p == null || !p.userId.equals(u.id)) throw error("photo.unknown", "Unknown photo");
        return p;
    }

    public void makeMain(User u, String photoId) {
        Photo p = own(u, photoId);
        photosOf(u).forEach(x -> x.main = false);
        p.main = true;
    }

    /** A moderator deletes a photo; its picture is refused from then on. */
    public void moderatorDelete(String photoId) {
        Photo p = photos.remove(photoId);
        if (p != null) moderatedPhotos.add(p.userId + ":" + p.hash);
    }

    public void removePhoto(User u, String photoId) {
        Photo p = own(u, photoId);
        photos.remove(p.id);
        if (p.main) photosOf(u).stream().findFirst().ifPresent(x -> x.main = true);
    }

    /** The time a non-VIP may like again, or 0 while likes are left in the last day (the app compares it as a number). */
    public Integer nextLikeDt(User u) {
        u.likeTimes.removeIf(t -> t < now() - DAY);
        return u.vip || u.likeTimes.size() < limit("freeLikesPerDay") ? 0 : u.likeTimes.get(0) + DAY;
    }

    public Integer nextGiftDt(User u) {
        u.giftTimes.removeIf(t -> t < now() - DAY);
        return u.vip || u.giftTimes.size() < limit("freeGiftsPerDay") ? 0 : u.giftTimes.get(0) + DAY;
    }

    public void likePhoto(User u, String photoId) {
        Photo p = photoId == null ? null : photos.get(photoId);
        if (p == null) throw error("photo.unknown", "Unknown photo");
        User owner = other(p.userId);
        if (owner == u || !p.likedBy.add(u.id)) return;
        u.likeTimes.add(now());
        faveAfterEvent(u, owner);
        addNote(owner, u, PHOTO_LIKE, false);
        push(owner.id, 7, u, Map.of("alert", u.firstName + " liked your photo"));
    }

    public void unlikePhoto(User u, String photoId) {
        Photo p = photoId == null ? null : photos.get(photoId);
        if (p != null && p.likedBy.remove(u.id)) {
            Note n = note(p.userId, u.id, PHOTO_LIKE);
            if (n != null && n.unread > 0) n.unread--;
        }
    }

    // ---------------------------------------------------------------- likes, views, faves, hides, blocks

    public void rate(User u, String userId, boolean like) {
        User o = other(userId);
        if (o == u) return;
        boolean wasMatch = match(u, o);
        u.ratings.remove(o.id);
        u.ratings.put(o.id, like);
        if (!like) return;
        u.likeTimes.add(now());
        faveAfterEvent(u, o);
        addNote(o, u, PHOTO_LIKE, false);
        push(o.id, 7, u, Map.of("alert", u.firstName + " likes you"));
        if (!wasMatch && match(u, o)) {
            Message m = send(u, o, "qm", null, null, null, false);
            push(o.id, 60, u, chatData(m, o, u.firstName + ": it's a match!"));
        }
    }

    public void undoRate(User u, String userId) {
        Boolean like = u.ratings.remove(userId);
        if (Boolean.TRUE.equals(like)) removeNotes(userId, u.id, PHOTO_LIKE);
    }

    public void view(User u, String userId) {
        User o = other(userId);
        if (o == u || u.hidden) return;
        addNote(o, u, VISITOR, true);
        push(o.id, 1, u, Map.of("alert", u.firstName + " viewed your profile"));
    }

    public void wink(User u, String userId) {
        User o = other(userId);
        if (!u.winks.add(o.id)) throw error("already.winked", "You have already winked at " + o.firstName);
        faveAfterEvent(u, o);
        Message m = send(u, o, "wink", null, null, null, false);
        push(o.id, 2, u, chatData(m, o, u.firstName + " winked at you"));
    }

    /** With its preference on, a wink or a like also puts the person among the sender's faves (the app shows them faved at once). */
    void faveAfterEvent(User u, User o) {
        if (Boolean.TRUE.equals(u.preferences.get("addUserToFavAfterEvent"))) u.faves.add(o.id);
    }

    public void fave(User u, String userId, boolean add) {
        User o = other(userId);
        if (add) {
            if (!u.faves.add(o.id)) return;
            addNote(o, u, FAV_ADD, true);
            push(o.id, 5, u, Map.of("alert", u.firstName + " added you to favorites"));
        } else if (u.faves.remove(o.id)) removeNotes(o.id, u.id, FAV_ADD);
    }

    public void hide(User u, String userId, boolean hide) {
        if (hide) u.hides.add(other(userId).id); else u.hides.remove(userId);
    }

    public void block(User u, String userId, boolean block) {
        if (block) u.blocks.add(other(userId).id); else u.blocks.remove(userId);
    }

    // ---------------------------------------------------------------- chats

    Message send(User from, User to, String type, String text, String giftId, String giphyId, boolean viewed) {
        Message m = new Message();
        m.id = nextId("m");
        m.from = from.id; m.to = to.id; m.type = type; m.text = text; m.giftId = giftId; m.giphyId = giphyId;
        m.dt = now();
        m.viewed = viewed;
        messages.add(m);
        from.hiddenChats.remove(to.id);
        to.hiddenChats.remove(from.id);
        return m;
    }

    /** The socket payload of a chat message, as SocketMessage and MessagesNode read it. */
    Map<String, Object> chatData(Message m, User to, String alert) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("messageId", m.id);
        d.put("messageText", m.text);
        if (m.giphyId != null) d.put("giphyId", m.giphyId);
        if (m.giftId != null) d.put("giftGlobalId", m.giftId);
        d.put("alert", alert);
        d.put("canWriteMessages", canSendMessage(to, user(m.from)) ? 1 : 0);
        d.put("conversationData", Map.of("extended", m.type, "dt", m.dt, "unreadMessagesCount", unreadMessages(to, user(m.from))));
        return d;
    }

    public void sendMessage(User u, String userId, String text, String type) {
        User o = other(userId);
        if (!visible(u, o)) throw error("user.blocked", "You can't write to this user");
        String t = blank(type) ? "default" : type;
        boolean giphy = "giphy".equals(t);
        Message m = send(u, o, t, giphy ? null : text, null, giphy ? text : null, false);
        push(o.id, 4, u, chatData(m, o, u.firstName + ": " + (giphy ? "GIF" : text)));
    }

    public void delayedChat(User u, String userId) {
        User o = other(userId);
        Message m = send(u, o, "wants_chat", null, null, null, false);
        push(o.id, 11, u, chatData(m, o, u.firstName + " wants to chat with you"));
    }

    public void sendGift(User u, String userId, String giftId) {
        User o = other(userId);
        Map<String, Object> gift = list(appConfig.get("gifts")).stream().map(Store::map)
                .filter(g -> str(g.get("id")).equals(giftId)).findFirst()
                .orElseThrow(() -> error("gift.unknown", "Unknown gift"));
        u.giftTimes.add(now());
        Message m = send(u, o, "gift", str(gift.get("message")), giftId, null, false);
        push(o.id, 15, u, chatData(m, o, u.firstName + " sent you a gift"));
    }

    /** Marks the messages from these users (all, for an empty list) as read and tells the senders. */
    public void markChatsViewed(User u, List<String> userIds) {
        Set<String> senders = new LinkedHashSet<>();
        for (Message m : messages)
            if (m.to.equals(u.id) && !m.viewed && (userIds.isEmpty() || userIds.contains(m.from))) {
                m.viewed = true;
                senders.add(m.from);
            }
        for (String s : senders) push(s, 27, u, Map.of());
    }

    public void hideChats(User u, List<String> userIds) { u.hiddenChats.addAll(userIds); }

    // ---------------------------------------------------------------- notifications

    public void markNotes(User u, List<String> userIds, List<String> types, boolean remove) {
        notes.removeIf(n -> {
            boolean hit = n.to.equals(u.id) && (userIds.isEmpty() || userIds.contains(n.from)) && (types.isEmpty() || types.contains(n.type));
            if (hit) n.unread = 0;
            return hit && remove;
        });
    }

    // ---------------------------------------------------------------- purchases

    Map<String, Object> product(String productId) {
        return list(appConfig.get("inAppPurchases")).stream().map(Store::map)
                .filter(p -> str(p.get("inAppId")).equals(productId)).findFirst()
                .orElseThrow(() -> error("purchase.unknown", "Unknown product"));
    }

    /** Grants what a purchase buys; answers whether the purchase came from another account. */
    public boolean buy(User u, Map<String, Object> in, boolean boostsOnly) {
        Map<String, Object> p = product(str(in.get("productId")));
        String token = str(in.get("purchaseToken"));
        if (token == null && in.get("stripeCharge") == null) throw error("purchase.token", "The purchase can't be checked");
        String previous = token == null ? null : purchases.put(token, u.id);
        boolean moved = previous != null && !previous.equals(u.id);
        if (moved) user(previous).vip = false;
        String type = str(p.get("type"));
        if ("boost".equals(type) || boostsOnly) {
            u.boosts += (int) num(p.get("durationValue"));
            return moved;
        }
        if (previous != null && !moved) return false; // the same purchase again: nothing more to grant
        u.vip = true;
        u.vipProduct = str(p.get("inAppId"));
        u.vipGateway = in.get("gateway") != null ? str(in.get("gateway")) : "google";
        u.vipCanceled = false;
        if ("lifetime".equals(type)) u.lifetime = true;
        if ("trial".equals(type)) u.usedTrial = true;
        int days = "trial".equals(type) ? (int) num(p.get("durationValue")) : (int) num(p.get("durationValue")) * 30;
        u.vipExpires = Math.max(u.vipExpires == null ? 0 : u.vipExpires, now()) + days * DAY;
        u.boosts += limit("freeBoostsForSubscriptionCount");
        return moved;
    }

    public void cancelVip(User u) {
        if (!"stripe".equals(u.vipGateway)) throw error("purchase.gateway", "This plan is managed by the store it was bought in");
        u.vipCanceled = true;
    }

    public void useBoost(User u) {
        if (u.boosts <= 0) throw error("boosts.have.not", "You have no boosts");
        if (u.boostLastUsed != null && now() - u.boostLastUsed < limit("timeBetweenBoosts"))
            throw error("boosts.interval", "A boost is still running");
        u.boosts--;
        u.boostLastUsed = now();
    }

    // ---------------------------------------------------------------- lists of people

    /** People around for a viewer and the search parameters the app sends (FindParameters). */
    public List<User> peopleAround(User v, Map<String, Object> a) {
        City center = cities.get(str(a.get("cityId")));
        double distance = a.get("distance") == null ? Double.MAX_VALUE : num(a.get("distance"));
        int from = a.get("ageFrom") == null ? 0 : (int) num(a.get("ageFrom")), to = a.get("ageTo") == null ? 200 : (int) num(a.get("ageTo"));
        Integer hFrom = cmOfHeightId(str(a.get("heightFrom"))), hTo = cmOfHeightId(str(a.get("heightTo")));
        String sex = str(a.get("sex"));
        List<User> result = new ArrayList<>();
        for (User u : users.values()) {
            if (!visible(v, u) || u.deactivated || u.hidden || v.hides.contains(u.id)) continue;
            if (Boolean.TRUE.equals(a.get("excludeLikes")) && v.ratings.containsKey(u.id)) continue;
            if (sex != null && !sex.equals(u.sex)) continue;
            int age = age(u.birthdate);
            if (age < from || age > to) continue;
            if (center != null && cities.containsKey(u.cityId) && distanceKm(center, cities.get(u.cityId)) > distance) continue;
            if (hFrom != null && (u.cmHeight == null || u.cmHeight < hFrom) || hTo != null && (u.cmHeight == null || u.cmHeight > hTo)) continue;
            boolean ok = true;
            for (String f : SOCIAL) {
                List<Object> wanted = list(a.get(f));
                if (!wanted.isEmpty() && !wanted.contains(u.social.get(f))) ok = false;
            }
            if (ok) result.add(u);
        }
        if (center != null) result.sort(Comparator.comparingDouble(u -> cities.containsKey(u.cityId) ? distanceKm(center, cities.get(u.cityId)) : 1e9));
        return result;
    }

    public List<User> chatUsers(User v, String prefix) {
        LinkedHashSet<User> list = new LinkedHashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            String id = m.from.equals(v.id) ? m.to : m.to.equals(v.id) ? m.from : null;
            User u = user(id);
            // a chat stays listed when the other side blocked the viewer: the app tells them so when they write
            if (u != null && (visible(v, u) || u.blocks.contains(v.id) && !v.blocks.contains(u.id) && !u.selfDeleted && !u.blocked)
                    && !v.hiddenChats.contains(id) && (blank(prefix) || u.firstName.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT)))) list.add(u);
        }
        return new ArrayList<>(list);
    }

    /** Users who did something of the given types (all for none) to the viewer, latest first. */
    public List<User> notificationUsers(User v, String type) {
        return notes.stream().filter(n -> n.to.equals(v.id) && (type == null || type.equals(n.type)))
                .sorted(Comparator.comparingInt((Note n) -> n.dt).reversed())
                .map(n -> user(n.from)).filter(u -> u != null && visible(v, u)).distinct().collect(Collectors.toList());
    }

    List<User> users(Collection<String> ids, User v, boolean checkVisible) {
        List<User> list = new ArrayList<>();
        for (String id : ids) {
            User u = user(id);
            if (u != null && !u.selfDeleted && (!checkVisible || visible(v, u))) list.add(u);
        }
        Collections.reverse(list); // latest first
        return list;
    }

    public List<User> likedUsers(User v) {
        return users(v.ratings.entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey).toList(), v, true);
    }

    /** Up to five people around chosen for today, the same all day. */
    public List<User> dailyMatches(User v) {
        List<User> all = peopleAround(v, Map.of("sex", v.lookingFor == null ? "female" : v.lookingFor));
        all.removeIf(u -> v.ratings.containsKey(u.id));
        Collections.shuffle(all, new Random(v.id.hashCode() + now() / DAY));
        return all.subList(0, Math.min(5, all.size()));
    }

    // ---------------------------------------------------------------- events

    public List<Map<String, Object>> events(User v, Map<String, Object> a) {
        String type = a.get("type") == null ? "nearby" : str(a.get("type"));
        City center = cities.get(a.get("cityId") == null ? v.cityId : str(a.get("cityId")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : events.values()) {
            String id = str(e.get("id"));
            int start = (int) num(e.get("startDt")), end = (int) num(e.get("endDt"));
            City c = cities.get(str(e.get("cityId")));
            boolean near = center == null || c != null && distanceKm(center, c) <= limit("eventsDistanceKm");
            boolean pass = switch (type) {
                case "interesting" -> v.interestingEvents.contains(id);
                case "new" -> near && !v.eventViews.containsKey(id);
                default -> near;
            };
            if (!pass || end < now()) continue;
            // an end of 0 is the app's "all time"
            if (a.get("startDt") != null && end < num(a.get("startDt")) || num(a.get("endDt")) > 0 && start > num(a.get("endDt"))) continue;
            if (Boolean.TRUE.equals(a.get("freeOnly")) && !Boolean.TRUE.equals(e.get("isFree"))) continue;
            list.add(e);
        }
        list.sort(Comparator.comparingDouble(e -> num(e.get("startDt"))));
        return list;
    }

    public Map<String, Object> event(String id) {
        Map<String, Object> e = id == null ? null : events.get(id);
        if (e == null) throw error("event.unknown", "Unknown event");
        return e;
    }

    // ---------------------------------------------------------------- questions

    /** Questions of a type (register or default) the user has not answered yet, after a cursor. */
    public List<Map<String, Object>> openQuestions(User u, String type, String after) {
        List<Map<String, Object>> list = new ArrayList<>();
        boolean started = after == null || after.isEmpty();
        for (Map<String, Object> q : questions.values()) {
            String id = str(q.get("id"));
            if (!started) { started = id.equals(after); continue; }
            if ((type == null || type.equals(str(q.get("type"))) || "default".equals(type)) && (u == null || !u.answers.containsKey(id)))
                list.add(q);
        }
        return list;
    }
}
