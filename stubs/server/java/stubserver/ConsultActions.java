// Server stand-in for the CMS server that can't be had here: consult, questions to departments (section consult).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Questions to departments, kept in memory from consult.json on. Status 0 waiting (only the
 * asker sees it), 1 accepted, 2 returned, 3 replied, 4 closed. consult:1 settings, :2 the public
 * questions, :3 search (title, text or department), :4 detail (counts a view), :5 the consult
 * configuration, :6 the departments, :7 ask, :8 a member's questions, :9 the departments ranked by
 * reply rate, :10 a department, :11 the asker rates a reply (once).
 */
public final class ConsultActions {

    private static volatile ConsultActions latest;

    private final StubServer server;
    private final List<JSONObject> questions = new ArrayList<>();
    private int nextId;
    private boolean loaded;

    ConsultActions(StubServer server) {
        this.server = server;
        latest = this;
    }

    /** The consult actions of the running server, or null before it starts. */
    public static ConsultActions latest() {
        return latest;
    }

    private JSONObject data() {
        JSONObject data = server.data("consult");
        if (!loaded) {
            loaded = true;
            for (Object o : data.getJSONArray("questions")) {
                JSONObject question = (JSONObject) ((JSONObject) o).clone();
                questions.add(question);
                nextId = Math.max(nextId, question.getIntValue("cid"));
            }
        }
        return data;
    }

    synchronized Object run(Request request) {
        JSONObject data = data();
        String modules = request.get("modules");
        switch (modules.substring(modules.indexOf(':') + 1)) {
            case "1":
                return data.getJSONObject("setting");
            case "2":
                return page(request, visible(null, null));
            case "3":
                return search(request);
            case "4": {
                JSONObject question = question(request.get("contentid"));
                question.put("pv", question.getIntValue("pv") + 1);
                return detail(question);
            }
            case "5":
                return data.getJSONObject("start");
            case "6": {
                JSONArray list = new JSONArray();
                for (Object o : data.getJSONArray("departments")) {
                    JSONObject dept = new JSONObject(true);
                    dept.put("groupid", ((JSONObject) o).getString("groupid"));
                    dept.put("name", ((JSONObject) o).getString("name"));
                    list.add(dept);
                }
                JSONObject answer = new JSONObject(true);
                answer.put("list", list);
                return answer;
            }
            case "7":
                return ask(request);
            case "8":
                return page(request, visible(member(request), null));
            case "9": {
                List<JSONObject> ranked = new ArrayList<>();
                for (Object o : data.getJSONArray("departments")) {
                    ranked.add(department((JSONObject) o));
                }
                ranked.sort(Comparator.<JSONObject>comparingInt(d -> d.getIntValue("rate"))
                        .thenComparingInt(d -> d.getIntValue("total")).reversed());
                JSONObject answer = new JSONObject(true);
                answer.put("data", ranked);
                return answer;
            }
            case "10": {
                JSONObject dept = department(dept(request.get("groupid")));
                dept.put("desc", dept(request.get("groupid")).getString("desc"));
                JSONArray rows = new JSONArray();
                for (JSONObject question : visible(null, dept.getString("groupid"))) {
                    rows.add(row(question));
                }
                dept.put("data", rows);
                return dept;
            }
            case "11":
                return rate(request);
            default:
                throw new StubServer.Failure("未知的接口");
        }
    }

