// Server stand-in for the CMS server that can't be had here: the "my" page and personal channel actions
// (mysubscribe, feedback).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The services are those of services.json; the personal channel's rows and the row of its service
 * bar come from personal.json, its articles from channel_news.json. mysubscribe:1 pages the
 * channel's news with all services (recommend 1 for the ones shown at first); mysubscribe:2 lists
 * the service groups; feedback:1 keeps what a user sends, in memory.
 */
public final class PersonalActions {

    static final int MAX_FEEDBACK = 500;
    private static volatile PersonalActions latest;

    private final StubServer server;
    private final List<JSONObject> feedbacks = new ArrayList<>();

    PersonalActions(StubServer server) {
        this.server = server;
        latest = this;
    }

    /** The personal actions of the running server, or null before it starts. */
    public static PersonalActions latest() {
        return latest;
    }

    /** The feedback received, oldest first: {id, memberid, content, contact, time}. */
    public synchronized List<JSONObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** mysubscribe:1 the channel page (see page), mysubscribe:2 the service groups (see groups). */
    synchronized Object mysubscribe(Request request) {
        return "mysubscribe:2".equals(request.get("modules")) ? groups() : page(request);
    }

    /** {service_type: [{name, services: [{name, ico, from, local ("true" or "false")}]}]}. */
    private Object groups() {
        JSONArray groups = new JSONArray();
        for (Object o : server.data("services").getJSONArray("groups")) {
            JSONObject group = (JSONObject) o;
            JSONArray services = new JSONArray();
            for (Object s : group.getJSONArray("services")) {
                JSONObject service = (JSONObject) s;
                JSONObject item = new JSONObject(true);
                item.put("name", service.getString("name"));
                item.put("ico", service.getString("ico"));
                item.put("from", service.getString("from"));
                item.put("local", String.valueOf(service.getBooleanValue("local")));
                services.add(item);
            }
            JSONObject copy = new JSONObject(true);
            copy.put("name", group.getString("name"));
            copy.put("services", services);
            groups.add(copy);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("service_type", groups);
        return answer;
    }

    /**
     * (menuid, page, pagesize) — {lists: that page of news, service: every service as {name, ico,
     * module_name (its from), local, recommend}, servicepos, total}.
     */
    private Object page(Request request) {
        number(request.get("menuid"), 0, "栏目不存在");
        int page = number(request.get("page"), 1, "页码有误");
        int pageSize = number(request.get("pagesize"), 1, "每页条数有误");
        JSONObject data = server.data("personal");
        List<JSONObject> news = rows(data.getJSONArray("lists"));
        JSONArray lists = new JSONArray();
        for (int i = (page - 1) * pageSize; i < news.size() && i < page * pageSize; i++) {
            lists.add(news.get(i));
        }
        JSONArray services = new JSONArray();
        for (Object o : server.data("services").getJSONArray("groups")) {
            for (Object s : ((JSONObject) o).getJSONArray("services")) {
                JSONObject service = (JSONObject) s;
                JSONObject item = new JSONObject(true);
                item.put("name", service.getString("name"));
                item.put("ico", service.getString("ico"));
                item.put("module_name", service.getString("from"));
                item.put("local", String.valueOf(service.getBooleanValue("local")));
                item.put("recommend", service.getBooleanValue("recommend") ? 1 : 0);
                services.add(item);
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("lists", lists);
        answer.put("service", services);
        answer.put("servicepos", data.getIntValue("servicepos"));
        answer.put("total", news.size());
        return answer;
    }

    /** The channel's rows: a heading as written, an article by its contentid (gone ones left out). */
    private List<JSONObject> rows(JSONArray refs) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : refs) {
            JSONObject ref = (JSONObject) o;
            String contentId = ref.getString("contentid");
            if (contentId == null) {
                rows.add(ref);
                continue;
            }
            for (Object a : server.data("channel_news").getJSONArray("articles")) {
                JSONObject article = (JSONObject) a;
                if (contentId.equals(article.getString("contentid"))) {
                    JSONObject row = new JSONObject(true);
                    for (String key : new String[]{"contentid", "title", "summary", "thumb", "appid", "comments",
                            "siteid", "created", "url"}) {
                        row.put(key, article.get(key));
                    }
                    rows.add(row);
                    break;
                }
            }
        }
        return rows;
    }

    /** feedback:1 (memberid, content, contact) — keeps the feedback; {id}. */
    synchronized Object feedback(Request request) {
        String content = trim(request.get("content"));
        if (content.isEmpty()) {
            throw new StubServer.Failure("请输入反馈内容");
        }
        if (content.length() > MAX_FEEDBACK) {
            throw new StubServer.Failure("反馈内容不能超过" + MAX_FEEDBACK + "字");
        }
        JSONObject item = new JSONObject(true);
        item.put("id", feedbacks.size() + 1);
        item.put("memberid", trim(request.get("memberid")));
        item.put("content", content);
        item.put("contact", trim(request.get("contact")));
        item.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        feedbacks.add(item);
        JSONObject answer = new JSONObject(true);
        answer.put("id", item.getIntValue("id"));
        return answer;
    }

    private static int number(String value, int min, String error) {
        try {
            int n = Integer.parseInt(trim(value));
            if (n >= min) {
                return n;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new StubServer.Failure(error);
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }
}
