/*
 * Part of the stand-in backend (see StubServer): the home feed, /index/*.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StubServer s) {
        s.route("/index/banner", call -> StubServer.ok(withUrls(call, home(s, "banners"), "mobileImgUrl", "extra")));
        s.route("/index/notice", call -> StubServer.ok(home(s, "notices")));
        s.route("/index/total", call -> {
            JsonArray projects = s.catalogue().getAsJsonArray("projects");
            long amount = 0;
            for (JsonElement item : projects) {
                JsonObject project = item.getAsJsonObject();
                amount += Math.round(project.get("need_fund").getAsLong() * project.get("rate").getAsDouble());
            }
            JsonObject total = new JsonObject();
            total.addProperty("projectCnt", projects.size());
            total.addProperty("amount", amount);
            total.addProperty("userCnt", s.users.size());
            return StubServer.ok(total);
        });
        s.route("/index/starlist", call -> StubServer.ok(withUrls(call, home(s, "stars"), "imgUrl")));
        s.route("/index/projectlist", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement item : s.catalogue().getAsJsonArray("projects")) {
                JsonObject project = item.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("id", project.get("id"));
                row.add("projectName", project.get("project_name"));
                row.addProperty("cover", call.url(project.get("cover").getAsString()));
                for (String key : new String[]{"stage", "type", "rate"}) {
                    row.add(key, project.get(key));
                }
                row.add("totalFund", project.get("need_fund"));
                list.add(row);
            }
            return StubServer.page(list, call);
        });
        s.route("/index/infolist", call -> StubServer.ok(withUrls(call, home(s, "news"), "url", "extra")));
        s.route("/index/commentlist", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement item : home(s, "comments")) {
                JsonObject comment = item.getAsJsonObject();
                comment.add("projectName", ProjectRoutes.project(s, comment.get("projectId").getAsString()).get("project_name"));
                list.add(comment);
            }
            return StubServer.page(list, call);
        });
        pages(s);
    }

    /** The home feed's pages: the notice list, a comment with its project, a banner's and a news row's page. */
    private static void pages(StubServer s) {
        s.page("/info/noticelist.html", (call, rest) -> {
            StringBuilder list = new StringBuilder();
            for (JsonElement item : home(s, "notices")) {
                list.append("<li>").append(StubServer.text(item.getAsJsonObject(), "title")).append("</li>");
            }
            return StubServer.html("公告", "<ul>" + list + "</ul>");
        });
        s.page("/project/qa/id/", (call, rest) -> {
            for (JsonElement item : home(s, "comments")) {
                JsonObject comment = item.getAsJsonObject();
                if (rest.equals(comment.get("id").getAsString() + "/pid/" + comment.get("projectId").getAsString())) {
                    JsonObject project = ProjectRoutes.project(s, comment.get("projectId").getAsString());
                    return StubServer.html(comment.get("title").getAsString(), "<p>#" + project.get("project_name").getAsString()
                            + "</p><p>" + project.get("abstract").getAsString() + "</p><p>阅读 " + comment.get("readCnt") + "</p>");
                }
            }
            return StubServer.html("评论不存在", "");
        });
        for (String[] kinds : new String[][]{{"banners", "/pages/banner/", "mobileImgUrl"}, {"news", "/pages/news/", "url"}}) {
            String kind = kinds[0];
            String prefix = kinds[1];
            s.page(prefix, (call, rest) -> {
                for (JsonElement item : home(s, kind)) {
                    if (item.getAsJsonObject().get("extra").getAsString().equals(prefix + rest)) {
                        return StubServer.html(item.getAsJsonObject().get("title").getAsString(),
                                "<p>" + StubServer.text(item.getAsJsonObject(), "createTime") + "</p><img src=\""
                                        + call.url(item.getAsJsonObject().get(kinds[2]).getAsString()) + "\" width=\"100%\">");
                    }
                }
                return StubServer.html("页面不存在", "");
            });
        }
    }

    /** A copy of a list of the home catalogue. */
    private static JsonArray home(StubServer s, String key) {
        return s.catalogue().getAsJsonObject("home").getAsJsonArray(key).deepCopy();
    }

    /** The items with the named fields, server paths, made absolute. */
    private static JsonArray withUrls(StubServer.Call call, JsonArray items, String... keys) {
        for (JsonElement item : items) {
            for (String key : keys) {
                JsonObject object = item.getAsJsonObject();
                object.addProperty(key, call.url(object.get(key).getAsString()));
            }
        }
        return items;
    }
}
