// Stands in for the app's back end (forum and proxy API); calls no outside service. This part is
// the forum: users, themes, comments, replies, likes and votes, kept in memory, seeded from
// stubs/server/seed.json and changed by the requests of network/NetService.kt.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

final class Forum {
    private static final Gson GSON = new Gson();

    /** ThemeRequest.DEFAULT: the timestamp of the first page of a theme's comments. */
    private static final long FIRST_PAGE = 9999999999999999L;
    /** How many of the most liked comments lead the first page of "top". */
    private static final int TOP_COUNT = 3;
    private static final String[] COLORS = {"#5C6BC0", "#26A69A", "#EF5350", "#AB47BC", "#FFA726", "#8D6E63"};

    /** An error answered with its HTTP status. */
    static final class Status extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class User {
        String id = "", name = "", image = "", color = "";
    }

    private static final class Option {
        int id;
        String name = "";
    }

    private static final class Theme {
        String id = "", type = "", name = "", image = "";
        @SerializedName("topic_id") String topicId = "";
        @SerializedName("topic_name") String topicName = "";
        @SerializedName("topic_icon") String topicIcon = "";
        @SerializedName("minutes_ago") long minutesAgo;
        transient long timestamp;
        @SerializedName("liked_by") Set<String> likedBy = new HashSet<>();
        List<Option> options = new ArrayList<>();
        /** Customer id to the option voted for. */
        Map<String, Integer> votes = new HashMap<>();
    }

    /** A comment of a theme (postId) or a reply to a comment (commentId, maybe quoting a reply). */
    private static final class Comment {
        String id = "", text = "";
        @SerializedName("post_id") String postId = "";
        @SerializedName("comment_id") String commentId = "";
        @SerializedName("quote_id") String quoteId = "";
        @SerializedName("customer_id") String customerId = "";
        @SerializedName("minutes_ago") long minutesAgo;
        transient long timestamp;
        @SerializedName("liked_by") Set<String> likedBy = new HashSet<>();
    }

    private static final class Seed {
        List<User> users = new ArrayList<>();
        List<Theme> themes = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Comment> replies = new ArrayList<>();
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Theme> themes = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Comment> replies = new LinkedHashMap<>();
    private long lastTimestamp;
    private int nextId = 1000;

    /** Seed times are minutes before now, so the seeded forum is as recent on every start. */
    Forum(Path seedFile) throws IOException {
        Seed seed;
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(reader, Seed.class);
        }
        long now = System.currentTimeMillis();
        lastTimestamp = now;
        for (User u : seed.users) users.put(u.id, u);
        for (Theme t : seed.themes) {
            t.timestamp = now - t.minutesAgo * 60000;
            themes.put(t.id, t);
        }
        for (Comment c : seed.comments) {
            c.timestamp = now - c.minutesAgo * 60000;
            comments.put(c.id, c);
        }
        for (Comment r : seed.replies) {
            r.timestamp = now - r.minutesAgo * 60000;
            replies.put(r.id, r);
        }
    }

    /** Answers a forum path, or null when the path is not the forum's. */
    JsonElement call(String path, JsonObject r, String base) {
        switch (path) {
            case "/api/customer/": return register(r, base);
            case "/api/forum/popular/": return popular(r, base);
            case "/api/forum/post/": return post(r, base);
            case "/api/forum/comment/reply_list/": return replyList(r, base);
            case "/api/forum/post/like/": return like(theme(r).likedBy, r, true);
            case "/api/forum/post/unlike/": return like(theme(r).likedBy, r, false);
            case "/api/forum/comment/like/": return like(comment(r).likedBy, r, true);
            case "/api/forum/comment/unlike/": return like(comment(r).likedBy, r, false);
            case "/api/forum/reply/like/": return like(found(replies.get(str(r, "reply_id")), "reply").likedBy, r, true);
            case "/api/forum/reply/unlike/": return like(found(replies.get(str(r, "reply_id")), "reply").likedBy, r, false);
            case "/api/forum/poll/vote/": return vote(r);
            case "/api/forum/post/add_comment/": return addComment(r);
            case "/api/forum/comment/add_reply/": return addReply(r, base);
            default: return null;
        }
    }

