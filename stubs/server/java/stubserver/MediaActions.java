// Server stand-in for the CMS server that can't be had here: galleries, audio, lives, the media tab, TV and specials.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Answers from media.json; keeps views, likes, shares and the chat of lives in its data. A live's
 * status follows the clock: not started (1) before its start, live (3) until its end, then a
 * replay (5) when it has videos, else ended (4). A channel's programme is the one of the time of
 * day.
 */
final class MediaActions {

    private static final String TJ = "http://tj.api.portal.example/tj.gif";
    private static final int LIVE_PAGE = 10;
    private static final int PART_PAGE = 6;

    private final StubServer server;
    /** The lives' times count from the start of this instance, in seconds. */
    private final long base = System.currentTimeMillis() / 1000;
    private int nextPostId = 1000;

    MediaActions(StubServer server) {
        this.server = server;
    }

    private JSONObject data() {
        return server.data("media");
    }

    private static int action(Request request) {
        String modules = request.get("modules");
        int colon = modules.indexOf(':');
        try {
            return colon < 0 ? 1 : Integer.parseInt(modules.substring(colon + 1));
        } catch (NumberFormatException e) {
            throw new StubServer.Failure("未知的接口");
        }
    }

    private static String required(Request request, String name, String error) {
        String value = request.get(name);
        if (value == null || value.isEmpty()) {
            throw new StubServer.Failure(error);
        }
        return value;
    }

    private static JSONObject find(JSONObject map, String id) {
        JSONObject found = id == null ? null : map.getJSONObject(id);
        if (found == null) {
            throw new StubServer.Failure("内容不存在");
        }
        return found;
    }

    // ---- gallery: 1 detail (a view), 2 like ----

    Object gallery(Request request) {
        JSONObject gallery = find(data().getJSONObject("galleries"), request.get("contentid"));
        if (action(request) == 2) {
            gallery.put("digg", gallery.getIntValue("digg") + 1);
            JSONObject answer = new JSONObject(true);
            answer.put("contentid", gallery.get("contentid"));
            answer.put("digg", gallery.getIntValue("digg"));
            return answer;
        }
        gallery.put("pv", gallery.getIntValue("pv") + 1);
        return gallery;
    }

    // ---- audio: 1 detail ----

    Object audio(Request request) {
        return find(data().getJSONObject("audios"), request.get("contentid"));
    }

    // ---- live: 1 detail, 2 posts or chat, 3 write or reply, 4 like a post, 5 share, 6 related ----

    Object live(Request request) {
        switch (action(request)) {
            case 1:
                return liveDetail(liveOf(request.get("contentid")));
            case 2:
                return liveContent(request);
            case 3:
                return liveReply(request);
            case 4:
                return liveLike(request);
            case 5:
                return liveShare(request);
            case 6:
                return liveRelated(request);
            default:
                throw new StubServer.Failure("未知的接口");
        }
    }

    private JSONObject liveOf(String contentId) {
        return find(data().getJSONObject("lives"), contentId);
    }

    private JSONObject liveById(String liveId) {
        JSONObject lives = data().getJSONObject("lives");
        for (String key : lives.keySet()) {
            JSONObject live = lives.getJSONObject(key);
            if (String.valueOf(live.getIntValue("liveid")).equals(liveId)) {
                return live;
            }
        }
        throw new StubServer.Failure("直播不存在");
    }

    private int status(JSONObject live) {
        long now = System.currentTimeMillis() / 1000;
        long start = base + live.getLongValue("start_offset");
        long end = base + live.getLongValue("end_offset");
        if (now < start) {
            return 1;
        }
        if (now < end) {
            return 3;
        }
        return live.getJSONArray("video").isEmpty() ? 4 : 5;
    }

