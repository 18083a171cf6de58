// Server stand-in for the CMS server that can't be had here: the account actions (login, register,
// verification codes, password recovery, binding, profile, avatar, logout, points).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Members start from data file account.json and live in memory. A verification code is issued per
 * purpose and target (mobile or email), printed to stdout (a user reads it there, no SMS or mail
 * goes out), and is good for one use. Passwords are kept as MD5.
 */
public final class AccountActions {

    /** Where uploaded avatars are served (see thumb(path)). */
    static final String THUMB_HOST = "http://m.api.newsapp.example";
    static final String THUMB_PATH = "/v2/member/thumb/";
    private static final String[] PROFILE = {"memberid", "nickname", "mobile", "email", "thumb", "gender", "year",
            "month", "day", "province", "city", "area", "address"};
    private static final String[] PLATFORMS = {"sina", "qq", "wechat"};

    private static volatile AccountActions latest;

    private final List<JSONObject> members = new ArrayList<>();
    private final JSONObject integral;
    /** purpose + "|" + target to the code issued last. */
    private final Map<String, String> codes = new HashMap<>();
    /** target to the code issued last, whatever the purpose (for tests). */
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    /** Accounts whose recovery code was checked, so they may set a new password. */
    private final Set<String> verified = new HashSet<>();
    private final Set<String> online = new HashSet<>();
    private final Map<String, byte[]> thumbs = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextId;
    private int thumbCount;

    AccountActions(StubServer server) {
        JSONObject data = server.data("account");
        for (Object o : data.getJSONArray("members")) {
            JSONObject member = (JSONObject) ((JSONObject) o).clone();
            member.put("password", Request.md5(member.getString("password")));
            members.add(member);
            nextId = Math.max(nextId, member.getIntValue("memberid"));
        }
        integral = data.getJSONObject("integral");
        latest = this;
    }

    /** The account actions of the running server, or null before it starts. */
    public static AccountActions latest() {
        return latest;
    }

    /** The code issued last to target (a mobile number or an email), or null. */
    public String lastCode(String target) {
        return lastCodes.get(target);
    }

    /** True between a login (or registration) of memberid and its logout. */
    public synchronized boolean isOnline(String memberid) {
        return online.contains(memberid);
    }

    /** The bytes of an uploaded avatar at path (as in its URL), or null. */
    public byte[] thumb(String path) {
        return thumbs.get(path);
    }

    /** The member (all fields) with that mobile number or email, or null. */
    public synchronized JSONObject member(String account) {
        return find(account);
    }

    // ---- login and registration ----

    /** cloudlogin:1 (account, password) — the profile; refused for an unknown account or a wrong password. */
    synchronized Object cloudlogin(Request request) {
        JSONObject member = login(request);
        online.add(member.getString("memberid"));
        return profile(member);
    }

    /** captcha:1 (mobile) — issues the registration code of a mobile number not registered yet. */
    synchronized Object captcha(Request request) {
        String mobile = mobile(request.get("mobile"));
        if (find(mobile) != null) {
            throw new StubServer.Failure("该手机号已注册");
        }
        issue("regist", mobile);
        return sent("mobile", mobile);
    }

    /** regist:1 (mobile, password, code) — a new member with that mobile, logged in. */
    synchronized Object regist(Request request) {
        String mobile = mobile(request.get("mobile"));
        String password = password(request.get("password"));
        if (find(mobile) != null) {
            throw new StubServer.Failure("该手机号已注册");
        }
        check("regist", mobile, request.get("code"));
        JSONObject member = new JSONObject(true);
        member.put("memberid", String.valueOf(++nextId));
        member.put("nickname", "用户" + mobile.substring(mobile.length() - 4));
        member.put("mobile", mobile);
        member.put("password", Request.md5(password));
        member.put("credits", 0);
        members.add(member);
        online.add(member.getString("memberid"));
        return profile(member);
    }

    /** loginout:1 (memberid). */
    synchronized Object loginout(Request request) {
        JSONObject member = byId(request);
        online.remove(member.getString("memberid"));
        JSONObject answer = new JSONObject(true);
        answer.put("memberid", member.getString("memberid"));
        return answer;
    }

