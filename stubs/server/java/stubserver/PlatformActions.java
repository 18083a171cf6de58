// Server stand-in for the CMS server that can't be had here: the public platform actions (accounts
// and their articles, praise, share, follow, questions and answers).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Accounts, articles and questions start from data file platform.json; the counts (reads,
 * praises, shares, fans) are kept in that live data, follows, reads and questions in memory. A
 * closed account (isblack "1") shows only in its followers' lists. Questions are listed newest
 * first, only the first of a thread; a follow-up joins its thread, and only the asker may add one.
 */
final class PlatformActions {

    private static final String SHARE_URL = "http://m.api.portal.example/platform/";

    private final StubServer server;
    private final JSONObject data;
    /** Member to the accounts it follows, newest first. */
    private final Map<String, List<String>> follows = new HashMap<>();
    /** Member to the articles it has read. */
    private final Map<String, Set<String>> reads = new HashMap<>();
    /** memberid + "|" + contentid of each praise by a member. */
    private final Set<String> praised = new HashSet<>();
    private int nextFaq;

    PlatformActions(StubServer server) {
        this.server = server;
        data = server.data("platform");
        JSONObject seeded = data.getJSONObject("follows");
        for (String member : seeded.keySet()) {
            follows.put(member, new ArrayList<>(seeded.getJSONArray(member).toJavaList(String.class)));
        }
        for (Object o : data.getJSONArray("faqs")) {
            nextFaq = Math.max(nextFaq, ((JSONObject) o).getIntValue("faqid"));
        }
    }

    /** platform:n — 1 feed, 2 account home, 3 account's articles, 4 article, 5 praise, 6 share, 7 types, 8 accounts. */
    synchronized Object platform(Request request) {
        switch (number(request)) {
            case 1:
                return feed(request);
            case 2:
                return home(request);
            case 3:
                return contents(request);
            case 4:
                return article(request);
            case 5:
                return praise(request);
            case 6:
                return share(request);
            case 7:
                return types();
            case 8:
                return accounts(request);
            default:
                throw new StubServer.Failure("未知的接口");
        }
    }

    /** myfollow:n — 1 follow, 2 unfollow, 3 the followed accounts with their unread articles. */
    synchronized Object myfollow(Request request) {
        String member = member(request);
        switch (number(request)) {
            case 1:
                return follow(member, request);
            case 2:
                return unfollow(member, request);
            case 3:
                return followed(member);
            default:
                throw new StubServer.Failure("未知的接口");
        }
    }

    /** faq:n — 1 ask (or follow up, with parentid), 2 questions. */
    synchronized Object faq(Request request) {
        switch (number(request)) {
            case 1:
                return ask(request);
            case 2:
                return questions(request);
            default:
                throw new StubServer.Failure("未知的接口");
        }
    }

    /** faqdetail:1 (faqid) — the question's thread: the first question, then its follow-ups, oldest first. */
    synchronized Object faqdetail(Request request) {
        JSONObject root = root(faq(request.get("faqid")));
        JSONArray list = new JSONArray();
        list.add(faqOut(root));
        for (JSONObject q : faqs()) {
            if (root.getString("faqid").equals(q.getString("parentid"))) {
                list.add(faqOut(q));
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("list", list);
        return out;
    }

    // ---- articles ----

    /** (memberid, page, pagesize) the newest articles; the first page also the recommended accounts and answered questions. */
    private Object feed(Request request) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject a : articles()) {
            if (open(account(a.getString("accountId")))) {
                all.add(a);
            }
        }
        JSONObject out = articlePage(all, request);
        if (page(request) == 1) {
            String member = request.get("memberid");
            JSONArray recommend = new JSONArray();
            for (JSONObject account : accountList()) {
                if (open(account) && account.getBooleanValue("recommend")) {
                    recommend.add(accountOut(account, member));
                }
            }
            out.put("recommend", recommend);
            JSONArray faq = new JSONArray();
            for (JSONObject q : newestFirst(faqs())) {
                if (faq.size() < 3 && isRoot(q) && answered(q) && open(account(q.getString("accountId")))) {
                    faq.add(faqOut(q));
                }
            }
            out.put("faq", faq);
        }
        return out;
    }

