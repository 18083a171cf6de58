// Server stand-in for the CMS server that can't be had here: the start actions (start, grouplist, setting).
package stubserver;

import com.alibaba.fastjson.JSONObject;

/** Answers from data files start.json, indicator.json and invite_setting.json. */
final class StartActions {

    private final StubServer server;

    StartActions(StubServer server) {
        this.server = server;
    }

    /** start:1 — the start configuration; only {localdata, cachetime} when the client's cache is current. */
    Object start(Request request) {
        JSONObject start = server.data("start");
        String cachetime = start.getString("cachetime");
        if (cachetime != null && cachetime.equals(request.get("cachetime"))) {
            JSONObject same = new JSONObject(true);
            same.put("localdata", true);
            same.put("cachetime", cachetime);
            return same;
        }
        return start;
    }

    /** grouplist:1 — the channel indicator. */
    Object grouplist(Request request) {
        return server.data("indicator");
    }

    /** setting:1 — the invite setting. */
    Object setting(Request request) {
        return server.data("invite_setting");
    }
}