    /** A known customer is answered as stored; a new one (a new id if none is sent) gets a name, picture and colour. */
    private JsonElement register(JsonObject r, String base) {
        String id = str(r, "id").isEmpty() ? UUID.randomUUID().toString() : str(r, "id");
        User u = users.get(id);
        if (u == null) {
            int n = users.size() + 1;
            u = new User();
            u.id = id;
            u.name = "Guest " + n;
            u.image = str(r, "image").isEmpty() ? "images/avatar_" + (n % 6 + 1) + ".png" : str(r, "image");
            u.color = str(r, "color").isEmpty() ? COLORS[n % COLORS.length] : str(r, "color");
            users.put(id, u);
        }
        return obj("id", u.id, "image", url(base, u.image), "color", u.color);
    }

    /** Themes newest first, page counted from 1. */
    private JsonElement popular(JsonObject r, String base) {
        int page = num(r, "page", 1), size = num(r, "page_size", 5);
        if (page < 1 || size < 1) throw new Status(400, "page and page_size start at 1");
        JsonArray posts = new JsonArray();
        themes.values().stream()
                .sorted(Comparator.comparingLong((Theme t) -> t.timestamp).reversed())
                .skip((long) (page - 1) * size).limit(size)
                .forEach(t -> posts.add(themeJson(t, base)));
        return obj("posts", posts);
    }

    /**
     * A theme with one page of its comments, newest first, with timestamps up to the one asked
     * ("my": the customer's own only). "top" puts the most liked comments first on the first page
     * and leaves them out of every page's time order.
     */
    private JsonElement post(JsonObject r, String base) {
        Theme t = theme(r);
        String type = r.has("type") ? str(r, "type") : "new";
        long before = r.has("timestamp") ? r.get("timestamp").getAsLong() : FIRST_PAGE;
        int size = num(r, "page_size", 20);
        List<Comment> newest = commentsOf(t.id);
        List<Comment> page = new ArrayList<>();
        switch (type) {
            case "new":
                break;
            case "my":
                String customer = str(r, "customer_id");
                newest.removeIf(c -> !c.customerId.equals(customer));
                break;
            case "top":
                List<Comment> top = newest.stream().filter(c -> !c.likedBy.isEmpty())
                        .sorted(Comparator.comparingInt((Comment c) -> c.likedBy.size()).reversed())
                        .limit(TOP_COUNT).collect(Collectors.toList());
                newest.removeAll(top);
                if (before == FIRST_PAGE) page.addAll(top);
                break;
            default:
                throw new Status(400, "type is top, new or my");
        }
        newest.stream().filter(c -> c.timestamp <= before).limit(Math.max(0, size - page.size())).forEach(page::add);
        JsonArray list = new JsonArray();
        for (Comment c : page) {
            List<Comment> rs = repliesOf(c.id);
            JsonArray lastThree = new JsonArray();
            for (Comment q : rs.subList(Math.max(0, rs.size() - 3), rs.size())) lastThree.add(commJson(q, base));
            JsonObject o = commJson(c, base);
            o.addProperty("replys_amount", rs.size());
            o.add("last_three_replys", lastThree);
            list.add(o);
        }
        JsonObject o = themeJson(t, base);
        o.add("comments", list);
        return o;
    }

    /** A comment with one page of replies: "more" from the timestamp on, oldest first; "less" up to it, newest first. */
    private JsonElement replyList(JsonObject r, String base) {
        Comment c = comment(r);
        long at = r.has("timestamp") ? r.get("timestamp").getAsLong() : 0;
        String direction = r.has("direction") ? str(r, "direction") : "more";
        List<Comment> rs = repliesOf(c.id);
        if (direction.equals("more")) {
            rs.removeIf(q -> q.timestamp < at);
        } else if (direction.equals("less")) {
            rs.removeIf(q -> q.timestamp > at);
            Collections.reverse(rs);
        } else {
            throw new Status(400, "direction is more or less");
        }
        JsonArray list = new JsonArray();
        rs.stream().limit(num(r, "page_size", 20)).forEach(q -> list.add(commJson(q, base)));
        JsonObject o = commJson(c, base);
        o.add("reply_list", list);
        return o;
    }

    private JsonElement like(Set<String> likedBy, JsonObject r, boolean like) {
        if (like) likedBy.add(str(r, "customer_id"));
        else likedBy.remove(str(r, "customer_id"));
        return obj("likes", likedBy.size());
    }

    /** One vote per customer and poll; answers the poll's options with their votes. */
    private JsonElement vote(JsonObject r) {
        Theme t = theme(r);
        int option = num(r, "option_id", 0);
        if (t.options.stream().noneMatch(o -> o.id == option)) throw new Status(404, "unknown option " + option);
        String customer = str(r, "customer_id");
        if (t.votes.containsKey(customer)) throw new Status(409, "already voted");
        t.votes.put(customer, option);
        return obj("interview", options(t));
    }