    /** (memberid, accountid, categoryid, page, pagesize) the account, its services and categories, its first articles. */
    private Object home(Request request) {
        JSONObject account = openAccount(request.get("accountid"));
        JSONObject out = new JSONObject(true);
        out.put("account", accountOut(account, request.get("memberid")));
        JSONObject service = new JSONObject(true);
        service.put("list", account.getJSONArray("services"));
        out.put("service", service);
        out.put("category", account.getJSONArray("categories"));
        out.put("content", articlePage(accountArticles(account, request.get("categoryid")), request).get("list"));
        return out;
    }

    /** (accountid, categoryid, page, pagesize) the account's articles, of one category when given. */
    private Object contents(Request request) {
        JSONObject account = openAccount(request.get("accountid"));
        return articlePage(accountArticles(account, request.get("categoryid")), request);
    }

    /** (memberid, contentid) the article and its account; counts a read. */
    private Object article(Request request) {
        JSONObject article = findArticle(request.get("contentid"));
        JSONObject account = openAccount(article.getString("accountId"));
        article.put("pv", article.getIntValue("pv") + 1);
        String member = request.get("memberid");
        if (!empty(member)) {
            reads.computeIfAbsent(member, k -> new HashSet<>()).add(article.getString("contentId"));
        }
        JSONObject content = new JSONObject(true);
        content.put("contentId", article.getString("contentId"));
        content.put("title", article.getString("title"));
        content.put("content", article.getString("content"));
        content.put("createdStr", shortTime(article.getString("created")));
        content.put("pv", article.getString("pv"));
        content.put("praise", article.getString("praise"));
        content.put("shareurl", SHARE_URL + article.getString("contentId") + ".html");
        content.put("shareimg", empty(article.getString("thumb")) ? account.getString("avatar") : article.getString("thumb"));
        JSONObject out = new JSONObject(true);
        out.put("content", content);
        out.put("account", accountOut(account, member));
        return out;
    }

    /** (memberid, contentid) counts a praise; a member praises an article once. */
    private Object praise(Request request) {
        JSONObject article = findArticle(request.get("contentid"));
        String member = request.get("memberid");
        if (!empty(member) && !praised.add(member + "|" + article.getString("contentId"))) {
            throw new StubServer.Failure("已经赞过了");
        }
        article.put("praise", article.getIntValue("praise") + 1);
        return done("1");
    }

    /** (memberid, contentid) counts a share. */
    private Object share(Request request) {
        JSONObject article = findArticle(request.get("contentid"));
        article.put("shares", article.getIntValue("shares") + 1);
        return done("1");
    }

    private Object types() {
        JSONObject out = new JSONObject(true);
        out.put("list", data.getJSONArray("types"));
        return out;
    }

