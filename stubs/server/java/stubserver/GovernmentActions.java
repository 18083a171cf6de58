// Server stand-in for the CMS server that can't be had here: the government hall actions (government).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The hall's columns, interactions and news, from data file government.json. */
final class GovernmentActions {

    private static final int PAGE_SIZE = 20;

    private final StubServer server;

    GovernmentActions(StubServer server) {
        this.server = server;
    }

    /** government:1 the columns; government:2 (columnid, page) the news, of one column when given; government:3 the interactions. */
    Object government(Request request) {
        JSONObject data = server.data("government");
        String modules = request.get("modules");
        JSONObject out = new JSONObject(true);
        if (modules.endsWith(":1")) {
            out.put("list", data.getJSONArray("columns"));
        } else if (modules.endsWith(":3")) {
            out.put("list", data.getJSONArray("interact"));
        } else if (modules.endsWith(":2")) {
            String column = request.get("columnid");
            boolean all = column == null || column.isEmpty();
            if (!all && columnName(data, column) == null) {
                throw new StubServer.Failure("栏目不存在");
            }
            JSONArray found = new JSONArray();
            for (Object o : data.getJSONArray("news")) {
                JSONObject news = (JSONObject) o;
                if (all || column.equals(news.getString("columnid"))) {
                    JSONObject item = (JSONObject) news.clone();
                    item.put("columnname", columnName(data, news.getString("columnid")));
                    found.add(item);
                }
            }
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
            out.put("list", list);
            out.put("nextpage", page * PAGE_SIZE < found.size());
        } else {
            throw new StubServer.Failure("未知的接口");
        }
        return out;
    }

    private static String columnName(JSONObject data, String columnId) {
        for (Object o : data.getJSONArray("columns")) {
            if (((JSONObject) o).getString("columnid").equals(columnId)) {
                return ((JSONObject) o).getString("columnname");
            }
        }
        return null;
    }
}
