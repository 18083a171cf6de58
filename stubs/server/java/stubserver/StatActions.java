// Server stand-in for the CMS server that can't be had here: the statistics actions (lbs, stat).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stores reported locations and counts views per object. */
final class StatActions {

    /** Parameters that name the counted object of a stat request, in order of precedence. */
    private static final String[] STAT_KEYS = {"posterid", "contentid", "id"};

    final List<JSONObject> locations = new ArrayList<>();
    private final Map<String, Integer> counts = new HashMap<>();

    /** lbs:1 — stores province, city, district, lng, lat; answers the number stored. */
    Object lbs(Request request) {
        String lng = request.get("lng");
        String lat = request.get("lat");
        if (lng == null || lng.isEmpty() || lat == null || lat.isEmpty()) {
            throw new StubServer.Failure("缺少位置");
        }
        JSONObject location = new JSONObject(true);
        for (String key : new String[] {"province", "city", "district", "lng", "lat"}) {
            location.put(key, request.get(key));
        }
        locations.add(location);
        JSONObject answer = new JSONObject(true);
        answer.put("count", locations.size());
        return answer;
    }

    /** stat:1 — counts one view of the object named by posterid (or contentid, id). */
    Object stat(Request request) {
        for (String key : STAT_KEYS) {
            String id = request.get(key);
            if (id != null && !id.isEmpty()) {
                int n = counts.merge(key + "=" + id, 1, Integer::sum);
                JSONObject answer = new JSONObject(true);
                answer.put(key, id);
                answer.put("count", n);
                return answer;
            }
        }
        throw new StubServer.Failure("缺少统计对象");
    }

    int count(String key, String id) {
        return counts.getOrDefault(key + "=" + id, 0);
    }
}
