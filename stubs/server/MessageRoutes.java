/*
 * Part of the stand-in backend (see StubServer): the message centre (project updates, replies to the
 * user's comments and the user's own replies, system notices, unread counts) and joining a project's
 * chat group. Each user gets the catalogue's updates and replies at the first look; reading a kind
 * clears its count in the user's "unread" object, which /messagecnt/get reports.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class MessageRoutes {

    /** /messagecnt/refresh types: 1 notices, 2 updates before investing, 3 comment replies, 4 updates after. */
    private static final String[] REFRESH_KEYS = {null, "noticeCnt", "pjNewsCnt", "commentCnt", "pjAfterNowsCnt"};

    private MessageRoutes() {
    }

    static void register(StubServer s) {
        s.userRoute("/progress/before", call -> StubServer.page(progress(s, call, "before"), call));
        s.userRoute("/progress/after", call -> StubServer.page(progress(s, call, "after"), call));
        s.userRoute("/messagecnt/refresh", call -> {
            int type = StubServer.number(call.get("type"), 0);
            if (type < 1 || type >= REFRESH_KEYS.length) {
                return StubServer.fail(0, "消息类型错误");
            }
            unread(s, call.user).addProperty(REFRESH_KEYS[type], 0);
            return StubServer.ok("");
        });
        s.userRoute("/message/comments", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement item : messages(s, call.user).getAsJsonArray("comments")) {
                JsonObject comment = item.getAsJsonObject().deepCopy();
                if (comment.get("src").getAsString().startsWith("/")) {
                    comment.addProperty("src", call.url(comment.get("src").getAsString()));
                }
                comment.add("cover", comment.get("src"));
                comment.addProperty("detailUrl", call.url("/project/detail/id/" + comment.get("projectId").getAsString() + ".html"));
                list.add(comment);
            }
            return StubServer.page(list, call);
        });
        s.userRoute("/projectcomments/reply", call -> {
            String content = call.get("content");
            if (content.isEmpty()) {
                return StubServer.fail(0, "评论内容不能为空");
            }
            JsonArray comments = messages(s, call.user).getAsJsonArray("comments");
            JsonObject replied = null;
            int lastId = 0;
            for (JsonElement item : comments) {
                JsonObject comment = item.getAsJsonObject();
                lastId = Math.max(lastId, comment.get("id").getAsInt());
                if (comment.get("id").getAsString().equals(call.get("replyId"))
                        && comment.get("projectId").getAsString().equals(call.get("projectId"))) {
                    replied = comment;
                }
            }
            if (replied == null) {
                return StubServer.fail(0, "回复的评论不存在");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", lastId + 1);
            int rootId = StubServer.number(call.get("rootId"), 0);
            reply.addProperty("rootId", rootId != 0 ? rootId : replied.get("id").getAsInt());
            reply.add("projectId", replied.get("projectId"));
            reply.add("projectName", replied.get("projectName"));
            reply.add("username", call.user.get("nickname"));
            reply.addProperty("src", call.user.get("photo_url").getAsString().isEmpty()
                    ? "/img/avatar-" + call.user.get("openid").getAsString() + ".png" : call.user.get("photo_url").getAsString());
            reply.addProperty("createTime", System.currentTimeMillis() / 1000);
            reply.addProperty("content", content);
            reply.add("parentContent", replied.get("content"));
            JsonArray newest = new JsonArray();
            newest.add(reply);
            newest.addAll(comments);
            messages(s, call.user).add("comments", newest);
            return StubServer.ok("");
        });
        s.page("/pages/progress/", (call, rest) -> {
            for (JsonElement item : s.catalogue().getAsJsonObject("messages").getAsJsonArray("progress")) {
                JsonObject update = item.getAsJsonObject();
                if (update.get("detailUrl").getAsString().equals("/pages/progress/" + rest)) {
                    JsonObject project = ProjectRoutes.project(s, update.get("projectId").getAsString());
                    return StubServer.html(update.get("title").getAsString(), "<p>" + project.get("project_name").getAsString()
                            + "</p><p>" + project.get("abstract").getAsString() + "</p>");
                }
            }
            return StubServer.html("动态不存在", "");
        });
        s.page("/pages/notice/", (call, rest) -> {
            for (JsonElement item : s.catalogue().getAsJsonObject("messages").getAsJsonArray("notices")) {
                JsonObject notice = item.getAsJsonObject();
                if (notice.get("extra").getAsString().equals("/pages/notice/" + rest)) {
                    return StubServer.html(notice.get("title").getAsString(), "<p>" + notice.get("simpleContent").getAsString() + "</p>");
                }
            }
            return StubServer.html("公告不存在", "");
        });
        s.route("/notice/list", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement item : s.catalogue().getAsJsonObject("messages").getAsJsonArray("notices")) {
                JsonObject notice = item.getAsJsonObject().deepCopy();
                if (!notice.get("cover").getAsString().isEmpty()) {
                    notice.addProperty("cover", call.url(notice.get("cover").getAsString()));
                }
                notice.addProperty("extra", call.url(notice.get("extra").getAsString()));
                list.add(notice);
            }
            return StubServer.page(list, call);
        });
        s.userRoute("/im/tribe/userjoin", call -> {
            JsonObject post;
            try {
                post = new JsonParser().parse(call.get("postParams")).getAsJsonObject();
            } catch (RuntimeException e) {
                return StubServer.fail(0, "参数错误");
            }
            JsonObject project = ProjectRoutes.project(s, post.has("projectId") ? post.get("projectId").getAsString() : "");
            if (project == null || project.get("tribe_id").getAsString().isEmpty()) {
                return StubServer.fail(0, "讨论组不存在");
            }
            if (!call.user.has("tribes")) {
                call.user.add("tribes", new JsonArray());
            }
            JsonArray tribes = call.user.getAsJsonArray("tribes");
            if (!tribes.contains(project.get("tribe_id"))) {
                tribes.add(project.get("tribe_id"));
            }
            return StubServer.ok(project.get("tribe_id").getAsLong());
        });
    }

    /** The user's unread counts, after giving the user the catalogue's messages on the first look. */
    static JsonObject unread(StubServer s, JsonObject user) {
        messages(s, user);
        return user.getAsJsonObject("unread");
    }

    /** The user's messages {before, after, comments}; all of them unread when first given. */
    private static JsonObject messages(StubServer s, JsonObject user) {
        synchronized (user) {
            return given(s, user);
        }
    }

    private static JsonObject given(StubServer s, JsonObject user) {
        if (!user.has("messages")) {
            JsonObject catalogue = s.catalogue().getAsJsonObject("messages");
            JsonObject messages = new JsonObject();
            messages.add("before", new JsonArray());
            messages.add("after", new JsonArray());
            int id = 0;
            for (JsonElement item : catalogue.getAsJsonArray("progress")) {
                JsonObject update = item.getAsJsonObject().deepCopy();
                update.addProperty("id", ++id);
                update.add("projectName", ProjectRoutes.project(s, update.get("projectId").getAsString()).get("project_name"));
                messages.getAsJsonArray(update.remove("kind").getAsString()).add(update);
            }
            JsonArray comments = new JsonArray();
            for (JsonElement item : catalogue.getAsJsonArray("comments")) {
                JsonObject comment = item.getAsJsonObject().deepCopy();
                comment.add("projectName", ProjectRoutes.project(s, comment.get("projectId").getAsString()).get("project_name"));
                comments.add(comment);
            }
            messages.add("comments", comments);
            user.add("messages", messages);
            JsonObject unread = new JsonObject();
            unread.addProperty("pjNewsCnt", messages.getAsJsonArray("before").size());
            unread.addProperty("pjAfterNowsCnt", messages.getAsJsonArray("after").size());
            unread.addProperty("commentCnt", comments.size());
            unread.addProperty("noticeCnt", catalogue.getAsJsonArray("notices").size());
            user.add("unread", unread);
        }
        return user.getAsJsonObject("messages");
    }

    /** The user's project updates of one kind, in the catalogue's order (newest first), with absolute detail URLs. */
    private static JsonArray progress(StubServer s, StubServer.Call call, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement item : messages(s, call.user).getAsJsonArray(kind)) {
            JsonObject update = item.getAsJsonObject().deepCopy();
            if (!update.get("detailUrl").getAsString().isEmpty()) {
                update.addProperty("detailUrl", call.url(update.get("detailUrl").getAsString()));
            }
            list.add(update);
        }
        return list;
    }
}
