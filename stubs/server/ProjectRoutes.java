/*
 * Part of the stand-in backend (see StubServer): the project list, its news, the
 * project's detail page, follows and browse history, league projects, the discover tab and news.
 */
package server;

import static server.StubServer.html;
import static server.StubServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class ProjectRoutes {

    private ProjectRoutes() {
    }

    static void register(StubServer s) {
        s.route("/projects/list", call -> {
            // type 99 = all; 5 预热中, 6 合投中, 8 已完成 match the project's status
            String type = call.get("type");
            String keyword = call.get("keyword");
            JsonArray found = new JsonArray();
            for (JsonElement item : s.catalogue().getAsJsonArray("projects")) {
                JsonObject project = item.getAsJsonObject();
                if ((type.isEmpty() || "99".equals(type) || type.equals(text(project, "status")))
                        && matches(call.get("industry"), text(project, "industry"))
                        && matches(call.get("city"), text(project, "city"))
                        && (keyword.isEmpty() || text(project, "project_name").contains(keyword)
                        || text(project, "abstract").contains(keyword))) {
                    found.add(withCover(call, project));
                }
            }
            return StubServer.page(found, call);
        });
        s.userRoute("/projects/mergeinfo", call -> {
            JsonArray news = new JsonArray();
            for (JsonElement item : s.catalogue().getAsJsonArray("project_news")) {
                if (call.get("projectId").equals(text(item.getAsJsonObject(), "projectId"))) {
                    news.add(item);
                }
            }
            return StubServer.ok(news);
        });
        s.route("/projects/info", call -> {
            JsonObject project = project(s, call.get("projectId"));
            if (project == null) {
                return StubServer.fail(0, "项目不存在");
            }
            JsonObject user = s.optionalUser(call);
            if (user != null) {
                viewed(user, text(project, "id"));
            }
            return StubServer.ok(withCover(call, project));
        });
        s.userRoute("/project/follow", call -> {
            JsonObject project = project(s, call.get("projectId"));
            if (project == null) {
                return StubServer.fail(0, "项目不存在");
            }
            JsonArray follows = list(call.user, "follows");
            for (int i = 0; i < follows.size(); i++) {
                if (follows.get(i).getAsString().equals(text(project, "id"))) {
                    follows.remove(i);
                    return StubServer.ok("已取消关注");
                }
            }
            follows.add(text(project, "id"));
            return StubServer.ok("已关注");
        });
        s.userRoute("/my/followprojects", call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement id : list(call.user, "follows")) {
                JsonObject project = project(s, id.getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("projectId", text(project, "id"));
                row.addProperty("projectName", text(project, "project_name"));
                row.addProperty("cover", call.url(text(project, "cover")));
                row.addProperty("stageName", stageName(project.get("stage").getAsInt()));
                row.addProperty("projectUrl", call.url("/project/detail/id/" + text(project, "id")));
                rows.add(row);
            }
            return StubServer.page(rows, call);
        });
        s.userRoute("/user/viewlist", call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement item : list(call.user, "views")) {
                JsonObject view = item.getAsJsonObject();
                JsonObject project = project(s, text(view, "projectId"));
                JsonObject row = view.deepCopy();
                row.addProperty("stage", text(project, "stage"));
                row.addProperty("stageName", stageName(project.get("stage").getAsInt()));
                row.addProperty("cover", call.url(text(project, "cover")));
                row.addProperty("projectName", text(project, "project_name"));
                row.addProperty("abstractAlis", text(project, "abstract"));
                rows.add(row);
            }
            return StubServer.page(rows, call);
        });
        s.userRoute("/user/delview", call -> {
            JsonArray views = list(call.user, "views");
            int before = views.size();
            for (String id : call.get("ids").split(",")) {
                for (int i = views.size() - 1; i >= 0; i--) {
                    if (text(views.get(i).getAsJsonObject(), "id").equals(id.trim())) {
                        views.remove(i);
                    }
                }
            }
            return views.size() == before ? StubServer.fail(0, "没有可删除的记录") : StubServer.ok("");
        });
        s.userRoute("/my/unionprojects", call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement item : s.catalogue().getAsJsonArray("union_projects")) {
                JsonObject union = item.getAsJsonObject();
                if (!"-1".equals(call.get("type")) && !call.get("type").equals(text(union, "type"))) {
                    continue;
                }
                JsonObject project = project(s, text(union, "projectId"));
                JsonObject row = new JsonObject();
                row.addProperty("name", text(project, "project_name"));
                row.addProperty("cover", call.url(text(project, "cover")));
                row.addProperty("investTime", text(union, "investTime"));
                row.addProperty("investAmount", text(union, "investAmount"));
                row.addProperty("subsiteName", text(union, "subsiteName"));
                row.addProperty("subsiteLogo", call.url(text(union, "subsiteLogo")));
                row.addProperty("projectUrl", call.url("/project/detail/id/" + text(project, "id")));
                rows.add(row);
            }
            return StubServer.page(rows, call);
        });
        s.userRoute("/my/projectcnt", call -> StubServer.ok(InvestRoutes.counters(call.user)));
        s.route("/discovery/project/list", call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement item : s.catalogue().getAsJsonArray("discovery")) {
                JsonObject found = item.getAsJsonObject();
                JsonObject project = project(s, text(found, "projectId"));
                JsonArray comments = found.getAsJsonArray("comments");
                JsonObject row = new JsonObject();
                row.addProperty("projectName", text(project, "project_name"));
                row.addProperty("cover", call.url(text(project, "cover")));
                row.add("supportCnt", found.get("supportCnt"));
                row.addProperty("commentCnt", comments.size());
                row.add("status", found.get("status"));
                if (comments.size() > 0) {
                    JsonObject last = comments.get(comments.size() - 1).getAsJsonObject();
                    row.addProperty("lastestCommentNickname", text(last, "nickname"));
                    row.addProperty("lastestCommentPhotoUrl", call.url(text(last, "photoUrl")));
                    row.addProperty("lastestCommentContent", text(last, "content"));
                }
                row.addProperty("detailUrl", call.url("/project/detail/id/" + text(project, "id")));
                rows.add(row);
            }
            return StubServer.page(rows, call);
        });
        s.route("/activity/list", call -> {
            long now = System.currentTimeMillis() / 1000;
            JsonArray rows = new JsonArray();
            for (JsonElement item : s.catalogue().getAsJsonArray("activities")) {
                JsonObject activity = item.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("title", text(activity, "title"));
                row.addProperty("activityImg", call.url(text(activity, "activityImg")));
                row.addProperty("statusName", activity.get("endTime").getAsLong() < now ? "已结束" : "报名中");
                row.add("endTime", activity.get("endTime"));
                row.add("userCount", activity.get("userCount"));
                row.addProperty("detailUrl", call.url("/activity/detail/id/" + text(activity, "id")));
                rows.add(row);
            }
            return StubServer.page(rows, call);
        });
        s.route("/information/type", call -> StubServer.ok(s.catalogue().getAsJsonArray("news_types")));
        s.route("/information/infolist", call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement item : s.catalogue().getAsJsonArray("news")) {
                JsonObject news = item.getAsJsonObject();
                if (call.get("infoType").isEmpty() || call.get("infoType").equals(text(news, "infoType"))) {
                    JsonObject row = news.deepCopy();
                    row.addProperty("coverPath", call.url(text(news, "coverPath")));
                    row.addProperty("typeName", typeName(s, text(news, "infoType")));
                    rows.add(row);
                }
            }
            // the news pager asks for index 0 and a page size that grows by 10 on each load
            if (StubServer.number(call.get("index"), 0) < 1) {
                call.params.put("index", "1");
            }
            return StubServer.page(rows, call);
        });

        // the web pages the app shows in WebPageActivity
        s.page("/applogin", (call, rest) -> {
            URI target = URI.create(call.get("redirect_url"));
            call.session = call.get("user_token").isEmpty() ? null : call.get("user_token");
            String path = target.getRawPath() + "?" + (target.getRawQuery() == null ? "" : target.getRawQuery() + "&")
                    + "access_token=" + URLEncoder.encode(call.get("user_token"), StandardCharsets.UTF_8);
            return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + path + "\"></head></html>";
        });
        s.page("/project/detail/id/", (call, rest) -> detailPage(s, call, rest.replace(".html", "")));
        s.page("/static/about_index", (call, rest) -> s.fixedPage("about_index"));
        s.page("/static/discover_help", (call, rest) -> s.fixedPage("discover_help"));
        s.page("/information/detail/id/", (call, rest) -> {
            for (JsonElement item : s.catalogue().getAsJsonArray("news")) {
                if (rest.startsWith(text(item.getAsJsonObject(), "id") + "/")) {
                    return html(text(item.getAsJsonObject(), "title"), "<p>" + typeName(s, text(item.getAsJsonObject(), "infoType")) + "</p>");
                }
            }
            return html("资讯不存在", "");
        });
        s.page("/activity/detail/id/", (call, rest) -> {
            for (JsonElement item : s.catalogue().getAsJsonArray("activities")) {
                if (rest.equals(text(item.getAsJsonObject(), "id"))) {
                    return html(text(item.getAsJsonObject(), "title"), "<p>已报名 " + item.getAsJsonObject().get("userCount") + " 人</p>");
                }
            }
            return html("活动不存在", "");
        });
    }

    /**
     * The project's page: its facts, and follow/question buttons that use the app's JSBridge to sign in; a
     * signed-in user who has not given a project's invest code yet also gets a button that asks the app for it.
     */
    private static String detailPage(StubServer s, StubServer.Call call, String id) {
        JsonObject project = project(s, id);
        if (project == null) {
            return html("项目不存在", "");
        }
        JsonObject user = s.optionalUser(call);
        boolean followed = user != null && list(user, "follows").contains(project.get("id"));
        String token = user == null ? "" : call.get("access_token");
        String body = "<img src=\"" + call.url(text(project, "cover")) + "\" width=\"100%\">"
                + "<p>" + text(project, "abstract") + "</p>"
                + "<p>" + stageName(project.get("stage").getAsInt()) + " · " + text(project, "industry_name")
                + " · " + text(project, "province_name") + "</p>"
                + "<p>领投人：" + (text(project, "leader_name").isEmpty() ? "--" : text(project, "leader_name")) + "</p>"
                + questions(s, text(project, "id"))
                + "<button id=\"follow\" onclick=\"follow()\">" + (followed ? "已关注" : "关注") + "</button> "
                + "<button onclick=\"JSBridge.gotocomment()\">提问</button>"
                + (user != null && "1".equals(text(project, "is_code_buy")) && !list(user, "invest_codes").contains(project.get("id"))
                        ? " <button onclick=\"JSBridge.showcodepage()\">输入投资口令</button>" : "")
                + "<script>var token='" + token + "';"
                + "function follow(){if(!token){JSBridge.login();return;}"
                + "var x=new XMLHttpRequest();x.open('POST','/project/follow');"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){location.reload();};"
                + "x.send('access_token='+encodeURIComponent(token)+'&projectId=" + text(project, "id") + "');}</script>";
        return html(text(project, "project_name"), body);
    }

    /** The questions users asked on a project (/projectcomments/add), as a list of the page. */
    private static String questions(StubServer s, String projectId) {
        StringBuilder list = new StringBuilder();
        for (JsonObject user : s.users.values()) {
            for (JsonElement item : user.has("questions") ? user.getAsJsonArray("questions") : new JsonArray()) {
                if (text(item.getAsJsonObject(), "projectId").equals(projectId)) {
                    list.append("<li>").append(text(item.getAsJsonObject(), "title")).append("：")
                            .append(text(item.getAsJsonObject(), "content")).append("</li>");
                }
            }
        }
        return list.length() == 0 ? "" : "<h2>提问</h2><ul>" + list + "</ul>";
    }

    /** Notes that the user opened a project: the newest view first, one per project. */
    private static void viewed(JsonObject user, String projectId) {
        JsonArray views = list(user, "views");
        for (int i = views.size() - 1; i >= 0; i--) {
            if (text(views.get(i).getAsJsonObject(), "projectId").equals(projectId)) {
                views.remove(i);
            }
        }
        int next = user.has("next_view") ? user.get("next_view").getAsInt() : 1;
        user.addProperty("next_view", next + 1);
        JsonObject view = new JsonObject();
        view.addProperty("id", String.valueOf(next));
        view.addProperty("projectId", projectId);
        view.addProperty("updateTime", System.currentTimeMillis() / 1000);
        JsonArray reordered = new JsonArray();
        reordered.add(view);
        reordered.addAll(views);
        user.add("views", reordered);
    }

    static JsonObject project(StubServer s, String id) {
        for (JsonElement item : s.catalogue().getAsJsonArray("projects")) {
            if (text(item.getAsJsonObject(), "id").equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject withCover(StubServer.Call call, JsonObject project) {
        JsonObject copy = project.deepCopy();
        copy.addProperty("cover", call.url(text(project, "cover")));
        return copy;
    }

    /** A filter value: empty or "0" takes all. */
    private static boolean matches(String wanted, String value) {
        return wanted.isEmpty() || "0".equals(wanted) || wanted.equals(value);
    }

    static String stageName(int stage) {
        switch (stage) {
            case 1:
                return "预热中";
            case 4:
                return "合投中";
            case 5:
                return "交割中";
            case 8:
                return "已结束";
            default:
                return "已完成";
        }
    }

    private static String typeName(StubServer s, String typeKey) {
        for (JsonElement item : s.catalogue().getAsJsonArray("news_types")) {
            if (text(item.getAsJsonObject(), "typeKey").equals(typeKey)) {
                return text(item.getAsJsonObject(), "typeName");
            }
        }
        return "";
    }

    private static JsonArray list(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }
}
