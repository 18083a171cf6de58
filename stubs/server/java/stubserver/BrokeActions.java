// Server stand-in for the CMS server that can't be had here: the citizen reports (section broke).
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
 * Reports, kept in memory from broke.json on. broke:1 settings, :2 the published reports (top ones
 * first, then newest; a report still being checked, status 5, is not among them), :3 a member's
 * own reports, :4 a report's detail (counts a view), :5 publish (its pictures or video must have
 * been uploaded; it starts as status 5), :6 like, :7 the categories.
 */
public final class BrokeActions {

    static final String CHECKING = "5";

    private final StubServer server;
    private final UploadActions uploads;
    private final List<JSONObject> reports = new ArrayList<>();
    private int nextId;
    private boolean loaded;
    private static volatile BrokeActions latest;

    BrokeActions(StubServer server, UploadActions uploads) {
        this.server = server;
        this.uploads = uploads;
        latest = this;
    }

    /** The report actions of the running server, or null before it starts. */
    public static BrokeActions latest() {
        return latest;
    }

    private JSONObject data() {
        JSONObject data = server.data("broke");
        if (!loaded) {
            loaded = true;
            for (Object o : data.getJSONArray("reports")) {
                JSONObject report = (JSONObject) ((JSONObject) o).clone();
                reports.add(report);
                nextId = Math.max(nextId, report.getIntValue("cid"));
            }
        }
        return data;
    }

    synchronized Object run(Request request) {
        JSONObject data = data();
        String modules = request.get("modules");
        switch (modules.substring(modules.indexOf(':') + 1)) {
            case "1":
                if (!"1".equals(request.get("type"))) {
                    throw new StubServer.Failure("未知的设置类型");
                }
                return data.getJSONObject("setting");
            case "2":
                return page(request, filter(null));
            case "3":
                return page(request, filter(member(request)));
            case "4":
                return detail(request);
            case "5":
                return publish(request, data);
            case "6": {
                JSONObject report = report(request);
                report.put("digg", report.getIntValue("digg") + 1);
                JSONObject answer = new JSONObject(true);
                answer.put("cid", report.getString("cid"));
                answer.put("digg", report.getIntValue("digg"));
                return answer;
            }
            case "7": {
                JSONObject answer = new JSONObject(true);
                answer.put("list", data.getJSONArray("menus"));
                return answer;
            }
            default:
                throw new StubServer.Failure("未知的接口");
        }
    }

