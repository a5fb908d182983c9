/*
 * Answers the app's GraphQL requests with graphql-java, building an executable schema from the
 * schema.graphqls resource and reading and changing everything in the given Store. Every field
 * without its own fetcher is looked up by name in its parent map, and a value that is an F is
 * computed only when the query asks for that field. Node results are typed by their __typename
 * entry, and execute holds the Store's lock for the whole run, so one request's reads and changes
 * never interleave with another's. Each request gets its own Ctx, which records the cities and
 * questions mentioned so far for the nodes query to list. Mutations go through op, which adds the
 * viewer to every payload that lacks one and turns an ApiError into both a payload errors entry
 * and a keyed response error.
 */
package stubs.backend;

import graphql.ErrorType;
import graphql.ExecutionInput;
import graphql.ExecutionResult;
import graphql.GraphQL;
import graphql.GraphQLError;
import graphql.execution.DataFetcherExceptionHandler;
import graphql.execution.DataFetcherExceptionHandlerResult;
import graphql.execution.DataFetcherResult;
import graphql.language.SourceLocation;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.GraphQLSchema;
import graphql.schema.idl.FieldWiringEnvironment;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.WiringFactory;
import stubs.backend.Store.ApiError;
import stubs.backend.Store.Photo;
import stubs.backend.Store.User;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import static stubs.backend.Store.*;

/**
 * Stand-in for the app's backend server: runs the app's GraphQL operations with graphql-java
 * against schema.graphqls (beside this class). Objects are answered as maps whose values are either data or a
 * {@link F} computed when the field is asked for; everything is read from the {@link Store}.
 */
final class Graph {
    /** A field computed on demand from its arguments. */
    interface F { Object get(DataFetchingEnvironment env); }

    /** One request: who asks, and the cities and questions the answer mentions (for nodes). */
    static final class Ctx {
        final Store s; final String token, base;
        final Set<String> cityIds = new LinkedHashSet<>(), questionIds = new LinkedHashSet<>();
        Ctx(Store s, String token, String base) { this.s = s; this.token = token; this.base = base; }
        User me() { return s.auth(token); }
        User meOrNull() { return s.byToken(token); }
    }

    private final GraphQL graphQL;

    Graph() {
        try (var r = new InputStreamReader(Objects.requireNonNull(Graph.class.getResourceAsStream("schema.graphqls")), StandardCharsets.UTF_8)) {
            DataFetcher<Object> byName = env -> {
                Object src = env.getSource();
                Object v = src instanceof Map<?, ?> m ? m.get(env.getFieldDefinition().getName()) : null;
                return v instanceof F f ? f.get(env) : v;
            };
            RuntimeWiring.Builder w = RuntimeWiring.newRuntimeWiring().wiringFactory(new WiringFactory() {
                @Override public DataFetcher<?> getDefaultDataFetcher(FieldWiringEnvironment environment) { return byName; }
            });
            w.type("Node", t -> t.typeResolver(env -> env.getSchema().getObjectType((String) ((Map<?, ?>) env.getObject()).get("__typename"))));
            w.type("Query", t -> t.dataFetchers(queries()));
            w.type("Mutation", t -> t.dataFetchers(mutations()));
            GraphQLSchema schema = new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(r), w.build());
            DataFetcherExceptionHandler onError = p -> {
                Throwable t = p.getException();
                if (!(t instanceof ApiError)) t.printStackTrace();
                ApiError e = t instanceof ApiError a ? a : new ApiError("server.error", String.valueOf(t));
                return CompletableFuture.completedFuture(DataFetcherExceptionHandlerResult.newResult()
                        .error(new KeyedError(e.key, e.getMessage(), p.getPath().toList())).build());
            };
            graphQL = GraphQL.newGraphQL(schema).defaultDataFetcherExceptionHandler(onError).build();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one request and answers {data, errors}, every error with a key, as ObserverBase reads them. */
    Map<String, Object> execute(Store s, String query, Map<String, Object> variables, String token, String base) {
        ExecutionInput in = ExecutionInput.newExecutionInput(query == null ? "" : query)
                .variables(variables == null ? Map.of() : variables)
                .graphQLContext(Map.of(Ctx.class, new Ctx(s, token, base))).build();
        ExecutionResult result;
        synchronized (s) {
            result = graphQL.execute(in);
        }
        Map<String, Object> spec = new LinkedHashMap<>(result.toSpecification());
        if (result.getErrors() != null && !result.getErrors().isEmpty()) {
            List<Object> errors = new ArrayList<>();
            for (GraphQLError e : result.getErrors()) {
                Map<String, Object> m = new LinkedHashMap<>(e.toSpecification());
                m.putIfAbsent("key", "query.invalid");
                errors.add(m);
            }
            spec.put("errors", errors);
        }
        return spec;
    }

    /** A GraphQL error that carries the app's error key beside its message. */
    record KeyedError(String key, String message, List<Object> path) implements GraphQLError {
        public String getMessage() { return message; }
        public List<SourceLocation> getLocations() { return null; }
        public ErrorType getErrorType() { return ErrorType.DataFetchingException; }
        public List<Object> getPath() { return path; }
        public Map<String, Object> toSpecification() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("message", message);
            m.put("key", key);
            if (path != null) m.put("path", path);
            return m;
        }
    }

