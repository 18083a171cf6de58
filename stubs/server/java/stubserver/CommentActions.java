// Server stand-in for the CMS server that can't be had here: the comment service the Changyan SDK
// stand-in talks to (comment, newcom).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Topics (one per content) with their comments and replies, seeded from cyan_comments.json; users
 * sign in for a token and post under it.
 */
final class CommentActions {

    private final Map<String, JSONObject> topicsBySource = new LinkedHashMap<>();
    private final Map<Long, JSONObject> topicsById = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private long nextTopicId = 1000;
    private long nextCommentId = 1;
    private long nextUserId = 100;

    CommentActions(StubServer server) {
        for (Object o : server.data("cyan_comments").getJSONArray("topics")) {
            JSONObject seed = (JSONObject) o;
            JSONObject topic = topic(seed.getString("topic_source_id"), seed.getString("title"));
            for (Object c : seed.getJSONArray("comments")) {
                JSONObject comment = (JSONObject) ((JSONObject) c).clone();
                comment.put("topic_id", topic.getLongValue("topic_id"));
                comment.put("comments", chain(topic, comment.getLongValue("reply_id")));
                topic.getJSONArray("comments").add(comment);
                nextCommentId = Math.max(nextCommentId, comment.getLongValue("comment_id") + 1);
            }
        }
    }

    private JSONObject topic(String sourceId, String title) {
        JSONObject topic = topicsBySource.get(sourceId);
        if (topic == null) {
            topic = new JSONObject(true);
            topic.put("topic_id", nextTopicId++);
            topic.put("topic_source_id", sourceId);
            topic.put("title", title == null ? "" : title);
            topic.put("comments", new JSONArray());
            topicsBySource.put(sourceId, topic);
            topicsById.put(topic.getLongValue("topic_id"), topic);
        }
        return topic;
    }

    /** The comments of content sourceId. */
    int count(String sourceId) {
        JSONObject topic = topicsBySource.get(sourceId);
        return topic == null ? 0 : topic.getJSONArray("comments").size();
    }