    /** The published reports, or all of memberid's; top ones first, then newest. */
    private List<JSONObject> filter(String memberid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject report : reports) {
            if (memberid == null ? !CHECKING.equals(report.getString("status")) : memberid.equals(report.getString("memberid"))) {
                list.add(report);
            }
        }
        Comparator<JSONObject> newest = Comparator.comparing(r -> r.getString("created"));
        list.sort(Comparator.<JSONObject>comparingInt(r -> memberid == null ? r.getIntValue("istop") : 0).reversed()
                .thenComparing(newest.reversed()));
        return list;
    }

    static int number(Request request, String name, int min) {
        try {
            int value = Integer.parseInt(request.get(name));
            if (value >= min) {
                return value;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new StubServer.Failure("参数错误：" + name);
    }

    private JSONObject page(Request request, List<JSONObject> all) {
        int page = number(request, "page", 1);
        int size = number(request, "pagesize", 1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(row(all.get(i)));
        }
        JSONObject answer = new JSONObject(true);
        answer.put("total", all.size());
        answer.put("nextpage", page * size < all.size());
        answer.put("list", list);
        return answer;
    }

    private static JSONObject row(JSONObject report) {
        JSONObject row = new JSONObject(true);
        row.put("cid", report.getString("cid"));
        row.put("title", report.getString("title"));
        row.put("pv", report.getString("pv"));
        row.put("created", report.getString("created"));
        JSONArray images = report.getJSONArray("images");
        row.put("thumb", images != null && !images.isEmpty() ? images.getString(0) : "");
        row.put("isflag", report.getIntValue("isflag"));
        row.put("type", !report.getString("video").isEmpty() ? "4" : !report.getString("audio").isEmpty() ? "3"
                : images != null && !images.isEmpty() ? "2" : "1");
        row.put("status", report.getString("status"));
        row.put("istop", report.getIntValue("istop"));
        return row;
    }

    private String member(Request request) {
        String memberid = request.get("memberid") == null ? "" : request.get("memberid").trim();
        if (memberid.isEmpty()) {
            throw new StubServer.Failure("请先登录");
        }
        return memberid;
    }

    private JSONObject report(Request request) {
        String cid = request.get("contentid");
        for (JSONObject report : reports) {
            if (report.getString("cid").equals(cid)) {
                return report;
            }
        }
        throw new StubServer.Failure("报料不存在");
    }

    private JSONObject detail(Request request) {
        JSONObject report = report(request);
        report.put("pv", report.getIntValue("pv") + 1);
        JSONObject detail = new JSONObject(true);
        detail.put("cid", report.getString("cid"));
        detail.put("title", report.getString("title"));
        detail.put("published", report.getString("created"));
        detail.put("author", "网友");
        detail.put("location", report.getString("location"));
        detail.put("pv", report.getString("pv"));
        detail.put("digg", report.getIntValue("digg"));
        detail.put("shareurl", "http://m.api.portal.example/broke/" + report.getString("cid") + ".html");
        JSONArray images = report.getJSONArray("images");
        detail.put("thumb", images != null && !images.isEmpty() ? images.getString(0) : "");
        JSONObject info = new JSONObject(true);
        info.put("text", report.getString("content"));
        info.put("images", images);
        info.put("video", report.getString("video"));
        info.put("audio", report.getString("audio"));
        info.put("playtime", report.getIntValue("playtime"));
        info.put("audiostate", report.getString("audiostate"));
        detail.put("datainfo", info);
        detail.put("reply", report.getJSONObject("reply"));
        detail.put("related", report.getJSONArray("related"));
        return detail;
    }

    private JSONObject publish(Request request, JSONObject data) {
        String memberid = member(request);
        String title = trim(request.get("title"));
        String content = trim(request.get("content"));
        if (title.isEmpty()) {
            throw new StubServer.Failure("请填写标题");
        }
        if (content.isEmpty()) {
            throw new StubServer.Failure("请填写内容");
        }
        String catid = trim(request.get("catid"));
        if (!catid.isEmpty() && data.getJSONArray("menus").stream().noneMatch(m -> catid.equals(((JSONObject) m).getString("id")))) {
            throw new StubServer.Failure("报料类别不存在");
        }
        JSONArray images = new JSONArray();
        for (String url : trim(request.get("images")).split(",")) {
            if (!url.trim().isEmpty()) {
                if (uploads.file(url.trim()) == null) {
                    throw new StubServer.Failure("图片未上传：" + url.trim());
                }
                images.add(url.trim());
            }
        }
        String video = trim(request.get("video"));
        if (!video.isEmpty() && uploads.file(video) == null) {
            throw new StubServer.Failure("视频未上传");
        }
        JSONObject report = new JSONObject(true);
        report.put("cid", String.valueOf(++nextId));
        report.put("catid", catid);
        report.put("memberid", memberid);
        report.put("title", title);
        report.put("content", content);
        report.put("location", trim(request.get("location")));
        report.put("phone", trim(request.get("phone")));
        report.put("status", CHECKING);
        report.put("istop", 0);
        report.put("isflag", 0);
        report.put("images", images);
        report.put("video", video);
        report.put("audio", "");
        report.put("playtime", 0);
        report.put("audiostate", "");
        report.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        report.put("pv", 0);
        report.put("digg", 0);
        reports.add(report);
        JSONObject answer = new JSONObject(true);
        answer.put("contentid", report.getString("cid"));
        answer.put("message", "提交成功");
        return answer;
    }

    /** A report as the server keeps it (all fields), or null. */
    public synchronized JSONObject report(String cid) {
        data();
        for (JSONObject report : reports) {
            if (report.getString("cid").equals(cid)) {
                return report;
            }
        }
        return null;
    }

    /** The report published last, or null. */
    public synchronized JSONObject latestReport() {
        data();
        return reports.isEmpty() ? null : reports.get(reports.size() - 1);
    }

    /** Moves a report to another status (as an editor would). */
    public synchronized void setStatus(String cid, String status) {
        report(cid).put("status", status);
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