    /** (memberid, typeid, keyword, page, pagesize) the open accounts of a type, or whose name or description holds keyword. */
    private Object accounts(Request request) {
        String type = request.get("typeid");
        String keyword = request.get("keyword") == null ? "" : request.get("keyword").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject account : accountList()) {
            if (!open(account) || (!empty(type) && !type.equals(account.getString("typeid")))) {
                continue;
            }
            if (keyword.isEmpty() || account.getString("accountName").contains(keyword)
                    || account.getString("desc").contains(keyword)) {
                found.add(account);
            }
        }
        int page = page(request);
        int size = size(request);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.add(accountOut(found.get(i), request.get("memberid")));
        }
        JSONObject out = new JSONObject(true);
        out.put("list", list);
        out.put("nextpage", page * size < found.size());
        return out;
    }

    // ---- follows ----

    /** (memberid, accountid) data "1" when newly followed, "0" when followed already. */
    private Object follow(String member, Request request) {
        JSONObject account = openAccount(request.get("accountid"));
        List<String> mine = follows.computeIfAbsent(member, k -> new ArrayList<>());
        if (mine.contains(account.getString("accountId"))) {
            return done("0");
        }
        mine.add(0, account.getString("accountId"));
        account.put("fans", account.getIntValue("fans") + 1);
        return done("1");
    }

    /** (memberid, accountid) data "1" when it was followed, "0" when not. */
    private Object unfollow(String member, Request request) {
        JSONObject account = findAccount(request.get("accountid"));
        List<String> mine = follows.get(member);
        if (mine == null || !mine.remove(account.getString("accountId"))) {
            return done("0");
        }
        account.put("fans", Math.max(0, account.getIntValue("fans") - 1));
        return done("1");
    }

    /** The followed accounts (closed ones too), each with its latest article and the number not read. */
    private Object followed(String member) {
        JSONArray list = new JSONArray();
        Set<String> read = reads.getOrDefault(member, new HashSet<>());
        for (String id : follows.getOrDefault(member, new ArrayList<>())) {
            JSONObject account = account(id);
            JSONObject out = accountOut(account, member);
            List<JSONObject> own = accountArticles(account, "");
            int unread = 0;
            for (JSONObject a : own) {
                if (!read.contains(a.getString("contentId"))) {
                    unread++;
                }
            }
            out.put("dotnum", unread);
            if (!own.isEmpty()) {
                out.put("contentTitle", own.get(0).getString("title"));
                out.put("contentTime", shortTime(own.get(0).getString("created")));
            }
            list.add(out);
        }
        JSONObject out = new JSONObject(true);
        out.put("list", list);
        out.put("nextpage", false);
        return out;
    }

    // ---- questions ----

    /** (memberid, accountid, question, info, parentid) a new question (or follow-up); data its faqid. */
    private Object ask(Request request) {
        String member = member(request);
        String question = request.get("question") == null ? "" : request.get("question").trim();
        if (question.length() < 5 || question.length() > 50) {
            throw new StubServer.Failure("问题需要5到50个字");
        }
        JSONObject account = openAccount(request.get("accountid"));
        if (!"1".equals(account.getString("isFaq"))) {
            throw new StubServer.Failure("该自媒体号未开通问答");
        }
        String parentId = "";
        if (!empty(request.get("parentid"))) {
            JSONObject parent = root(faq(request.get("parentid")));
            if (!member.equals(parent.getString("memberid"))) {
                throw new StubServer.Failure("只能追问自己的问题");
            }
            parentId = parent.getString("faqid");
            account = account(parent.getString("accountId"));
        }
        JSONArray thumbs = new JSONArray();
        if (!empty(request.get("info"))) {
            try {
                for (Object o : JSON.parseArray(request.get("info"))) {
                    thumbs.add(((JSONObject) o).getString("url"));
                }
            } catch (JSONException | ClassCastException e) {
                throw new StubServer.Failure("图片信息有误");
            }
            for (Object url : thumbs) {
                if (UploadActions.latest() == null || UploadActions.latest().file((String) url) == null) {
                    throw new StubServer.Failure("图片未上传");
                }
            }
        }
        JSONObject faq = new JSONObject(true);
        faq.put("faqid", String.valueOf(++nextFaq));
        faq.put("parentid", parentId);
        faq.put("accountId", account.getString("accountId"));
        faq.put("memberid", member);
        JSONObject who = seededMember(member);
        faq.put("nickname", who == null ? "网友" + member : who.getString("nickname"));
        faq.put("memberAvatar", who == null ? "" : who.getString("thumb"));
        faq.put("question", question);
        faq.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        faq.put("question_thumbs", thumbs);
        faq.put("answer", "");
        faq.put("answertime", "");
        faq.put("answer_thumbs", new JSONArray());
        data.getJSONArray("faqs").add(faq);
        return done(faq.getString("faqid"));
    }

    /**
     * (memberid, accountid, faqid, mine, page, pagesize) the first questions of threads, newest
     * first: of one account (with the account) or all open accounts'; only the member's when mine
     * is "1"; faqid's thread first when given.
     */
    private Object questions(Request request) {
        String accountId = request.get("accountid");
        JSONObject account = empty(accountId) ? null : openAccount(accountId);
        boolean mine = "1".equals(request.get("mine"));
        String member = mine ? member(request) : null;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject q : newestFirst(faqs())) {
            if (isRoot(q) && (account == null ? open(account(q.getString("accountId")))
                    : accountId.equals(q.getString("accountId"))) && (!mine || member.equals(q.getString("memberid")))) {
                found.add(q);
            }
        }
        if (!empty(request.get("faqid"))) {
            JSONObject first = root(faq(request.get("faqid")));
            if (found.remove(first)) {
                found.add(0, first);
            }
        }
        int page = page(request);
        int size = size(request);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.add(faqOut(found.get(i)));
        }
        JSONObject out = new JSONObject(true);
        if (account != null) {
            out.put("account", accountOut(account, request.get("memberid")));
        }
        out.put("list", list);
        out.put("nextpage", page * size < found.size());
        return out;
    }

    private JSONObject faqOut(JSONObject q) {
        JSONObject account = account(q.getString("accountId"));
        JSONObject out = new JSONObject(true);
        out.put("faqid", q.getString("faqid"));
        out.put("parentid", q.getString("parentid"));
        out.put("memberid", q.getString("memberid"));
        out.put("accountId", account.getString("accountId"));
        out.put("account_name", account.getString("accountName"));
        out.put("avatar", account.getString("avatar"));
        out.put("type", account.getString("type"));
        out.put("is_verify", account.getString("is_verify"));
        out.put("nickname", q.getString("nickname"));
        out.put("memberAvatar", q.getString("memberAvatar"));
        out.put("question", q.getString("question"));
        out.put("createdStr", shortTime(q.getString("created")));
        out.put("question_thumbs", q.getJSONArray("question_thumbs"));
        out.put("hasQuestionThumbs", !q.getJSONArray("question_thumbs").isEmpty());
        out.put("answer", q.getString("answer"));
        out.put("answertimeStr", shortTime(q.getString("answertime")));
        out.put("answer_thumbs", q.getJSONArray("answer_thumbs"));
        out.put("hasAnswernThumbs", !q.getJSONArray("answer_thumbs").isEmpty());
        out.put("hasAnswer", answered(q));
        return out;
    }

    private JSONObject faq(String faqid) {
        for (JSONObject q : faqs()) {
            if (q.getString("faqid").equals(faqid)) {
                return q;
            }
        }
        throw new StubServer.Failure("问题不存在");
    }

    private JSONObject root(JSONObject q) {
        return isRoot(q) ? q : faq(q.getString("parentid"));
    }

    private static boolean isRoot(JSONObject q) {
        return empty(q.getString("parentid"));
    }

    private static boolean answered(JSONObject q) {
        return !empty(q.getString("answer"));
    }

    private List<JSONObject> faqs() {
        return objects(data.getJSONArray("faqs"));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> faqs) {
        List<JSONObject> sorted = new ArrayList<>(faqs);
        sorted.sort(Comparator.comparingInt((JSONObject q) -> q.getIntValue("faqid")).reversed());
        return sorted;
    }

    // ---- accounts and articles ----

    private JSONObject accountOut(JSONObject account, String member) {
        JSONObject out = new JSONObject(true);
        for (String key : new String[]{"accountId", "accountName", "desc", "avatar", "type", "is_verify", "bgimg",
                "isFaq", "platformName", "isblack", "issubscribeNum"}) {
            out.put(key, account.getString(key));
        }
        out.put("subscribeNum", account.getString("fans"));
        boolean followed = !empty(member) && follows.getOrDefault(member, new ArrayList<>()).contains(account.getString("accountId"));
        out.put("issubscribed", followed ? "1" : "0");
        return out;
    }

    private JSONObject itemOut(JSONObject article) {
        JSONObject account = account(article.getString("accountId"));
        JSONObject out = new JSONObject(true);
        out.put("model", article.getIntValue("model"));
        out.put("contentId", article.getString("contentId"));
        out.put("accountId", account.getString("accountId"));
        out.put("account_name", account.getString("accountName"));
        out.put("type", account.getString("type"));
        out.put("avatar", account.getString("avatar"));
        out.put("title", article.getString("title"));
        out.put("createdStr", shortTime(article.getString("created")));
        out.put("thumb", article.getString("thumb"));
        out.put("thumbs", article.getJSONArray("thumbs"));
        out.put("isrecomment", article.getString("isrecomment"));
        out.put("pv", article.getString("pv"));
        return out;
    }

    /** {list:{data, total}, nextpage} of one page of articles. */
    private JSONObject articlePage(List<JSONObject> articles, Request request) {
        int page = page(request);
        int size = size(request);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < articles.size() && i < page * size; i++) {
            items.add(itemOut(articles.get(i)));
        }
        JSONObject list = new JSONObject(true);
        list.put("data", items);
        list.put("total", articles.size());
        JSONObject out = new JSONObject(true);
        out.put("list", list);
        out.put("nextpage", page * size < articles.size());
        return out;
    }

    private List<JSONObject> accountArticles(JSONObject account, String category) {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject a : articles()) {
            if (account.getString("accountId").equals(a.getString("accountId"))
                    && (empty(category) || category.equals(a.getString("categoryid")))) {
                own.add(a);
            }
        }
        return own;
    }

    /** The articles, newest first. */
    private List<JSONObject> articles() {
        List<JSONObject> sorted = objects(data.getJSONArray("articles"));
        sorted.sort(Comparator.comparing((JSONObject a) -> a.getString("created")).reversed());
        return sorted;
    }

    private JSONObject findArticle(String contentId) {
        for (Object o : data.getJSONArray("articles")) {
            if (((JSONObject) o).getString("contentId").equals(contentId)) {
                return (JSONObject) o;
            }
        }
        throw new StubServer.Failure("文章不存在");
    }

    /** The live objects of an array. */
    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : array) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private List<JSONObject> accountList() {
        return objects(data.getJSONArray("accounts"));
    }

    private JSONObject account(String accountId) {
        for (JSONObject account : accountList()) {
            if (account.getString("accountId").equals(accountId)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject findAccount(String accountId) {
        JSONObject account = account(accountId);
        if (account == null) {
            throw new StubServer.Failure("该自媒体号不存在");
        }
        return account;
    }

    private JSONObject openAccount(String accountId) {
        JSONObject account = findAccount(accountId);
        if (!open(account)) {
            throw new StubServer.Failure("该自媒体号已关闭");
        }
        return account;
    }

    private static boolean open(JSONObject account) {
        return account != null && !"1".equals(account.getString("isblack"));
    }

    /** A member of account.json (name and avatar), or null for one registered since. */
    private JSONObject seededMember(String memberid) {
        for (Object o : server.data("account").getJSONArray("members")) {
            if (memberid.equals(((JSONObject) o).getString("memberid"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // ---- request values ----

    private static String member(Request request) {
        String member = request.get("memberid");
        if (empty(member)) {
            throw new StubServer.Failure("请先登录");
        }
        return member.trim();
    }

    private static int number(Request request) {
        String modules = request.get("modules");
        try {
            return Integer.parseInt(modules.substring(modules.indexOf(':') + 1));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int page(Request request) {
        return Math.max(1, parse(request.get("page"), 1));
    }

    private static int size(Request request) {
        return Math.max(1, parse(request.get("pagesize"), 20));
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** "yyyy-MM-dd HH:mm" as "MM-dd HH:mm". */
    private static String shortTime(String time) {
        return time == null || time.length() < 16 ? "" : time.substring(5, 16);
    }

    private static JSONObject done(String value) {
        JSONObject out = new JSONObject(true);
        out.put("data", value);
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