    static Ctx ctx(DataFetchingEnvironment env) { return env.getGraphQlContext().get(Ctx.class); }
    static Map<String, Object> obj(String typename, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (typename != null) m.put("__typename", typename);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static Map<String, Object> args(DataFetchingEnvironment env) { return env.getArguments(); }
    static Map<String, Object> input(DataFetchingEnvironment env) { return map(env.getArgument("input")); }
    static List<String> strings(Object o) { return list(o).stream().map(Store::str).toList(); }
    static int first(DataFetchingEnvironment env, int dflt) { Integer f = env.getArgument("first"); return f == null ? dflt : Math.max(f, 0); }

    /** One page of a list: items not in excludeIds (or after the cursor), first of them, with pageInfo. */
    static <T> Map<String, Object> page(List<T> all, Function<T, String> id, List<String> excludeIds, String after, int first,
                                       Function<T, Object> node, String edgesKey) {
        List<T> rest = new ArrayList<>();
        boolean started = after == null || after.isEmpty();
        for (T t : all) {
            if (!started) { started = id.apply(t).equals(after); continue; }
            if (excludeIds == null || !excludeIds.contains(id.apply(t))) rest.add(t);
        }
        List<Object> edges = new ArrayList<>();
        String cursor = null;
        for (T t : rest.subList(0, Math.min(first, rest.size()))) {
            cursor = id.apply(t);
            edges.add(obj(null, "node", node.apply(t), "cursor", cursor));
        }
        boolean previous = excludeIds != null && !excludeIds.isEmpty() || after != null && !after.isEmpty();
        return obj(null, edgesKey, edges, "cursor", cursor,
                "pageInfo", obj(null, "hasNextPage", rest.size() > first, "hasPreviousPage", previous));
    }

    // ------------------------------------------------------------------ views

    Map<String, Object> city(Ctx c, String id) {
        Store.City x = id == null ? null : c.s.cities.get(id);
        if (x == null) return null;
        c.cityIds.add(id);
        return obj("City", "id", x.id, "name", x.name, "regionName", x.regionName, "countryName", x.countryName, "countryCode", x.countryCode);
    }

    Map<String, Object> question(Ctx c, Map<String, Object> q) {
        return obj("Question", "id", q.get("id"), "question", q.get("question"), "answers", q.get("answers"), "images", withBase(q.get("images"), c.base));
    }

    Map<String, Object> photo(Ctx c, User viewer, Photo p) {
        boolean locked = p.isPrivate && viewer != null && !viewer.id.equals(p.userId) && !viewer.vip;
        String url = c.base + "/photos/" + p.id + (locked ? "?locked=1" : "");
        return obj("Photo", "id", p.id, "private", p.isPrivate, "main", p.main, "moderated", true,
                "photo_big", obj(null, "url", url), "photo_preview", obj(null, "url", url + (locked ? "&" : "?") + "size=preview"),
                "viewerRelated", obj(null, "liked", viewer != null && p.likedBy.contains(viewer.id)));
    }

    Map<String, Object> event(Ctx c, User v, Map<String, Object> e) {
        Map<String, Object> m = map(withBase(e, c.base));
        m.put("__typename", "Event");
        city(c, str(e.get("cityId")));
        String id = str(e.get("id"));
        m.put("viewerRelated", obj(null, "viewDt", v == null ? null : v.eventViews.get(id), "interested", v != null && v.interestingEvents.contains(id)));
        return m;
    }

    Map<String, Object> userConnection(Ctx c, List<User> users, DataFetchingEnvironment env) {
        User v = c.meOrNull();
        return page(users, u -> u.id, strings(env.getArgument("excludeIds")), null, first(env, 20), u -> user(c, v, u), "edges");
    }

    /** A user as the viewer sees it; the viewer's own profile also carries its private fields. */
    Map<String, Object> user(Ctx c, User v, User u) {
        Store s = c.s;
        boolean own = v != null && v.id.equals(u.id);
        if (u.vip && !u.lifetime && u.vipExpires != null && u.vipExpires < now()) u.vip = false;
        Map<String, Object> m = obj("User", "id", u.id, "dbId", u.id.substring(1), "firstName", u.firstName, "sex", u.sex,
                "lookingFor", u.lookingFor, "fullYears", age(u.birthdate), "zodiacSign", s.zodiac(u.birthdate),
                "cityId", u.cityId, "city", city(c, u.cityId), "online", s.online(u), "isDeleted", u.selfDeleted,
                "ownWords", u.ownWords, "interests", u.interests, "instagramPhotos", u.instagramPhotos);
        Map<String, Object> social = new LinkedHashMap<>(u.social);
        social.put("cmHeight", u.cmHeight);
        social.put("height", s.heightId(u.cmHeight));
        m.put("socialInfo", social);
        Map<String, Object> partner = obj(null, "height", List.of());
        for (String f : SOCIAL) partner.put(f, u.partner.getOrDefault(f, List.of()));
        partner.put("cmHeightFrom", u.partnerCmHeightFrom);
        partner.put("cmHeightTo", u.partnerCmHeightTo);
        m.put("partner", partner);
        List<Photo> photos = s.photosOf(u);
        m.put("verification", obj(null, "phone", false, "photo", !photos.isEmpty(), "instagram", u.instagramPhotos != null,
                "facebook", false, "vip", u.vip));
        m.put("photos", (F) env -> {
            Map<String, Object> p = page(photos, x -> x.id, strings(env.getArgument("excludeIds")), null, first(env, 20),
                    x -> photo(c, v, x), "edges");
            p.put("totalCount", photos.size());
            p.put("isGiftAlreadySentFromGallery", v != null && !own
                    && s.messages.stream().anyMatch(x -> x.from.equals(v.id) && x.to.equals(u.id) && "gift".equals(x.type)));
            return p;
        });
        m.put("answers", (F) env -> answers(c, v, u, env));
        Map<String, Integer> gifts = new LinkedHashMap<>();
        for (Store.Message x : s.messages) if (x.to.equals(u.id) && x.giftId != null) gifts.merge(x.giftId, 1, Integer::sum);
        m.put("gifts", gifts.entrySet().stream().map(g -> obj(null, "id", g.getKey(), "count", g.getValue())).toList());
        if (v != null && !own) m.put("viewerRelated", viewerRelated(c, v, u));
        if (!own) return m;
        m.put("birthdate", u.birthdate);
        m.put("email", u.email);
        m.put("rating", u.rating);
        m.put("isVip", u.vip);
        m.put("isLifeTimeVip", u.lifetime);
        m.put("vipExpiresDate", u.vip ? u.vipExpires : null);
        m.put("vipDaysCount", u.vip && u.vipExpires != null ? Math.max(0, (u.vipExpires - now()) / DAY) : 0);
        m.put("vipSubscription", u.vipProduct == null ? null : obj(null, "inAppId", u.vipProduct, "gateway", u.vipGateway,
                "validToDt", u.vipExpires, "canceledSubscription", u.vipCanceled));
        m.put("seekingAgeFrom", u.seekingAgeFrom);
        m.put("seekingAgeTo", u.seekingAgeTo);
        m.put("boosts", obj(null, "count", u.boosts, "lastUsed", u.boostLastUsed));
        m.put("hasActiveBoostsSubscription", false);
        m.put("haveInstaPhotos", u.instagramPhotos != null && !u.instagramPhotos.isEmpty());
        m.put("lastDayGiftsCount", (int) u.giftTimes.stream().filter(t -> t > now() - DAY).count());
        m.put("autoreply", u.autoreply);
        m.put("isFromFb", false);
        m.put("isFromGoogle", false);
        m.put("isFromIAd", false);
        Map<String, Object> search = obj(null, "ageFrom", u.seekingAgeFrom, "ageTo", u.seekingAgeTo, "distance", s.limit("searchDistanceKm"),
                "sex", u.lookingFor, "heightFrom", s.heightId(u.partnerCmHeightFrom), "heightTo", s.heightId(u.partnerCmHeightTo),
                "city", city(c, u.cityId));
        for (String f : SOCIAL) search.put(f, u.partner.getOrDefault(f, List.of()));
        m.put("searchSettings", search);
        m.put("counters", s.counters(u));
        m.put("nextGiftDt", s.nextGiftDt(u));
        m.put("nextLikeDt", s.nextLikeDt(u));
        m.put("appRatedDt", u.appRatedDt);
        m.put("preferences", u.preferences);
        m.put("usedTrial", u.usedTrial);
        m.put("rwExp", false);
        m.put("deactivated", u.deactivated);
        m.put("haveAutoEmail", u.autoEmail);
        m.put("hidden", u.hidden);
        m.put("agreementsAccepted", u.agreementsAccepted);
        return m;
    }

    Map<String, Object> viewerRelated(Ctx c, User v, User u) {
        Store s = c.s;
        int photoLikes = (int) s.photosOf(v).stream().filter(p -> p.likedBy.contains(u.id)).count();
        boolean likedViewer = Boolean.TRUE.equals(u.ratings.get(v.id)) || photoLikes > 0;
        return obj(null, "winked", v.winks.contains(u.id), "blocked", v.blocks.contains(u.id),
                "userBlockedViewer", u.blocks.contains(v.id), "hidden", v.hides.contains(u.id),
                "userWinkedViewer", u.winks.contains(v.id), "faved", v.faves.contains(u.id),
                "liked", v.ratings.get(u.id), "userLikedViewer", likedViewer,
                "userFavedViewer", u.faves.contains(v.id), "userLikesCountViewer", photoLikes + (Boolean.TRUE.equals(u.ratings.get(v.id)) ? 1 : 0),
                "canSendMessage", s.canSendMessage(v, u),
                "notifications", obj(null,
                        "photoLike", obj(null, "unreadCount", s.unread(v.id, u.id, PHOTO_LIKE)),
                        "profileVisit", obj(null, "unreadCount", s.unread(v.id, u.id, VISITOR)),
                        "favorite", obj(null, "unreadCount", s.unread(v.id, u.id, FAV_ADD))),
                "messages", (F) env -> {
                    Map<String, Object> p = page(s.conversation(v, u), x -> x.id, null, env.getArgument("after"), first(env, 20),
                            x -> obj("Message", "id", x.id, "giftId", x.giftId, "giphyId", x.giphyId, "senderId", x.from,
                                    "text", x.text, "dt", x.dt, "viewed", x.viewed, "type", x.type), "edges");
                    p.put("unreadCount", s.unreadMessages(v, u));
                    return p;
                });
    }

    /** The answers of u; for another viewer filtered by type: default, same, different, noAnswer. */
    Map<String, Object> answers(Ctx c, User v, User u, DataFetchingEnvironment env) {
        String type = env.getArgument("type");
        List<Map.Entry<String, Integer>> all = new ArrayList<>(u.answers.entrySet());
        Collections.reverse(all);
        int same = 0, noAnswer = 0;
        List<Map.Entry<String, Integer>> chosen = new ArrayList<>();
        for (Map.Entry<String, Integer> a : all) {
            Integer mine = v == null || v == u ? a.getValue() : v.answers.get(a.getKey());
            String kind = mine == null ? "noAnswer" : mine.equals(a.getValue()) ? "same" : "different";
            if (kind.equals("same")) same++;
            if (kind.equals("noAnswer")) noAnswer++;
            if (type == null || "default".equals(type) || v == u || kind.equals(type)) chosen.add(a);
        }
        Map<String, Object> p = page(chosen, a -> u.id + "." + a.getKey(), null, env.getArgument("after"), first(env, 50), a -> {
            c.questionIds.add(a.getKey());
            return obj(null, "id", u.id + "." + a.getKey(), "questionId", a.getKey(), "question", question(c, c.s.questions.get(a.getKey())), "answer", a.getValue(),
                    "viewerRelated", obj(null, "answer", v == null ? null : v.answers.get(a.getKey())));
        }, "edges");
        p.put("totalCount", all.size());
        p.put("sameTotalCount", same);
        p.put("noAnswerTotalCount", noAnswer);
        return p;
    }

    Map<String, Object> viewer(Ctx c, String token) {
        Store s = c.s;
        Map<String, Object> m = obj(null, "accessToken", token);
        m.put("profile", (F) env -> user(c, c.s.auth(token), c.s.auth(token)));
        m.put("appConfig", (F) env -> withBase(s.appConfig, c.base));
        m.put("ipCity", (F) env -> city(c, str(s.appConfig.get("ipCityId"))));
        m.put("cities", (F) env -> {
            String prefix = env.getArgument("namePrefix");
            return s.cities.values().stream().filter(x -> blank(prefix) || x.name.toLowerCase(Locale.ROOT).startsWith(prefix.trim().toLowerCase(Locale.ROOT)))
                    .limit(first(env, 20)).map(x -> city(c, x.id)).toList();
        });
        m.put("emailError", (F) env -> obj(null, "message", s.emailError(env.getArgument("email")),
                "key", s.emailError(env.getArgument("email")) == null ? null : "reg.email"));
        m.put("dataAnalytics", (F) env -> obj(null, "showTrial", !c.me().usedTrial && !c.me().vip));
        m.put("webSockets", (F) env -> obj(null, "token", s.socketToken(c.me(), env.getArgument("socketId")), "mtvlSocketId", env.getArgument("socketId")));
        m.put("questions", (F) env -> page(s.openQuestions(c.meOrNull(), env.getArgument("type"), null), q -> str(q.get("id")), null,
                env.getArgument("after"), first(env, 10), q -> question(c, q), "edges"));
        m.put("events", (F) env -> {
            User v = c.me();
            return page(s.events(v, args(env)), e -> str(e.get("id")), strings(env.getArgument("excludeIds")), null, first(env, 20),
                    e -> event(c, v, e), "edges");
        });
        m.put("peopleAround", (F) env -> userConnection(c, s.peopleAround(c.me(), args(env)), env));
        m.put("dailyMatches", (F) env -> {
            Map<String, Object> p = userConnection(c, s.dailyMatches(c.me()), env);
            p.put("nextGenerationTime", (now() / DAY + 1) * DAY);
            return p;
        });
        m.put("quickMatches", (F) env -> userConnection(c, s.peopleAround(c.me(), Map.of("excludeLikes", true,
                "sex", c.me().lookingFor == null ? "female" : c.me().lookingFor)), env));
        m.put("chatUsers", (F) env -> userConnection(c, s.chatUsers(c.me(), env.getArgument("firstNamePrefix")), env));
        m.put("likedUsers", (F) env -> userConnection(c, s.likedUsers(c.me()), env));
        m.put("favoriteUsers", (F) env -> userConnection(c, s.users(c.me().faves, c.me(), true), env));
        m.put("blockedUsers", (F) env -> userConnection(c, s.users(c.me().blocks, c.me(), false), env));
        m.put("hiddenUsers", (F) env -> userConnection(c, s.users(c.me().hides, c.me(), true), env));
        m.put("notificationUsers", (F) env -> userConnection(c, s.notificationUsers(c.me(), env.getArgument("type")), env));
        return m;
    }

    /** Data-file addresses are written as {base}/...; they point at this stand-in. */
    @SuppressWarnings("unchecked")
    static Object withBase(Object o, String base) {
        if (o instanceof String str) return str.replace("{base}", base);
        if (o instanceof List<?> l) return l.stream().map(x -> withBase(x, base)).toList();
        if (o instanceof Map<?, ?> m) {
            Map<String, Object> r = new LinkedHashMap<>();
            ((Map<String, Object>) m).forEach((k, v) -> r.put(k, withBase(v, base)));
            return r;
        }
        return o;
    }

    // ------------------------------------------------------------------ root fields

    Map<String, DataFetcher> queries() {
        Map<String, DataFetcher> q = new HashMap<>();
        q.put("viewer", env -> viewer(ctx(env), ctx(env).token));
        q.put("node", env -> {
            Ctx c = ctx(env);
            String id = env.getArgument("id");
            Store s = c.s;
            if (s.users.containsKey(id)) return user(c, c.meOrNull(), s.user(id));
            if (s.photos.containsKey(id)) return photo(c, c.meOrNull(), s.photos.get(id));
            if (s.events.containsKey(id)) return event(c, c.meOrNull(), s.events.get(id));
            if (s.questions.containsKey(id)) return question(c, s.questions.get(id));
            if (s.cities.containsKey(id)) return city(c, id);
            throw error("node.unknown", "Nothing has the id " + id);
        });
        q.put("nodes", env -> {
            Ctx c = ctx(env);
            return obj(null,
                    "cities", (F) e -> new ArrayList<>(c.cityIds).stream().map(id -> city(c, id)).toList(),
                    "questions", (F) e -> c.questionIds.stream().map(id -> question(c, c.s.questions.get(id))).toList(),
                    "photos", (F) e -> strings(e.getArgument("ids")).stream().filter(c.s.photos::containsKey)
                            .map(id -> photo(c, c.meOrNull(), c.s.photos.get(id))).toList());
        });
        return q;
    }

    interface Op { Object run(Ctx c, User me, Map<String, Object> in); }

    /**
     * A mutation done by the signed-in user. Its payload holds the viewer after the change (and a
     * node where the operation names one), or the failure in errors, which also goes to the
     * response's errors.
     */
    DataFetcher<Object> op(boolean auth, Op op) {
        return env -> {
            Ctx c = ctx(env);
            try {
                User me = auth ? c.me() : null;
                Object r = op.run(c, me, input(env));
                Map<String, Object> payload = r instanceof Map<?, ?> ? map(r) : obj(null);
                if (!payload.containsKey("viewer")) payload.put("viewer", viewer(c, c.token));
                return payload;
            } catch (ApiError e) {
                return DataFetcherResult.newResult().data(obj(null, "errors", List.of(obj(null, "message", e.getMessage(), "key", e.key))))
                        .error(new KeyedError(e.key, e.getMessage(), env.getExecutionStepInfo().getPath().toList())).build();
            }
        };
    }

    /** The payload of an operation that signs a user in with a new access token. */
    Map<String, Object> signedIn(Ctx c, String token) {
        Ctx signed = new Ctx(c.s, token, c.base);
        return obj(null, "viewer", viewer(signed, token));
    }

    Map<String, DataFetcher> mutations() {
        Map<String, DataFetcher> m = new HashMap<>();
        m.put("userRegistration", op(false, (c, me, in) -> signedIn(c, c.s.register(in))));
        m.put("generateAccessToken", op(false, (c, me, in) -> signedIn(c, c.s.login(str(in.get("email")), str(in.get("password")), str(in.get("token"))))));
        m.put("remindPassword", op(false, (c, me, in) -> { c.s.remindPassword(str(in.get("email"))); return null; }));
        m.put("restoreUser", op(false, (c, me, in) -> { c.s.restore(str(in.get("email")), str(in.get("password"))); return null; }));
        m.put("changeEmail", op(true, (c, me, in) -> { c.s.changeEmail(me, str(in.get("email")), str(in.get("password"))); return null; }));
        m.put("changePassword", op(true, (c, me, in) -> {
            c.s.changePassword(me, str(in.get("password")), str(in.get("newPassword")), str(in.get("newPasswordConfirm")));
            return null;
        }));
        m.put("removeUser", op(true, (c, me, in) -> { c.s.removeUser(me, str(in.get("reason"))); return obj(null, "viewer", null); }));
        m.put("deactivateAccount", op(true, (c, me, in) -> me.deactivated = true));
        m.put("activateAccount", op(true, (c, me, in) -> me.deactivated = false));
        m.put("acceptAgreements", op(true, (c, me, in) -> me.agreementsAccepted = true));
        m.put("finishRegistration", op(true, (c, me, in) -> me.registrationFinished = true));
        m.put("hideViewer", op(true, (c, me, in) -> me.hidden = true));
        m.put("unhideViewer", op(true, (c, me, in) -> me.hidden = false));
        m.put("updateProfile", op(true, (c, me, in) -> { c.s.updateProfile(me, in); return null; }));
        m.put("updateUserPreferences", op(true, (c, me, in) -> {
            in.forEach((k, v) -> { if (v != null) me.preferences.put(k, (Boolean) v); });
            return null;
        }));
        m.put("disableAutoReply", op(true, (c, me, in) -> me.autoreply = null));
        m.put("addInterests", op(true, (c, me, in) -> {
            for (String id : strings(in.get("interestIds"))) if (!me.interests.contains(id)) me.interests.add(id);
            return null;
        }));
        m.put("removeInterests", op(true, (c, me, in) -> me.interests.removeAll(strings(in.get("interestIds")))));
        m.put("answer", op(true, (c, me, in) -> {
            c.s.answer(me, str(in.get("questionId")), (Integer) in.get("answer"));
            return null;
        }));
        m.put("makePhotoMain", onPhoto(Store::makeMain));
        m.put("photoPrivate", op(true, (c, me, in) -> {
            c.s.own(me, str(in.get("photoId"))).isPrivate = Boolean.TRUE.equals(in.get("isPrivate"));
            return photoNode(c, me, in);
        }));
        m.put("removePhoto", op(true, (c, me, in) -> { c.s.removePhoto(me, str(in.get("photoId"))); return null; }));
        m.put("photoLike", onPhoto(Store::likePhoto));
        m.put("removePhotoLike", onPhoto(Store::unlikePhoto));
        m.put("addInstagramPhotos", op(true, (c, me, in) -> {
            List<String> urls = new ArrayList<>();
            for (Object item : list(c.s.gson.fromJson(str(in.get("data")), List.class))) {
                Object url = map(map(map(item).get("images")).get("standard_resolution")).get("url");
                if (url != null) urls.add(str(url));
            }
            me.instagramPhotos = urls;
            return null;
        }));
        m.put("removeInstagramPhotos", op(true, (c, me, in) -> me.instagramPhotos = null));
        m.put("qmLike", onUser((s, me, id, in) -> s.rate(me, id, Boolean.TRUE.equals(in.get("like")))));
        m.put("dmLike", onUser((s, me, id, in) -> s.rate(me, id, Boolean.TRUE.equals(in.get("like")))));
        m.put("qmUndoLike", onUser((s, me, id, in) -> s.undoRate(me, id)));
        m.put("viewProfile", onUser((s, me, id, in) -> s.view(me, id)));
        m.put("wink", onUser((s, me, id, in) -> s.wink(me, id)));
        m.put("addFavorite", onUser((s, me, id, in) -> s.fave(me, id, true)));
        m.put("removeFavorite", onUser((s, me, id, in) -> s.fave(me, id, false)));
        m.put("hideUser", onUser((s, me, id, in) -> s.hide(me, id, true)));
        m.put("unhideUser", onUser((s, me, id, in) -> s.hide(me, id, false)));
        m.put("blockUser", onUser((s, me, id, in) -> s.block(me, id, true)));
        m.put("unblockUser", onUser((s, me, id, in) -> s.block(me, id, false)));
        m.put("delayedChat", onUser((s, me, id, in) -> s.delayedChat(me, id)));
        m.put("addChatMessage", onUser((s, me, id, in) -> s.sendMessage(me, id, str(in.get("message")), str(in.get("type")))));
        m.put("sendGift", onUser((s, me, id, in) -> s.sendGift(me, id, str(in.get("giftId")))));
        m.put("hideChats", op(true, (c, me, in) -> { c.s.hideChats(me, strings(in.get("userIds"))); return null; }));
        m.put("markChatsAsViewed", op(true, (c, me, in) -> { c.s.markChatsViewed(me, strings(in.get("userIds"))); return null; }));
        m.put("markNotificationAsViewed", op(true, (c, me, in) -> {
            c.s.markNotes(me, strings(in.get("userIds")), strings(in.get("types")), false);
            return null;
        }));
        m.put("removeNotification", op(true, (c, me, in) -> {
            c.s.markNotes(me, strings(in.get("userIds")), strings(in.get("types")), true);
            return null;
        }));
        m.put("addEventToInteresting", op(true, (c, me, in) -> eventNode(c, me, in, true)));
        m.put("removeEventFromInteresting", op(true, (c, me, in) -> eventNode(c, me, in, false)));
        m.put("markEventsAsViewed", op(true, (c, me, in) -> {
            for (String id : strings(in.get("eventIds"))) if (c.s.events.containsKey(id)) me.eventViews.putIfAbsent(id, now());
            return null;
        }));
        m.put("reportUser", op(true, (c, me, in) -> {
            c.s.other(str(in.get("userId")));
            Map<String, Object> r = new LinkedHashMap<>(in);
            r.put("from", me.id);
            r.put("dt", now());
            c.s.reports.add(r);
            return null;
        }));
        m.put("addFeedback", op(false, (c, me, in) -> {
            Map<String, Object> r = new LinkedHashMap<>(in);
            User u = c.meOrNull();
            r.put("from", u == null ? null : u.id);
            r.put("dt", now());
            c.s.feedback.add(r);
            return null;
        }));
        m.put("rateApp", op(true, (c, me, in) -> {
            me.rating = (Integer) in.get("rating");
            me.appRatedDt = now();
            return null;
        }));
        m.put("buyVip", op(true, (c, me, in) -> buy(c, me, in, false)));
        m.put("buyBoosts", op(true, (c, me, in) -> buy(c, me, in, true)));
        m.put("cancelVip", op(true, (c, me, in) -> { c.s.cancelVip(me); return null; }));
        m.put("useBoost", op(true, (c, me, in) -> { c.s.useBoost(me); return null; }));
        m.put("addInstallation", op(true, (c, me, in) -> {
            if (blank(str(in.get("deviceToken")))) throw error("invalid.device.token", "No device token");
            if (blank(str(in.get("installationId")))) throw error("invalid.installation.id", "No installation id");
            me.installations.put(str(in.get("installationId")), str(in.get("deviceToken")));
            return null;
        }));
        m.put("removeInstallation", op(false, (c, me, in) -> {
            // Only the device's push token is forgotten: the app drops its own access token, and
            // remove_user may still be on its way with it.
            User u = c.s.byToken(c.token);
            if (u != null) u.installations.remove(str(in.get("installationId")));
            return obj(null, "viewer", null);
        }));
        return m;
    }

    Map<String, Object> buy(Ctx c, User me, Map<String, Object> in, boolean boosts) {
        boolean moved = c.s.buy(me, in, boosts);
        Map<String, Object> stripe = map(in.get("stripeCharge"));
        return obj(null, "subscriptionMoved", moved, "amountReceived", num(c.s.product(str(in.get("productId"))).get("price")),
                "paymentIntentSecret", stripe.get("paymentIntentSecret"), "pendingSetupSecret", stripe.get("pendingSetupSecret"));
    }

    interface UserOp { void run(Store s, User me, String userId, Map<String, Object> in); }

    /** A mutation on another user (input.userId); its payload node is that user afterwards. */
    DataFetcher<Object> onUser(UserOp f) {
        return op(true, (c, me, in) -> {
            f.run(c.s, me, str(in.get("userId")), in);
            User u = c.s.user(str(in.get("userId")));
            return obj(null, "node", u == null ? null : user(c, me, u));
        });
    }

    interface PhotoOp { void run(Store s, User me, String photoId); }

    /** A mutation on a photo (input.photoId); its payload node is that photo afterwards. */
    DataFetcher<Object> onPhoto(PhotoOp f) {
        return op(true, (c, me, in) -> { f.run(c.s, me, str(in.get("photoId"))); return photoNode(c, me, in); });
    }

    Map<String, Object> photoNode(Ctx c, User me, Map<String, Object> in) {
        Photo p = c.s.photos.get(str(in.get("photoId")));
        return obj(null, "node", p == null ? null : photo(c, me, p));
    }

    Map<String, Object> eventNode(Ctx c, User me, Map<String, Object> in, boolean add) {
        Map<String, Object> e = c.s.event(str(in.get("eventId")));
        if (add) me.interestingEvents.add(str(e.get("id"))); else me.interestingEvents.remove(str(e.get("id")));
        return obj(null, "node", event(c, me, e));
    }
}
