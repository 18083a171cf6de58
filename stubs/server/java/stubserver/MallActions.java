// Server stand-in for the CMS server that can't be had here: the points mall actions (index, detail,
// addorder, record, advdetail, sign).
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
 * Goods, banners and rules come from mall.json; stock, orders and sign-ins live in memory. A
 * member's points are the account's (AccountActions): a sign-in (once a day) adds mall.json's
 * "sign", an exchange deducts the price. A goods with limit_hours sells at limit_integral from the
 * server's start until that many hours later.
 */
final class MallActions {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final StubServer server;
    private final long started = System.currentTimeMillis();
    private final Map<String, Integer> stock = new HashMap<>();
    /** Member to its orders, oldest first. */
    private final Map<String, List<JSONObject>> orders = new HashMap<>();
    /** Member to the day (yyyy-MM-dd) of its last sign-in. */
    private final Map<String, String> signed = new HashMap<>();
    private int nextOrder;

    MallActions(StubServer server) {
        this.server = server;
    }

    private JSONObject mall() {
        return server.data("mall");
    }

    private static AccountActions account() {
        return AccountActions.latest();
    }

    /** index:1 (memberid) — {setting, share, adv, integral, limit, module_loop}. */
    synchronized Object index(Request request) {
        JSONObject mall = mall();
        JSONObject answer = new JSONObject(true);
        answer.put("setting", mall.getJSONObject("setting"));
        answer.put("share", mall.getJSONObject("share"));
        JSONArray adv = new JSONArray();
        for (Object o : mall.getJSONArray("adv")) {
            JSONObject item = new JSONObject(true);
            item.put("flash_id", ((JSONObject) o).getString("flash_id"));
            item.put("thumb_url", ((JSONObject) o).getString("thumb_url"));
            adv.add(item);
        }
        answer.put("adv", adv);
        String memberid = trim(request.get("memberid"));
        answer.put("integral", memberid.isEmpty() ? 0 : account().credits(memberid));
        JSONArray limit = new JSONArray();
        for (Object o : mall.getJSONArray("goods")) {
            if (limitActive((JSONObject) o)) {
                limit.add(good((JSONObject) o));
            }
        }
        answer.put("limit", limit);
        JSONArray modules = new JSONArray();
        for (Object name : mall.getJSONArray("modules")) {
            JSONArray data = new JSONArray();
            for (Object o : mall.getJSONArray("goods")) {
                if (name.equals(((JSONObject) o).getString("module"))) {
                    data.add(good((JSONObject) o));
                }
            }
            JSONObject module = new JSONObject(true);
            module.put("module_name", name);
            module.put("module_data", data);
            modules.add(module);
        }
        answer.put("module_loop", modules);
        return answer;
    }

    /** detail:1 (goods_id) — {goods_detail, setting, share}. */
    synchronized Object detail(Request request) {
        JSONObject answer = new JSONObject(true);
        answer.put("goods_detail", good(goods(request.get("goods_id"))));
        answer.put("setting", mall().getJSONObject("setting"));
        answer.put("share", mall().getJSONObject("share"));
        return answer;
    }

    /**
     * addorder:1 (memberid, goods_id, name, phone, address, islimit) — exchanges one piece for the
     * member's points at the price of now; {order_id, credits}.
     */
    synchronized Object addorder(Request request) {
        String memberid = trim(request.get("memberid"));
        if (memberid.isEmpty()) {
            throw new StubServer.Failure("请先登录");
        }
        JSONObject goods = goods(request.get("goods_id"));
        String name = trim(request.get("name"));
        String phone = trim(request.get("phone"));
        String address = trim(request.get("address"));
        if (name.isEmpty()) {
            throw new StubServer.Failure("联系人不能为空");
        }
        if (!phone.matches("\\d{11}")) {
            throw new StubServer.Failure("联系电话格式有误");
        }
        if (address.isEmpty()) {
            throw new StubServer.Failure("地址不能为空");
        }
        boolean limit = limitActive(goods);
        if ("1".equals(trim(request.get("islimit"))) && !limit) {
            throw new StubServer.Failure("限时兑换已结束");
        }
        if (inventory(goods) <= 0) {
            throw new StubServer.Failure("商品已兑完");
        }
        int price = limit ? goods.getIntValue("limit_integral") : goods.getIntValue("integral");
        int credits = account().addCredits(memberid, -price);
        stock.put(goods.getString("goods_id"), inventory(goods) - 1);
        JSONObject order = new JSONObject(true);
        order.put("order_id", String.valueOf(++nextOrder));
        order.put("goods_id", goods.getString("goods_id"));
        order.put("goods_thumb", goods.getString("thumb_url"));
        order.put("goods_name", goods.getString("name"));
        order.put("state", 0);
        order.put("order_time", new SimpleDateFormat(TIME).format(new Date()));
        order.put("islimit", limit ? 1 : 0);
        order.put("limit_integral", limit ? String.valueOf(price) : "");
        order.put("consume_integral", String.valueOf(price));
        order.put("name", name);
        order.put("phone", phone);
        order.put("address", address);
        orders.computeIfAbsent(memberid, k -> new ArrayList<>()).add(order);
        JSONObject answer = new JSONObject(true);
        answer.put("order_id", order.getString("order_id"));
        answer.put("credits", credits);
        return answer;
    }