    /** getmember:1 (memberid) — {bind: has a password of its own, info: the profile}. */
    synchronized Object getmember(Request request) {
        JSONObject member = byId(request);
        return social(!empty(member.getString("password")), member);
    }

    // ---- password recovery ----

    /** resetpw:1 (account) — sends a recovery code to the mobile or email; type says which. */
    synchronized Object resetpw(Request request) {
        String account = trim(request.get("account"));
        if (account.isEmpty()) {
            throw new StubServer.Failure("请输入手机号或邮箱");
        }
        if (find(account) == null) {
            throw new StubServer.Failure("账号不存在");
        }
        String type = account.contains("@") ? "email" : "mobile";
        issue("reset", account);
        return sent(type, account);
    }

    /** resendsms:1 (account) — the recovery code again. */
    synchronized Object resendsms(Request request) {
        return resetpw(request);
    }

    /** validsms:1 (account, code) — a right recovery code lets newpw set the password. */
    synchronized Object validsms(Request request) {
        String account = trim(request.get("account"));
        check("reset", account, request.get("code"));
        verified.add(account);
        JSONObject answer = new JSONObject(true);
        answer.put("account", account);
        return answer;
    }

    /** newpw:1 (account, password) — after validsms only. */
    synchronized Object newpw(Request request) {
        String account = trim(request.get("account"));
        String password = password(request.get("password"));
        JSONObject member = find(account);
        if (member == null || !verified.remove(account)) {
            throw new StubServer.Failure("请先验证验证码");
        }
        member.put("password", Request.md5(password));
        JSONObject answer = new JSONObject(true);
        answer.put("account", account);
        return answer;
    }

    // ---- binding ----