    private JSONObject liveDetail(JSONObject live) {
        live.put("pv", live.getIntValue("pv") + 1);
        long start = base + live.getLongValue("start_offset");
        JSONObject answer = new JSONObject(true);
        String contentId = null;
        for (String key : data().getJSONObject("lives").keySet()) {
            if (data().getJSONObject("lives").getJSONObject(key) == live) {
                contentId = key;
            }
        }
        answer.put("liveid", live.get("liveid"));
        answer.put("contentid", contentId);
        answer.put("title", live.get("title"));
        answer.put("thumb", live.get("thumb"));
        answer.put("status", status(live));
        for (String key : new String[] {"digg", "pv", "share", "desc", "keyword", "stream", "video", "hasrelated", "related"}) {
            answer.put(key, live.get(key));
        }
        answer.put("starttime", start);
        answer.put("starttimeformat", new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(start * 1000)));
        answer.put("shareurl", "http://m.api.portal.example/wap/live/" + contentId);
        answer.put("staturl", TJ + "?liveid=" + live.get("liveid") + "&action=view");
        return answer;
    }

    /** A post as the app shows it: its time written out, and the post or comment it answers. */
    private JSONObject showPost(JSONObject live, JSONObject post) {
        JSONObject shown = new JSONObject(true);
        shown.putAll(post);
        shown.remove("minutes_ago");
        shown.remove("created");
        long created = post.containsKey("created") ? post.getLongValue("created")
                : base - post.getLongValue("minutes_ago") * 60;
        shown.put("published", new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(created * 1000)));
        if (post.containsKey("replyto")) {
            JSONObject replied = postById(live, post.getIntValue("replyto"));
            shown.remove("replyto");
            if (replied != null) {
                shown.put("replied", showPost(live, replied));
            }
        }
        return shown;
    }

    private static long created(JSONObject post, long base) {
        return post.containsKey("created") ? post.getLongValue("created") : base - post.getLongValue("minutes_ago") * 60;
    }

    private JSONObject postById(JSONObject live, int id) {
        for (String list : new String[] {"posts", "comments"}) {
            for (Object o : live.getJSONArray(list)) {
                JSONObject post = (JSONObject) o;
                if (post.getIntValue("id") == id) {
                    return post;
                }
            }
        }
        return null;
    }

    /** One page, newest first: tab 0 the posts (and the pinned ones), tab 1 the chat. */
    private Object liveContent(Request request) {
        JSONObject live = liveById(required(request, "liveid", "缺少直播"));
        boolean chat = "1".equals(request.get("tab"));
        int page = parsePage(request.get("page"));
        JSONArray all = new JSONArray(live.getJSONArray(chat ? "comments" : "posts"));
        all.sort((a, b) -> Long.compare(created((JSONObject) b, base), created((JSONObject) a, base)));
        JSONArray lists = new JSONArray();
        for (int i = (page - 1) * LIVE_PAGE; i < Math.min(all.size(), page * LIVE_PAGE); i++) {
            lists.add(showPost(live, all.getJSONObject(i)));
        }
        JSONArray top = new JSONArray();
        if (!chat) {
            for (Object id : live.getJSONArray("top")) {
                JSONObject post = postById(live, ((Number) id).intValue());
                if (post != null) {
                    top.add(showPost(live, post));
                }
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("lists", lists);
        answer.put("top", top);
        answer.put("nextpage", page * LIVE_PAGE < all.size());
        answer.put("digg", live.getIntValue("digg"));
        answer.put("pv", live.getIntValue("pv"));
        answer.put("share", live.getIntValue("share"));
        answer.put("comments", live.getJSONArray("comments").size());
        return answer;
    }

    /** A member's chat comment, or its reply (rtype post/comment, rid) to a post or comment. */
    private Object liveReply(Request request) {
        JSONObject live = liveById(required(request, "liveid", "缺少直播"));
        String memberId = required(request, "memberid", "请先登录");
        String content = required(request, "content", "内容不能为空").trim();
        if (content.isEmpty()) {
            throw new StubServer.Failure("内容不能为空");
        }
        JSONObject comment = new JSONObject(true);
        int id = ++nextPostId;
        comment.put("id", id);
        comment.put("publishid", id);
        comment.put("memberid", memberId);
        String nickname = request.get("nickname");
        comment.put("name", nickname == null || nickname.isEmpty() ? "网友" + memberId : nickname);
        comment.put("avatar", "http://m.api.portal.example/images/avatar" + memberId + ".png");
        comment.put("type_name", "");
        comment.put("text", content);
        comment.put("digg", 0);
        comment.put("created", System.currentTimeMillis() / 1000);
        String rtype = request.get("rtype");
        if ("post".equals(rtype) || "comment".equals(rtype)) {
            int rid = parseInt(request.get("rid"));
            if (postById(live, rid) == null) {
                throw new StubServer.Failure("回复的内容不存在");
            }
            comment.put("replyto", rid);
        }
        live.getJSONArray("comments").add(comment);
        JSONObject answer = new JSONObject(true);
        answer.put("id", id);
        return answer;
    }

    private Object liveLike(Request request) {
        required(request, "memberid", "请先登录");
        JSONObject live = liveById(required(request, "liveid", "缺少直播"));
        int commentId = parseInt(request.get("commentid"));
        JSONObject post = postById(live, commentId);
        if (post == null) {
            throw new StubServer.Failure("内容不存在");
        }
        post.put("digg", post.getIntValue("digg") + 1);
        live.put("digg", live.getIntValue("digg") + 1);
        JSONObject answer = new JSONObject(true);
        answer.put("staturl", TJ + "?liveid=" + live.get("liveid") + "&commentid=" + commentId + "&action=digg");
        return answer;
    }

    private Object liveShare(Request request) {
        JSONObject live = liveOf(request.get("contentid"));
        live.put("share", live.getIntValue("share") + 1);
        JSONObject answer = new JSONObject(true);
        answer.put("staturl", TJ + "?liveid=" + live.get("liveid") + "&action=share");
        return answer;
    }

    private Object liveRelated(Request request) {
        JSONObject live = liveById(required(request, "liveid", "缺少直播"));
        JSONObject answer = new JSONObject(true);
        answer.put("lists", live.getJSONArray("relatedlist"));
        return answer;
    }

    // ---- media tab: 1 a menu's slides and parts, 2 a page of a part ----

    Object media(Request request) {
        if (action(request) == 2) {
            JSONObject part = find(data().getJSONObject("parts"), request.get("menuid"));
            if (!part.getString("content_id").equals(request.get("contentid"))) {
                throw new StubServer.Failure("内容不存在");
            }
            JSONArray all = part.getJSONArray("lists");
            int page = parsePage(request.get("page"));
            JSONObject answer = new JSONObject(true);
            answer.put("lists", slice(all, page, PART_PAGE));
            answer.put("nextpage", page * PART_PAGE < all.size());
            return answer;
        }
        JSONObject menu = find(data().getJSONObject("media"), request.get("menuid"));
        JSONObject slides = new JSONObject(true);
        slides.put("lists", menu.getJSONArray("slides"));
        slides.put("total", menu.getJSONArray("slides").size());
        slides.put("qtime", menu.get("qtime"));
        JSONArray lists = new JSONArray();
        for (Object id : menu.getJSONArray("parts")) {
            JSONObject part = data().getJSONObject("parts").getJSONObject((String) id);
            JSONObject shown = new JSONObject(true);
            shown.putAll(part);
            // The tab shows the first page of each grid part; a circle shows all its items.
            if (!"circle".equals(part.getString("type"))) {
                shown.put("lists", slice(part.getJSONArray("lists"), 1, 4));
            }
            lists.add(shown);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("slides", slides);
        answer.put("lists", lists);
        return answer;
    }

    // ---- TV: 1 the channels of a menu, 2 a channel's schedule ----

    Object tvlive(Request request) {
        JSONObject tv = data().getJSONObject("tv");
        if (action(request) == 2) {
            return schedule(tv, required(request, "id", "缺少频道"));
        }
        // Radio menus are appid 213; any other channel menu ("stream", 209) lists the TV channels.
        JSONArray channels = tv.getJSONObject("channels").getJSONArray("213".equals(request.get("appid")) ? "213" : "209");
        JSONArray lists = new JSONArray();
        for (Object o : channels) {
            JSONObject channel = (JSONObject) o;
            JSONObject shown = new JSONObject(true);
            shown.putAll(channel);
            shown.remove("replay");
            JSONObject now = current(timeline(tv, channel.getString("id")));
            shown.put("current_name", now.getString("name"));
            shown.put("current_playlist", "正在播放：" + now.getString("name"));
            shown.put("current_time", now.getLongValue("starttime"));
            lists.add(shown);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("lists", lists);
        return answer;
    }

    /**
     * The channel's programmes of yesterday, today and tomorrow, each with its start (seconds),
     * whether it was played or plays now, and its replay address when the channel keeps them.
     */
    private JSONArray timeline(JSONObject tv, String channelId) {
        JSONArray programs = tv.getJSONObject("programs").getJSONArray(channelId);
        if (programs == null) {
            throw new StubServer.Failure("频道不存在");
        }
        boolean replay = false;
        for (Object group : tv.getJSONObject("channels").values()) {
            for (Object o : (JSONArray) group) {
                if (((JSONObject) o).getString("id").equals(channelId)) {
                    replay = ((JSONObject) o).getBooleanValue("replay");
                }
            }
        }
        long now = System.currentTimeMillis() / 1000;
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -1);
        JSONArray all = new JSONArray();
        for (int d = 0; d < 3; d++) {
            long midnight = day.getTimeInMillis() / 1000;
            for (Object o : programs) {
                JSONArray program = (JSONArray) o;
                String[] hm = program.getString(0).split(":");
                JSONObject item = new JSONObject(true);
                item.put("name", program.getString(1));
                item.put("starttime", midnight + Integer.parseInt(hm[0]) * 3600L + Integer.parseInt(hm[1]) * 60L);
                item.put("day", d);
                all.add(item);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (int i = 0; i < all.size(); i++) {
            JSONObject item = all.getJSONObject(i);
            long end = i + 1 < all.size() ? all.getJSONObject(i + 1).getLongValue("starttime") : Long.MAX_VALUE;
            boolean played = end <= now;
            boolean playing = item.getLongValue("starttime") <= now && now < end;
            item.put("isplayed", played);
            item.put("playing", playing);
            item.put("currentPlaying", playing);
            JSONObject video = new JSONObject(true);
            video.put("sd", replay && played ? "http://m.api.portal.example/media/replay" + channelId + "_"
                    + item.getLongValue("starttime") + ".mp4" : "");
            item.put("video", video);
        }
        return all;
    }

    private static JSONObject current(JSONArray all) {
        for (Object o : all) {
            if (((JSONObject) o).getBooleanValue("playing")) {
                return (JSONObject) o;
            }
        }
        throw new StubServer.Failure("没有节目");
    }

    /** lists: the two programmes before the one on now, it, and the three after; days: 昨天, 今天, 明天. */
    private Object schedule(JSONObject tv, String channelId) {
        JSONArray all = timeline(tv, channelId);
        int now = all.indexOf(current(all));
        JSONArray lists = new JSONArray();
        for (int i = Math.max(0, now - 2); i <= Math.min(all.size() - 1, now + 3); i++) {
            lists.add(strip(all.getJSONObject(i)));
        }
        JSONArray days = new JSONArray();
        String[] names = {"昨天", "今天", "明天"};
        for (int d = 0; d < 3; d++) {
            JSONArray items = new JSONArray();
            for (Object o : all) {
                if (((JSONObject) o).getIntValue("day") == d) {
                    items.add(strip((JSONObject) o));
                }
            }
            JSONObject day = new JSONObject(true);
            day.put("name", names[d]);
            day.put("lists", items);
            days.add(day);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("lists", lists);
        answer.put("days", days);
        return answer;
    }

    private static JSONObject strip(JSONObject item) {
        JSONObject shown = new JSONObject(true);
        shown.putAll(item);
        shown.remove("day");
        // A video of its own: one shown twice (in lists and in days) fastjson writes as a $ref.
        shown.put("video", item.getJSONObject("video").clone());
        return shown;
    }

    // ---- special: 1 detail ----

    Object special(Request request) {
        return find(data().getJSONObject("specials"), request.get("contentid"));
    }

    private static JSONArray slice(JSONArray all, int page, int size) {
        JSONArray part = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            part.add(all.get(i));
        }
        return part;
    }

    private static int parsePage(String page) {
        int n = parseInt(page);
        return n < 1 ? 1 : n;
    }

    private static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
