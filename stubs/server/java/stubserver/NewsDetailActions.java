// Server stand-in for the CMS server that can't be had here: the detail actions (content, related, digg).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers details, recommendations and ads from data file news_detail.json; likes are counted per
 * content, and a detail carries the current likes and comment count.
 */
final class NewsDetailActions {

    private final StubServer server;
    private final CommentActions comments;
    private final Map<String, Integer> likes = new HashMap<>();

    NewsDetailActions(StubServer server, CommentActions comments) {
        this.server = server;
        this.comments = comments;
    }

    private JSONObject data() {
        return server.data("news_detail");
    }

    /** The item of contentid, or null. */
    private JSONObject item(String contentId) {
        for (Object o : data().getJSONArray("items")) {
            JSONObject item = (JSONObject) o;
            if (item.getString("contentid").equals(contentId)) {
                return item;
            }
        }
        return null;
    }

    private static int module(Request request) {
        String modules = request.get("modules");
        try {
            return Integer.parseInt(modules.substring(modules.indexOf(':') + 1));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * content:1 an article, :2 a video, :3 any content (appid may name its kind), :4 a link,
     * :5 a special topic, :6 a live: the item with its current digg and comments.
     */
    Object content(Request request) {
        String contentId = request.get("contentid");
        if (contentId == null || contentId.isEmpty()) {
            throw new StubServer.Failure("缺少内容ID");
        }
        JSONObject item = item(contentId);
        int appid = item == null ? 0 : item.getIntValue("appid");
        int wanted;
        switch (module(request)) {
            case 1: wanted = 1; break;
            case 2: wanted = 4; break;
            case 4: wanted = 3; break;
            case 5: wanted = 10; break;
            case 6: wanted = 11; break;
            case 3:
                String asked = request.get("appid");
                wanted = asked == null || asked.isEmpty() || asked.equals("-1") ? appid : Integer.parseInt(asked);
                break;
            default:
                throw new StubServer.Failure("未知的接口");
        }
        if (item == null || appid != wanted) {
            throw new StubServer.Failure("内容不存在或已删除");
        }
        JSONObject answer = (JSONObject) item.clone();
        answer.put("digg", item.getIntValue("digg") + likes.getOrDefault(contentId, 0));
        answer.put("comments", comments.count(contentId));
        return answer;
    }

    /** related:1 the other articles and videos (list); :2 the ad under a content (list); :3 the video ads. */
    Object related(Request request) {
        JSONObject answer = new JSONObject(true);
        int module = module(request);
        if (module == 3) {
            return data().getJSONObject("videoad");
        }
        String contentId = request.get("contentid");
        if (module == 1) {
            JSONArray list = new JSONArray();
            for (Object o : data().getJSONArray("items")) {
                JSONObject item = (JSONObject) o;
                int appid = item.getIntValue("appid");
                if ((appid == 1 || appid == 4) && !item.getString("contentid").equals(contentId) && list.size() < 3) {
                    list.add(listItem(item));
                }
            }
            answer.put("list", list);
        } else if (module == 2) {
            JSONArray ads = data().getJSONArray("ads");
            if (!ads.isEmpty() && item(contentId) != null) {
                answer.put("list", ads.getJSONObject(Math.abs(contentId.hashCode()) % ads.size()));
            }
        } else {
            throw new StubServer.Failure("未知的接口");
        }
        return answer;
    }

    /** digg:1 one like of contentid; answers its likes now. */
    Object digg(Request request) {
        String contentId = request.get("contentid");
        JSONObject item = contentId == null ? null : item(contentId);
        if (item == null) {
            throw new StubServer.Failure("内容不存在或已删除");
        }
        int n = likes.merge(contentId, 1, Integer::sum);
        JSONObject answer = new JSONObject(true);
        answer.put("contentid", contentId);
        answer.put("digg", item.getIntValue("digg") + n);
        return answer;
    }

    private JSONObject listItem(JSONObject item) {
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"contentid", "appid", "title", "summary", "thumb", "url", "palytime"}) {
            if (item.containsKey(key)) {
                row.put(key, item.get(key));
            }
        }
        if (item.containsKey("published")) {
            row.put("created", item.get("published"));
        }
        row.put("siteid", "10001");
        row.put("comments", comments.count(item.getString("contentid")));
        return row;
    }
}