    private static int module(Request request) {
        String modules = request.get("modules");
        try {
            return Integer.parseInt(modules.substring(modules.indexOf(':') + 1));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int intParam(Request request, String name, int byDefault) {
        try {
            int n = Integer.parseInt(request.get(name));
            return n > 0 ? n : byDefault;
        } catch (RuntimeException e) {
            return byDefault;
        }
    }

    /** comment:1 load a topic, :2 count, :3 post, :4 sign in. */
    Object comment(Request request) {
        switch (module(request)) {
            case 1: return load(request);
            case 2: return count(request);
            case 3: return submit(request);
            case 4: return login(request);
            default: throw new StubServer.Failure("未知的接口");
        }
    }

    /** The topic of topic_source_id (made if new) and one page of its comments, newest first. */
    private Object load(Request request) {
        String sourceId = request.get("topic_source_id");
        if (sourceId == null || sourceId.isEmpty()) {
            throw new StubServer.Failure("缺少话题");
        }
        JSONObject topic = topic(sourceId, request.get("topic_title"));
        List<Object> newestFirst = reversed(topic.getJSONArray("comments"));
        int size = intParam(request, "page_size", 30);
        int page = intParam(request, "page_no", 1);
        JSONObject answer = new JSONObject(true);
        answer.put("topic_id", topic.getLongValue("topic_id"));
        answer.put("cmt_sum", newestFirst.size());
        answer.put("total_page_no", (newestFirst.size() + size - 1) / size);
        answer.put("comments", page(newestFirst, page, size));
        answer.put("hots", new JSONArray());
        return answer;
    }

    private Object count(Request request) {
        long topicId = 0;
        try {
            topicId = Long.parseLong(request.get("topic_id"));
        } catch (RuntimeException e) {
            topicId = 0;
        }
        JSONObject topic = topicId != 0 ? topicsById.get(topicId) : topicsBySource.get(request.get("topic_source_id"));
        JSONObject answer = new JSONObject(true);
        answer.put("count", topic == null ? 0 : topic.getJSONArray("comments").size());
        return answer;
    }

    private JSONObject user(Request request) {
        JSONObject user = users.get(request.get("access_token"));
        if (user == null) {
            throw new StubServer.Failure("未登录");
        }
        return user;
    }

    /** A comment on topic_id, or a reply to reply_id there, by the signed-in user. */
    private Object submit(Request request) {
        JSONObject user = user(request);
        JSONObject topic;
        try {
            topic = topicsById.get(Long.parseLong(request.get("topic_id")));
        } catch (RuntimeException e) {
            topic = null;
        }
        if (topic == null) {
            throw new StubServer.Failure("话题不存在");
        }
        String content = request.get("content");
        if (content == null || content.trim().isEmpty()) {
            throw new StubServer.Failure("评论内容不能为空");
        }
        long replyId = 0;
        try {
            replyId = Long.parseLong(request.get("reply_id"));
        } catch (RuntimeException e) {
            replyId = 0;
        }
        if (replyId != 0 && find(topic, replyId) == null) {
            throw new StubServer.Failure("回复的评论不存在");
        }
        JSONObject comment = new JSONObject(true);
        comment.put("comment_id", nextCommentId++);
        comment.put("topic_id", topic.getLongValue("topic_id"));
        comment.put("reply_id", replyId);
        comment.put("content", content.trim());
        comment.put("create_time", System.currentTimeMillis());
        comment.put("ip_location", "本地");
        comment.put("passport", user.clone());
        comment.put("comments", chain(topic, replyId));
        topic.getJSONArray("comments").add(comment);
        JSONObject answer = new JSONObject(true);
        answer.put("id", comment.getLongValue("comment_id"));
        return answer;
    }

    /** Signs in the app's user isv_refer_id: answers a token. */
    private Object login(Request request) {
        String referId = request.get("isv_refer_id");
        if (referId == null || referId.isEmpty()) {
            throw new StubServer.Failure("缺少用户");
        }
        JSONObject user = new JSONObject(true);
        user.put("user_id", nextUserId++);
        user.put("isv_refer_id", referId);
        user.put("nickname", request.get("nickname") == null || request.get("nickname").isEmpty() ? "网友" + referId : request.get("nickname"));
        user.put("img_url", request.get("img_url"));
        String token = "cy" + user.getLongValue("user_id") + "x" + Long.toHexString(System.nanoTime());
        users.put(token, user);
        JSONObject answer = new JSONObject(true);
        answer.put("access_token", token);
        return answer;
    }

    /** newcom:1 a page of the signed-in user's comments, newest first, with their topics. */
    Object newcom(Request request) {
        if (module(request) != 1) {
            throw new StubServer.Failure("未知的接口");
        }
        String referId = user(request).getString("isv_refer_id");
        List<Object> mine = new ArrayList<>();
        for (JSONObject topic : topicsBySource.values()) {
            for (Object o : topic.getJSONArray("comments")) {
                JSONObject comment = (JSONObject) o;
                if (referId.equals(comment.getJSONObject("passport").getString("isv_refer_id"))) {
                    JSONObject row = new JSONObject(true);
                    for (String key : new String[]{"comment_id", "topic_id", "content", "create_time", "ip_location", "passport"}) {
                        row.put(key, comment.get(key));
                    }
                    row.put("topic_title", topic.getString("title"));
                    row.put("topic_source_id", topic.getString("topic_source_id"));
                    mine.add(row);
                }
            }
        }
        mine.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("create_time"), ((JSONObject) a).getLongValue("create_time")));
        JSONObject answer = new JSONObject(true);
        answer.put("total_number", mine.size());
        answer.put("comments", page(mine, intParam(request, "page_no", 1), intParam(request, "page_size", 10)));
        return answer;
    }

    private static JSONObject find(JSONObject topic, long commentId) {
        for (Object o : topic.getJSONArray("comments")) {
            if (((JSONObject) o).getLongValue("comment_id") == commentId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The comments replyId answers: replyId itself, then the one it answers, and so on (each without its own chain). */
    private static JSONArray chain(JSONObject topic, long replyId) {
        JSONArray chain = new JSONArray();
        JSONObject parent = replyId == 0 ? null : find(topic, replyId);
        if (parent != null) {
            JSONObject flat = (JSONObject) parent.clone();
            flat.remove("comments");
            chain.add(flat);
            JSONArray above = parent.getJSONArray("comments");
            if (above != null) {
                chain.addAll(above);
            }
        }
        return chain;
    }

    private static List<Object> reversed(JSONArray list) {
        List<Object> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }

    private static JSONArray page(List<Object> list, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            out.add(list.get(i));
        }
        return out;
    }
}
