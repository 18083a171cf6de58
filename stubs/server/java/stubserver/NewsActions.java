// Server stand-in for the CMS server that can't be had here: the channel news lists (contentlist).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel lists from channel_news.json: each article names the channels (menuids, as the app
 * holds them) it is listed in; "slide" ones show in the channel's slides, "city" ones are local
 * news of that city. A row without contentid is a heading.
 */
final class NewsActions {

    private final StubServer server;

    NewsActions(StubServer server) {
        this.server = server;
    }

    /**
     * contentlist:1 (menuid, page, pagesize, city) — {slide:{lists,total,qtime} on page 1,
     * list:{position,lists}}: the page of the channel's rows, newest first as the data holds them;
     * with a city, only that city's rows.
     */
    Object contentlist(Request request) {
        int menuId = number(request.get("menuid"), 0);
        if (menuId == 0) {
            throw new StubServer.Failure("栏目不存在");
        }
        int page = Math.max(1, number(request.get("page"), 1));
        int pageSize = Math.max(1, Math.min(50, number(request.get("pagesize"), 10)));
        String city = request.get("city");
        JSONObject news = server.data("channel_news");
        List<JSONObject> slides = new ArrayList<>();
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : news.getJSONArray("articles")) {
            JSONObject article = (JSONObject) item;
            if (!article.getJSONArray("menus").contains(menuId)) {
                continue;
            }
            if (city != null && !city.isEmpty() && !city.equals(article.getString("city"))) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.putAll(article);
            row.remove("menus");
            row.remove("slide");
            (article.getBooleanValue("slide") ? slides : rows).add(row);
        }
        JSONObject answer = new JSONObject(true);
        if (page == 1) {
            JSONObject slide = new JSONObject(true);
            slide.put("lists", new JSONArray(new ArrayList<Object>(slides)));
            slide.put("total", slides.size());
            slide.put("qtime", news.getFloatValue("qtime"));
            answer.put("slide", slide);
        }
        int from = Math.min(rows.size(), (page - 1) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        JSONObject list = new JSONObject(true);
        list.put("position", from);
        list.put("lists", new JSONArray(new ArrayList<Object>(rows.subList(from, to))));
        answer.put("list", list);
        return answer;
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null || text.isEmpty() ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
