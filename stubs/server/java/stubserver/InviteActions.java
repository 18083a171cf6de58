// Server stand-in for the CMS server that can't be had here: the invite actions (incheck, incode, mycode).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Invite codes, kept in memory from invite.json on. A member gets one 6-digit code (mycode:2).
 * A member, or a guest by device id (else by ip), enters one code of another member (incode:1);
 * that credits the code's owner with a record. A record holds its time, the owner's invited total
 * up to it, and the credited total (invitees who were members). incheck:1 tells whether one may
 * still enter a code; mycode:1 pages an owner's records, newest first.
 */
final class InviteActions {

    private final StubServer server;
    private final Map<String, String> codeOwners = new HashMap<>();
    private final Map<String, String> memberCodes = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    /** Who entered a code ("member:id", "device:id" or "ip:addr") to the code's owner. */
    private final Map<String, String> accepted = new HashMap<>();
    /** Owner to its records, oldest first. */
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    private int nextCode;
    private boolean loaded;

    InviteActions(StubServer server) {
        this.server = server;
    }

    private void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        JSONObject data = server.data("invite");
        nextCode = data.getIntValue("firstcode");
        for (Object item : data.getJSONArray("members")) {
            JSONObject member = (JSONObject) item;
            names.put(member.getString("memberid"), member.getString("nickname"));
            memberCodes.put(member.getString("memberid"), member.getString("code"));
            codeOwners.put(member.getString("code"), member.getString("memberid"));
        }
        JSONArray seeded = data.getJSONArray("records");
        for (Object item : seeded) {
            JSONObject record = (JSONObject) item;
            accepted.put(record.getString("who"), record.getString("inviter"));
            credit(record.getString("inviter"), record.getString("time"), record.getBooleanValue("member"));
        }
    }

    /** incheck:1 (memberid, deviceid) — {state:true,message:"ok"}, or state false with error = the inviter. */
    Object incheck(Request request) {
        load();
        String inviter = acceptedInviter(request);
        JSONObject answer = new JSONObject(true);
        answer.put("state", inviter == null);
        if (inviter == null) {
            answer.put("message", "ok");
        } else {
            answer.put("error", name(inviter));
        }
        return answer;
    }

    /** incode:1 (code, memberid, nickname, deviceid) — state true with membername = the inviter, or a refusal. */
    Object incode(Request request) {
        load();
        String code = trim(request.get("code"));
        String memberid = trim(request.get("memberid"));
        if (memberid.isEmpty() && "1".equals(server.data("invite_setting").getString("login"))) {
            return refusal("请先登录后再填写邀请码", null);
        }
        if (code.isEmpty()) {
            return refusal("邀请码不能为空！", null);
        }
        String earlier = acceptedInviter(request);
        if (earlier != null) {
            return refusal("您已接受过邀请", name(earlier));
        }
        String inviter = codeOwners.get(code);
        if (inviter == null) {
            return refusal("邀请码不存在", null);
        }
        if (inviter.equals(memberid)) {
            return refusal("您不能输入自己的邀请码!", null);
        }
        String nickname = trim(request.get("nickname"));
        if (!memberid.isEmpty() && !nickname.isEmpty()) {
            names.put(memberid, nickname);
        }
        accepted.put(submitter(request), inviter);
        credit(inviter, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), !memberid.isEmpty());
        JSONObject answer = new JSONObject(true);
        answer.put("state", true);
        answer.put("message", "ok");
        answer.put("membername", name(inviter));
        return answer;
    }

    /** mycode:1 (memberid, page, pagesize) — the records page; mycode:2 (memberid, nickname) — my code. */
    Object mycode(Request request) {
        load();
        String memberid = trim(request.get("memberid"));
        if (memberid.isEmpty()) {
            throw new StubServer.Failure("请先登录");
        }
        List<JSONObject> mine = records.getOrDefault(memberid, new ArrayList<>());
        if ("mycode:2".equals(request.get("modules"))) {
            String nickname = trim(request.get("nickname"));
            if (!nickname.isEmpty()) {
                names.put(memberid, nickname);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("code", codeOf(memberid));
            answer.put("invitenum", String.valueOf(mine.size()));
            answer.put("downloadurl", server.data("invite_setting").getString("downloadurl"));
            return answer;
        }
        int page = Math.max(1, number(request.get("page"), 1));
        int size = Math.min(100, Math.max(1, number(request.get("pagesize"), 15)));
        JSONArray list = new JSONArray();
        for (int i = mine.size() - 1 - (page - 1) * size; i >= 0 && list.size() < size; i--) {
            list.add(mine.get(i));
        }
        JSONObject answer = new JSONObject(true);
        answer.put("listtotal", mine.isEmpty() ? "0" : mine.get(mine.size() - 1).getString("invitenumok"));
        answer.put("count", mine.size());
        answer.put("list", list);
        return answer;
    }

    private String codeOf(String memberid) {
        String code = memberCodes.get(memberid);
        if (code == null) {
            do {
                code = String.valueOf(nextCode++);
            } while (codeOwners.containsKey(code));
            memberCodes.put(memberid, code);
            codeOwners.put(code, memberid);
        }
        return code;
    }

    private void credit(String inviter, String time, boolean member) {
        List<JSONObject> list = records.computeIfAbsent(inviter, k -> new ArrayList<>());
        int ok = list.isEmpty() ? 0 : Integer.parseInt(list.get(list.size() - 1).getString("invitenumok"));
        JSONObject record = new JSONObject(true);
        record.put("time", time);
        record.put("invitenum", String.valueOf(list.size() + 1));
        record.put("invitenumok", String.valueOf(member ? ok + 1 : ok));
        list.add(record);
    }

    /** A member by member id; a guest by device id, else by ip. */
    private static String submitter(Request request) {
        String memberid = trim(request.get("memberid"));
        String deviceid = trim(request.get("deviceid"));
        if (!memberid.isEmpty()) {
            return "member:" + memberid;
        }
        return deviceid.isEmpty() ? "ip:" + trim(request.get("ip")) : "device:" + deviceid;
    }

    /** The owner whose code this member, or this guest's device or ip, entered; or null. */
    private String acceptedInviter(Request request) {
        String inviter = accepted.get(submitter(request));
        if (inviter == null && trim(request.get("memberid")).isEmpty()) {
            inviter = accepted.get("ip:" + trim(request.get("ip")));
        }
        return inviter;
    }

    private String name(String memberid) {
        String name = names.get(memberid);
        return name == null || name.isEmpty() ? "会员" + memberid : name;
    }

    private static JSONObject refusal(String error, String inviter) {
        JSONObject answer = new JSONObject(true);
        answer.put("state", false);
        answer.put("error", error);
        if (inviter != null) {
            answer.put("membername", inviter);
        }
        return answer;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(trim(text));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String trim(String text) {
        return text == null ? "" : text.trim();
    }
}
