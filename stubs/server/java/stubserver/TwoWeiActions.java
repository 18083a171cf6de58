// Server stand-in for the CMS server that can't be had here: the Weibo and WeChat actions (wb, wx).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Weibo posts and WeChat accounts with their articles, from data file twowei.json, 10 a page. */
final class TwoWeiActions {

    private static final int PAGE_SIZE = 10;

    private final StubServer server;

    TwoWeiActions(StubServer server) {
        this.server = server;
    }

    /** wb:1 (weiboid, page) the posts, of one Weibo account when given; wb:2 (contentid) a post's video address. */
    Object wb(Request request) {
        JSONArray posts = server.data("twowei").getJSONArray("weibo");
        if (request.get("modules").endsWith(":2")) {
            for (Object o : posts) {
                JSONObject post = (JSONObject) o;
                if (post.getString("contentid").equals(request.get("contentid"))) {
                    JSONObject out = new JSONObject(true);
                    boolean video = !post.getString("videourl").isEmpty();
                    out.put("msg", video ? "success" : "该微博没有视频");
                    out.put("url", post.getString("videourl"));
                    return out;
                }
            }
            throw new StubServer.Failure("微博不存在");
        }
        JSONArray found = new JSONArray();
        for (Object o : posts) {
            if (empty(request.get("weiboid")) || request.get("weiboid").equals(((JSONObject) o).getString("weiboid"))) {
                found.add(o);
            }
        }
        return page(found, request);
    }

    /**
     * wx:1 (wechatid, contentid, page) the accounts with their articles (without content), of one
     * account when wechatid is given; with contentid just that article's account and the article
     * with its content.
     */
    Object wx(Request request) {
        JSONArray accounts = server.data("twowei").getJSONArray("wechat");
        String contentId = request.get("contentid");
        JSONArray found = new JSONArray();
        for (Object o : accounts) {
            JSONObject account = (JSONObject) o;
            JSONArray articles = new JSONArray();
            for (Object a : account.getJSONArray("list")) {
                JSONObject article = (JSONObject) ((JSONObject) a).clone();
                if (empty(contentId)) {
                    article.remove("content");
                    articles.add(article);
                } else if (contentId.equals(article.getString("contentid"))) {
                    articles.add(article);
                }
            }
            boolean wanted = empty(contentId) ? empty(request.get("wechatid")) || request.get("wechatid").equals(account.getString("wechatid"))
                    : !articles.isEmpty();
            if (wanted) {
                JSONObject copy = (JSONObject) account.clone();
                copy.put("list", articles);
                found.add(copy);
            }
        }
        if (!empty(contentId) && found.isEmpty()) {
            throw new StubServer.Failure("文章不存在");
        }
        return page(found, request);
    }

    private static JSONObject page(JSONArray found, Request request) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(request.get("page")));
        } catch (RuntimeException e) {
            // the first page
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            list.add(found.get(i));
        }
        JSONObject out = new JSONObject(true);
        out.put("list", list);
        out.put("nextpage", page * PAGE_SIZE < found.size());
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
