// Server stand-in for the CMS server that can't be had here: the services page (service).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The service groups of services.json. A local service's "from" is a key of the app's
 * res/xml/service_list.xml, any other's the address of its page.
 */
final class ServiceActions {

    private static final String[] FIELDS = {"name", "ico", "keywords", "from", "local"};

    private final StubServer server;

    ServiceActions(StubServer server) {
        this.server = server;
    }

    /** service:1 — {recommends: the services marked recommend, service_type: [{name, services}]}. */
    Object service(Request request) {
        JSONArray recommends = new JSONArray();
        JSONArray groups = new JSONArray();
        for (Object o : server.data("services").getJSONArray("groups")) {
            JSONObject group = (JSONObject) o;
            JSONArray services = new JSONArray();
            for (Object s : group.getJSONArray("services")) {
                JSONObject service = (JSONObject) s;
                JSONObject item = new JSONObject(true);
                for (String key : FIELDS) {
                    item.put(key, service.get(key));
                }
                services.add(item);
                if (service.getBooleanValue("recommend")) {
                    // A copy: an object met twice would be written as a reference.
                    recommends.add(item.clone());
                }
            }
            JSONObject copy = new JSONObject(true);
            copy.put("name", group.getString("name"));
            copy.put("services", services);
            groups.add(copy);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("recommends", recommends);
        answer.put("service_type", groups);
        return answer;
    }
}