    /** record:1 (memberid, page, pagesize) — {list: that page of the member's orders, newest first, total}. */
    synchronized Object record(Request request) {
        String memberid = trim(request.get("memberid"));
        if (memberid.isEmpty()) {
            throw new StubServer.Failure("请先登录");
        }
        account().credits(memberid);
        int page = number(request.get("page"), 1);
        int pageSize = number(request.get("pagesize"), 20);
        List<JSONObject> mine = orders.getOrDefault(memberid, new ArrayList<>());
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < mine.size() && i < page * pageSize; i++) {
            list.add(mine.get(mine.size() - 1 - i));
        }
        JSONObject answer = new JSONObject(true);
        answer.put("list", list);
        answer.put("total", mine.size());
        return answer;
    }

    /** advdetail:1 (flash_id) — {detail: {name, detail}}. */
    synchronized Object advdetail(Request request) {
        String id = trim(request.get("flash_id"));
        for (Object o : mall().getJSONArray("adv")) {
            JSONObject adv = (JSONObject) o;
            if (id.equals(adv.getString("flash_id"))) {
                JSONObject detail = new JSONObject(true);
                detail.put("name", adv.getString("name"));
                detail.put("detail", adv.getString("detail"));
                JSONObject answer = new JSONObject(true);
                answer.put("detail", detail);
                return answer;
            }
        }
        throw new StubServer.Failure("广告不存在");
    }

    /**
     * sign:1 (memberid) — {integral: the points, count: what today's sign-in gave, rule: [{name,
     * count}]}; sign:2 (memberid) — signs in once a day, answering the message to show.
     */
    synchronized Object sign(Request request) {
        String memberid = trim(request.get("memberid"));
        if (memberid.isEmpty()) {
            throw new StubServer.Failure("请先登录");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int points = mall().getIntValue("sign");
        if ("sign:2".equals(request.get("modules"))) {
            if (today.equals(signed.get(memberid))) {
                throw new StubServer.Failure("今天已经签到过了");
            }
            account().addCredits(memberid, points);
            signed.put(memberid, today);
            return "签到成功，获得" + points + mall().getJSONObject("setting").getString("credit");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("integral", account().credits(memberid));
        answer.put("count", today.equals(signed.get(memberid)) ? points : 0);
        JSONObject integral = server.data("account").getJSONObject("integral");
        JSONArray rules = new JSONArray();
        for (Object o : mall().getJSONArray("rules")) {
            JSONObject rule = (JSONObject) o;
            String action = rule.getString("action");
            JSONObject item = new JSONObject(true);
            item.put("name", rule.getString("name"));
            item.put("count", "+" + ("SIGN".equals(action) ? points : integral.getIntValue(action)));
            rules.add(item);
        }
        answer.put("rule", rules);
        return answer;
    }

    // ---- helpers ----

    private JSONObject goods(String id) {
        String goodsId = trim(id);
        for (Object o : mall().getJSONArray("goods")) {
            if (goodsId.equals(((JSONObject) o).getString("goods_id"))) {
                return (JSONObject) o;
            }
        }
        throw new StubServer.Failure("商品不存在");
    }

    private int inventory(JSONObject goods) {
        Integer left = stock.get(goods.getString("goods_id"));
        return left != null ? left : goods.getIntValue("inventory");
    }

    private long limitEnd(JSONObject goods) {
        return started + goods.getLongValue("limit_hours") * 3600000L;
    }

    private boolean limitActive(JSONObject goods) {
        return goods.containsKey("limit_hours") && System.currentTimeMillis() < limitEnd(goods);
    }

    /** The goods as the app sees it: prices as text, its stock now, islimit and the limit's times. */
    private JSONObject good(JSONObject goods) {
        JSONObject good = new JSONObject(true);
        for (String key : new String[]{"goods_id", "name", "thumb_url", "market_price", "rules", "note"}) {
            good.put(key, goods.getString(key));
        }
        good.put("integral", goods.getString("integral"));
        good.put("inventory", inventory(goods));
        boolean limit = limitActive(goods);
        good.put("islimit", limit ? 1 : 0);
        if (limit) {
            SimpleDateFormat format = new SimpleDateFormat(TIME);
            good.put("limit_integral", goods.getString("limit_integral"));
            good.put("now_time", format.format(new Date()));
            good.put("off_time", format.format(new Date(limitEnd(goods))));
        }
        return good;
    }

    private static int number(String value, int fallback) {
        try {
            int n = Integer.parseInt(trim(value));
            return n > 0 ? n : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