    private JsonElement addComment(JsonObject r) {
        Theme t = theme(r);
        User u = user(str(r, "customer_id"));
        Comment c = new Comment();
        c.id = "c" + nextId++;
        c.postId = t.id;
        c.customerId = u.id;
        c.text = str(r, "comment_text");
        c.timestamp = nextTimestamp();
        comments.put(c.id, c);
        return obj("comment_id", c.id, "comment_timestamp", c.timestamp);
    }

    /** quote_id "0" or empty: a reply without a quote; else a reply of the same comment. */
    private JsonElement addReply(JsonObject r, String base) {
        Comment c = comment(r);
        String quoteId = str(r, "quote_id").equals("0") ? "" : str(r, "quote_id");
        if (!quoteId.isEmpty() && (!replies.containsKey(quoteId) || !replies.get(quoteId).commentId.equals(c.id))) {
            throw new Status(404, "unknown quote " + quoteId);
        }
        User u = user(str(r, "customer_id"));
        Comment q = new Comment();
        q.id = "r" + nextId++;
        q.commentId = c.id;
        q.quoteId = quoteId;
        q.customerId = u.id;
        q.text = str(r, "reply_text");
        q.timestamp = nextTimestamp();
        replies.put(q.id, q);
        return commJson(q, base);
    }

    private JsonObject themeJson(Theme t, String base) {
        List<Comment> cs = commentsOf(t.id);
        Comment featured = cs.stream()
                .max(Comparator.comparingInt((Comment c) -> c.likedBy.size()).thenComparingLong(c -> c.timestamp))
                .orElse(null);
        return obj("id", t.id, "type", t.type, "name", t.name, "image", url(base, t.image),
                "topic_id", t.topicId, "topic_name", t.topicName, "topic_icon", url(base, t.topicIcon),
                "timestamp", t.timestamp, "likes", t.likedBy.size(), "comment_ammount", cs.size(),
                "comment", featured == null ? null : commJson(featured, base), "interview", options(t));
    }

    private JsonArray options(Theme t) {
        JsonArray options = new JsonArray();
        for (Option o : t.options) {
            options.add(obj("id", o.id, "name", o.name, "votes", t.votes.values().stream().filter(v -> v == o.id).count()));
        }
        return options;
    }

    private JsonObject commJson(Comment c, String base) {
        User u = users.get(c.customerId);
        JsonObject o = obj("id", c.id, "likes", c.likedBy.size(), "timestamp", c.timestamp, "text", c.text,
                "customer_id", c.customerId, "customer_name", u.name, "customer_image", url(base, u.image),
                "customer_color", u.color);
        if (!c.quoteId.isEmpty()) {
            Comment q = replies.get(c.quoteId);
            o.addProperty("quote_id", q.id);
            o.addProperty("quote_text", q.text);
            o.addProperty("quote_timestamp", q.timestamp);
            o.addProperty("quote_customer", users.get(q.customerId).name);
        }
        return o;
    }

    /** A theme's comments, newest first. */
    private List<Comment> commentsOf(String themeId) {
        return comments.values().stream().filter(c -> c.postId.equals(themeId))
                .sorted(Comparator.comparingLong((Comment c) -> c.timestamp).reversed()).collect(Collectors.toList());
    }

    /** A comment's replies, oldest first. */
    private List<Comment> repliesOf(String commentId) {
        return replies.values().stream().filter(q -> q.commentId.equals(commentId))
                .sorted(Comparator.comparingLong(q -> q.timestamp)).collect(Collectors.toList());
    }

    /** Distinct and rising, so paging by timestamp never splits equal times. */
    private long nextTimestamp() {
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        return lastTimestamp;
    }

    private Theme theme(JsonObject r) {
        return found(themes.get(str(r, "post_id")), "post");
    }

    private Comment comment(JsonObject r) {
        return found(comments.get(str(r, "comment_id")), "comment");
    }

    private User user(String id) {
        return found(users.get(id), "customer");
    }

    private static <T> T found(T value, String what) {
        if (value == null) throw new Status(404, "unknown " + what);
        return value;
    }

    /** Pictures in the seed are paths on this server. */
    private static String url(String base, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private static String str(JsonObject r, String key) {
        return r.has(key) && !r.get(key).isJsonNull() ? r.get(key).getAsString() : "";
    }

    private static int num(JsonObject r, String key, int fallback) {
        return r.has(key) && !r.get(key).isJsonNull() ? r.get(key).getAsInt() : fallback;
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }
}