    /** bindemail:1 (memberid, email) — sends a code to an email no other member has. */
    synchronized Object bindemail(Request request) {
        JSONObject member = byId(request);
        String email = trim(request.get("email"));
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}")) {
            throw new StubServer.Failure("邮箱格式不正确");
        }
        taken(member, email, "该邮箱已被绑定");
        issue("bind", member.getString("memberid") + "|" + email, email);
        return sent("email", email);
    }

    /** bindregist:1 (memberid, account, code) — binds the email (or mobile) the code went to. */
    synchronized Object bindregist(Request request) {
        JSONObject member = byId(request);
        String account = trim(request.get("account"));
        taken(member, account, account.contains("@") ? "该邮箱已被绑定" : "该手机号已被绑定");
        check("bind", member.getString("memberid") + "|" + account, request.get("code"));
        member.put(account.contains("@") ? "email" : "mobile", account);
        return profile(member);
    }

    /** bindsms:1 (memberid, mobile) — sends a code to a mobile number no other member has. */
    synchronized Object bindsms(Request request) {
        JSONObject member = byId(request);
        String mobile = mobile(request.get("mobile"));
        taken(member, mobile, "该手机号已被绑定");
        issue("bind", member.getString("memberid") + "|" + mobile, mobile);
        return sent("mobile", mobile);
    }

    /** bindmobile:1 (memberid, mobile, code). */
    synchronized Object bindmobile(Request request) {
        JSONObject member = byId(request);
        String mobile = mobile(request.get("mobile"));
        taken(member, mobile, "该手机号已被绑定");
        check("bind", member.getString("memberid") + "|" + mobile, request.get("code"));
        member.put("mobile", mobile);
        return profile(member);
    }

    /** sociallogin:1 (platform, userid) — {bind:true, info} for a bound third-party user, else {bind:false}. */
    synchronized Object sociallogin(Request request) {
        String platform = platform(request.get("platform"));
        String userid = userid(request.get("userid"));
        for (JSONObject member : members) {
            JSONObject social = member.getJSONObject("social");
            if (social != null && userid.equals(social.getString(platform))) {
                online.add(member.getString("memberid"));
                return social(true, member);
            }
        }
        return social(false, null);
    }

    /** bindlogin:1 (platform, userid, account, password) — binds the third-party user and logs in. */
    synchronized Object bindlogin(Request request) {
        String platform = platform(request.get("platform"));
        String userid = userid(request.get("userid"));
        JSONObject member = login(request);
        JSONObject social = member.getJSONObject("social");
        if (social == null) {
            social = new JSONObject(true);
            member.put("social", social);
        }
        social.put(platform, userid);
        online.add(member.getString("memberid"));
        return social(true, member);
    }

    // ---- profile ----

    /** editbasic:1 (memberid, field, value) — field nickname, gender, address, birthday or area. */
    synchronized Object editbasic(Request request) {
        JSONObject member = byId(request);
        String field = trim(request.get("field"));
        String value = trim(request.get("value"));
        switch (field) {
            case "nickname":
                if (value.isEmpty() || value.length() > 20) {
                    throw new StubServer.Failure("昵称为1到20个字");
                }
                member.put("nickname", value);
                break;
            case "gender":
                if (!value.equals("男") && !value.equals("女")) {
                    throw new StubServer.Failure("性别不正确");
                }
                member.put("gender", value);
                break;
            case "address":
                member.put("address", value);
                break;
            case "birthday":
                birthday(member, value);
                break;
            case "area":
                String[] parts = value.split("-", -1);
                if (parts.length > 3 || parts[0].isEmpty()) {
                    throw new StubServer.Failure("地区不正确");
                }
                member.put("province", parts[0]);
                member.put("city", parts.length > 1 ? parts[1] : "");
                member.put("area", parts.length > 2 ? parts[2] : "");
                break;
            default:
                throw new StubServer.Failure("不支持修改该项");
        }
        return profile(member);
    }

    /** editpw:1 (memberid, oldpassword, password). */
    synchronized Object editpw(Request request) {
        JSONObject member = byId(request);
        if (!Request.md5(trim(request.get("oldpassword"))).equals(member.getString("password"))) {
            throw new StubServer.Failure("原密码错误");
        }
        member.put("password", Request.md5(password(request.get("password"))));
        return profile(member);
    }

    /** editthumb:1 (memberid, multipart file "thumb") — stores the avatar; {thumb: its URL}. */
    synchronized Object editthumb(Request request) {
        JSONObject member = byId(request);
        byte[] bytes = request.files.get("thumb");
        if (bytes == null || bytes.length == 0) {
            throw new StubServer.Failure("请选择头像");
        }
        String path = THUMB_PATH + member.getString("memberid") + "_" + (++thumbCount) + ".png";
        thumbs.put(path, bytes);
        member.put("thumb", THUMB_HOST + path);
        JSONObject answer = new JSONObject(true);
        answer.put("thumb", member.getString("thumb"));
        return answer;
    }

    /** integral:1 (memberid, action) — adds the points of action (integral in account.json); {credits, add}. */
    synchronized Object integral(Request request) {
        JSONObject member = byId(request);
        String action = trim(request.get("action"));
        int add = 0;
        if (!action.isEmpty()) {
            if (!integral.containsKey(action)) {
                throw new StubServer.Failure("未知的积分动作");
            }
            add = integral.getIntValue(action);
            member.put("credits", member.getIntValue("credits") + add);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("credits", member.getIntValue("credits"));
        answer.put("add", add);
        return answer;
    }

    // ---- points of the mall (MallActions) ----

    /** The points of memberid; refused for an unknown member. */
    public synchronized int credits(String memberid) {
        return memberById(memberid).getIntValue("credits");
    }

    /** Adds add to the points of memberid (negative spends them; refused below 0); the new total. */
    public synchronized int addCredits(String memberid, int add) {
        JSONObject member = memberById(memberid);
        int credits = member.getIntValue("credits") + add;
        if (credits < 0) {
            throw new StubServer.Failure("积分不足");
        }
        member.put("credits", credits);
        return credits;
    }

    private JSONObject memberById(String memberid) {
        for (JSONObject member : members) {
            if (trim(memberid).equals(member.getString("memberid"))) {
                return member;
            }
        }
        throw new StubServer.Failure("用户不存在");
    }

    // ---- helpers ----

    private JSONObject login(Request request) {
        String account = trim(request.get("account"));
        String password = trim(request.get("password"));
        if (account.isEmpty() || password.isEmpty()) {
            throw new StubServer.Failure("请输入账号和密码");
        }
        JSONObject member = find(account);
        if (member == null) {
            throw new StubServer.Failure("账号不存在");
        }
        if (!Request.md5(password).equals(member.getString("password"))) {
            throw new StubServer.Failure("密码错误");
        }
        return member;
    }

    private void birthday(JSONObject member, String value) {
        LocalDate date;
        try {
            date = LocalDate.parse(value);
        } catch (RuntimeException e) {
            throw new StubServer.Failure("生日格式不正确");
        }
        if (date.isAfter(LocalDate.now())) {
            throw new StubServer.Failure("生日不能晚于今天");
        }
        member.put("year", String.valueOf(date.getYear()));
        member.put("month", String.valueOf(date.getMonthValue()));
        member.put("day", String.valueOf(date.getDayOfMonth()));
    }

    private void issue(String purpose, String target) {
        issue(purpose, target, target);
    }

    /** A new 6-digit code for purpose and key, sent to target: printed, as no SMS or mail goes out. */
    private void issue(String purpose, String key, String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + "|" + key, code);
        lastCodes.put(target, code);
        System.out.println("[stubserver] 验证码 " + code + " 已发送至 " + target);
    }

    /** A right code is used up; a wrong or missing one is refused. */
    private void check(String purpose, String key, String code) {
        String issued = codes.get(purpose + "|" + key);
        if (issued == null) {
            throw new StubServer.Failure("请先获取验证码");
        }
        if (!issued.equals(trim(code))) {
            throw new StubServer.Failure("验证码错误");
        }
        codes.remove(purpose + "|" + key);
    }

    private static JSONObject sent(String type, String account) {
        JSONObject answer = new JSONObject(true);
        answer.put("type", type);
        answer.put("account", account);
        return answer;
    }

    private JSONObject find(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (JSONObject member : members) {
            if (account.equals(member.getString("mobile")) || account.equalsIgnoreCase(member.getString("email") == null
                    ? "" : member.getString("email"))) {
                return member;
            }
        }
        return null;
    }

    private JSONObject byId(Request request) {
        String memberid = trim(request.get("memberid"));
        for (JSONObject member : members) {
            if (memberid.equals(member.getString("memberid"))) {
                return member;
            }
        }
        throw new StubServer.Failure("用户不存在");
    }

    /** Refuses an account (mobile or email) that another member has. */
    private void taken(JSONObject member, String account, String error) {
        JSONObject owner = find(account);
        if (owner != null && owner != member) {
            throw new StubServer.Failure(error);
        }
    }

    private static JSONObject profile(JSONObject member) {
        JSONObject info = new JSONObject(true);
        for (String key : PROFILE) {
            if (member.containsKey(key)) {
                info.put(key, member.getString(key));
            }
        }
        return info;
    }

    private static JSONObject social(boolean bind, JSONObject member) {
        JSONObject answer = new JSONObject(true);
        answer.put("bind", bind);
        if (member != null) {
            answer.put("info", profile(member));
        }
        return answer;
    }

    private static String mobile(String mobile) {
        mobile = trim(mobile);
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new StubServer.Failure("手机号格式不正确");
        }
        return mobile;
    }

    private static String password(String password) {
        password = trim(password);
        if (password.length() < 6) {
            throw new StubServer.Failure("密码不能少于6位");
        }
        return password;
    }

    private static String platform(String platform) {
        platform = trim(platform);
        for (String known : PLATFORMS) {
            if (known.equals(platform)) {
                return platform;
            }
        }
        throw new StubServer.Failure("不支持的第三方平台");
    }

    private static String userid(String userid) {
        userid = trim(userid);
        if (userid.isEmpty()) {
            throw new StubServer.Failure("第三方账号无效");
        }
        return userid;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