    /** Public questions (status above 0), or all of memberid's; of groupid only when given; newest first. */
    private List<JSONObject> visible(String memberid, String groupid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject question : questions) {
            boolean mine = memberid != null && memberid.equals(question.getString("memberid"));
            boolean shown = memberid == null ? question.getIntValue("status") > 0 : mine;
            if (shown && (groupid == null || groupid.equals(question.getString("groupid")))) {
                list.add(question);
            }
        }
        list.sort(Comparator.<JSONObject, String>comparing(q -> q.getString("created")).reversed());
        return list;
    }

    private JSONObject page(Request request, List<JSONObject> all) {
        int page = BrokeActions.number(request, "page", 1);
        int size = BrokeActions.number(request, "pagesize", 1);
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            data.add(row(all.get(i)));
        }
        JSONObject answer = new JSONObject(true);
        answer.put("total", all.size());
        answer.put("nextpage", page * size < all.size());
        answer.put("data", data);
        return answer;
    }

    private JSONObject search(Request request) {
        String keyword = BrokeActions.trim(request.get("keyword")).toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            throw new StubServer.Failure("请输入搜索内容");
        }
        JSONArray data = new JSONArray();
        for (JSONObject question : visible(null, null)) {
            String text = (question.getString("title") + "\n" + question.getString("content") + "\n"
                    + dept(question.getString("groupid")).getString("name")).toLowerCase(Locale.ROOT);
            if (text.contains(keyword)) {
                data.add(row(question));
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("total", data.size());
        answer.put("nextpage", false);
        answer.put("data", data);
        return answer;
    }

    private JSONObject row(JSONObject question) {
        JSONObject row = new JSONObject(true);
        row.put("cid", question.getString("cid"));
        row.put("title", question.getString("title"));
        row.put("groupid", question.getString("groupid"));
        row.put("groupname", dept(question.getString("groupid")).getString("name"));
        row.put("pv", question.getString("pv"));
        row.put("created", question.getString("created"));
        JSONArray images = question.getJSONArray("images");
        row.put("thumb", images != null && !images.isEmpty() ? images.getString(0) : "");
        row.put("isflag", question.getIntValue("isflag"));
        row.put("type", images != null && !images.isEmpty() ? "2" : "1");
        row.put("status", question.getString("status"));
        row.put("istop", 0);
        return row;
    }

    private JSONObject detail(JSONObject question) {
        JSONObject detail = new JSONObject(true);
        for (String key : new String[]{"cid", "title", "created", "pv", "digg", "status", "isflag"}) {
            detail.put(key, question.get(key));
        }
        detail.put("groupname", dept(question.getString("groupid")).getString("name"));
        JSONArray replies = new JSONArray();
        float score = 0;
        for (Object o : question.getJSONArray("reply")) {
            JSONObject reply = (JSONObject) ((JSONObject) o).clone();
            JSONObject group = new JSONObject(true);
            group.put("groupid", reply.getString("groupid"));
            group.put("name", dept(reply.getString("groupid")).getString("name"));
            reply.remove("groupid");
            reply.put("group", group);
            replies.add(reply);
            score = Math.max(score, reply.getIntValue("rate1"));
        }
        detail.put("score", score);
        detail.put("rated_open", question.getIntValue("status") == 3 ? 1 : 0);
        detail.put("reply", replies);
        JSONArray transfers = new JSONArray();
        for (Object o : question.getJSONArray("transfer")) {
            JSONObject transfer = new JSONObject(true);
            String groupid = ((JSONObject) o).getString("groupid");
            transfer.put("status", ((JSONObject) o).getIntValue("status"));
            transfer.put("groupname", groupid == null || groupid.isEmpty() ? "" : dept(groupid).getString("name"));
            transfer.put("createdstr", ((JSONObject) o).getString("createdstr"));
            transfers.add(transfer);
        }
        detail.put("transfer", transfers);
        JSONObject contents = new JSONObject(true);
        contents.put("text", question.getString("content"));
        JSONArray images = new JSONArray();
        for (Object url : question.getJSONArray("images")) {
            JSONObject image = new JSONObject(true);
            image.put("content", url);
            image.put("state", "success");
            images.add(image);
        }
        contents.put("image", images);
        contents.put("video", new JSONArray());
        contents.put("audio", new JSONArray());
        detail.put("contents", contents);
        return detail;
    }

    private JSONObject ask(Request request) {
        String memberid = member(request);
        JSONObject dept = dept(request.get("groupid"));
        String title = BrokeActions.trim(request.get("title"));
        String content = BrokeActions.trim(request.get("content"));
        if (title.isEmpty()) {
            throw new StubServer.Failure("请填写标题");
        }
        if (content.isEmpty()) {
            throw new StubServer.Failure("请填写内容");
        }
        JSONObject question = new JSONObject(true);
        question.put("cid", String.valueOf(++nextId));
        question.put("memberid", memberid);
        question.put("groupid", dept.getString("groupid"));
        question.put("title", title);
        question.put("content", content);
        question.put("images", new JSONArray());
        question.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        question.put("pv", 0);
        question.put("digg", 0);
        question.put("status", 0);
        question.put("isflag", 0);
        question.put("transfer", new JSONArray());
        question.put("reply", new JSONArray());
        questions.add(question);
        JSONObject answer = new JSONObject(true);
        answer.put("contentid", question.getString("cid"));
        answer.put("message", "提问成功");
        return answer;
    }

    private JSONObject rate(Request request) {
        String memberid = member(request);
        JSONObject question = question(request.get("contentid"));
        if (!memberid.equals(question.getString("memberid"))) {
            throw new StubServer.Failure("只有提问人可以评价");
        }
        JSONObject reply = null;
        for (Object o : question.getJSONArray("reply")) {
            if (((JSONObject) o).getString("replyid").equals(request.get("replyid"))) {
                reply = (JSONObject) o;
            }
        }
        if (reply == null) {
            throw new StubServer.Failure("回复不存在");
        }
        if (reply.getIntValue("rate1") != 0 && reply.getIntValue("rate2") != 0 && reply.getIntValue("rate3") != 0) {
            throw new StubServer.Failure("已经评价过了");
        }
        int[] rates = new int[3];
        for (int i = 0; i < 3; i++) {
            try {
                rates[i] = Integer.parseInt(request.get("rate" + (i + 1)));
            } catch (NumberFormatException e) {
                rates[i] = 0;
            }
            if (rates[i] < 1 || rates[i] > 3) {
                throw new StubServer.Failure("评价无效");
            }
        }
        for (int i = 0; i < 3; i++) {
            reply.put("rate" + (i + 1), rates[i]);
        }
        return detail(question);
    }

    /** A department with its counts: questions put to it, those it replied to, and the rate in percent. */
    private JSONObject department(JSONObject dept) {
        int total = 0;
        int replied = 0;
        for (JSONObject question : questions) {
            if (dept.getString("groupid").equals(question.getString("groupid"))) {
                total++;
                if (!question.getJSONArray("reply").isEmpty()) {
                    replied++;
                }
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("groupid", dept.getString("groupid"));
        answer.put("name", dept.getString("name"));
        answer.put("total", total);
        answer.put("replynumber", replied);
        answer.put("rate", total == 0 ? 0 : replied * 100 / total);
        return answer;
    }

    private JSONObject dept(String groupid) {
        for (Object o : data().getJSONArray("departments")) {
            if (((JSONObject) o).getString("groupid").equals(groupid)) {
                return (JSONObject) o;
            }
        }
        throw new StubServer.Failure("部门不存在");
    }

    private JSONObject question(String cid) {
        for (JSONObject question : questions) {
            if (question.getString("cid").equals(cid)) {
                return question;
            }
        }
        throw new StubServer.Failure("问政不存在");
    }

    private String member(Request request) {
        String memberid = BrokeActions.trim(request.get("memberid"));
        if (memberid.isEmpty()) {
            throw new StubServer.Failure("请先登录");
        }
        return memberid;
    }

    /** A question as the server keeps it (all fields), or null. */
    public synchronized JSONObject find(String cid) {
        data();
        for (JSONObject question : questions) {
            if (question.getString("cid").equals(cid)) {
                return question;
            }
        }
        return null;
    }

    /** Adds a department's reply to a question and marks it replied (as the department would). */
    public synchronized void reply(String cid, String groupid, String message) {
        JSONObject question = find(cid);
        JSONObject reply = new JSONObject(true);
        reply.put("replyid", "r" + cid + "_" + question.getJSONArray("reply").size());
        reply.put("groupid", groupid);
        reply.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        reply.put("message", message);
        reply.put("url", "");
        reply.put("rate1", 0);
        reply.put("rate2", 0);
        reply.put("rate3", 0);
        question.getJSONArray("reply").add(reply);
        question.put("status", 3);
    }
}
