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
