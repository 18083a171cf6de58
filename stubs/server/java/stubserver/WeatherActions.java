// Server stand-in for the CMS server that can't be had here: weather, the weather cities and the local
// areas (weather, weathercity, arealist).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Cities with their coordinates and three days of weather, and the areas of some cities, from
 * weather.json. A place given as coordinates is the nearest city or area.
 */
final class WeatherActions {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private final StubServer server;

    WeatherActions(StubServer server) {
        this.server = server;
    }

    private JSONArray cities() {
        return server.data("weather").getJSONArray("cities");
    }

    /**
     * weather:1 (citycode, else coordinate "lat:lng") — {weather: {city, date, date_nl, pm25, and
     * for the days 1 to 3 weekN, tempN, weatherN, windN, codeN}}.
     */
    Object weather(Request request) {
        String code = trim(request.get("citycode"));
        JSONObject city = null;
        if (!code.isEmpty()) {
            for (Object o : cities()) {
                if (code.equals(((JSONObject) o).getString("weatherid"))) {
                    city = (JSONObject) o;
                }
            }
        } else {
            double[] point = point(request.get("coordinate"));
            if (point != null) {
                city = nearest(cities(), point[0], point[1]);
            }
        }
        if (city == null) {
            throw new StubServer.Failure("暂无该城市的天气");
        }
        Calendar day = Calendar.getInstance();
        JSONObject weather = new JSONObject(true);
        weather.put("city", city.getString("name"));
        weather.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()));
        weather.put("date_nl", "");
        weather.put("pm25", city.getString("pm25"));
        JSONArray days = city.getJSONArray("days");
        for (int i = 0; i < days.size(); i++) {
            JSONObject d = days.getJSONObject(i);
            weather.put("week" + (i + 1), WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
            weather.put("temp" + (i + 1), d.getString("temp"));
            weather.put("weather" + (i + 1), d.getString("weather"));
            weather.put("wind" + (i + 1), d.getString("wind"));
            weather.put("code" + (i + 1), d.getString("code"));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("weather", weather);
        return answer;
    }

    /** weathercity:1 — {list: [{name: a letter, citys: [{name, weatherid}]}]}, by letter and pinyin. */
    Object weathercity(Request request) {
        TreeMap<String, TreeMap<String, JSONObject>> groups = new TreeMap<>();
        for (Object o : cities()) {
            JSONObject city = (JSONObject) o;
            String pinyin = city.getString("pinyin");
            JSONObject item = new JSONObject(true);
            item.put("name", city.getString("name"));
            item.put("weatherid", city.getString("weatherid"));
            groups.computeIfAbsent(pinyin.substring(0, 1).toUpperCase(Locale.US), k -> new TreeMap<>()).put(pinyin, item);
        }
        JSONArray list = new JSONArray();
        for (String letter : groups.keySet()) {
            JSONObject group = new JSONObject(true);
            group.put("name", letter);
            group.put("citys", new JSONArray(new ArrayList<Object>(groups.get(letter).values())));
            list.add(group);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("list", list);
        return answer;
    }

    /** arealist:1 (lng, lat) — {nowarea: the nearest area, areaname: the areas of its city}. */
    Object arealist(Request request) {
        double[] point = point(request.get("lat") + ":" + request.get("lng"));
        if (point == null) {
            throw new StubServer.Failure("无法定位");
        }
        JSONArray areas = server.data("weather").getJSONArray("areas");
        JSONObject now = nearest(areas, point[0], point[1]);
        List<String> names = new ArrayList<>();
        for (Object o : areas) {
            if (now.getString("city").equals(((JSONObject) o).getString("city"))) {
                names.add(((JSONObject) o).getString("name"));
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("nowarea", now.getString("name"));
        answer.put("areaname", names);
        return answer;
    }

    private static JSONObject nearest(JSONArray places, double lat, double lng) {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object o : places) {
            JSONObject place = (JSONObject) o;
            double dLat = place.getDoubleValue("lat") - lat;
            double dLng = (place.getDoubleValue("lng") - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    /** {lat, lng} of "lat:lng", or null when it is not two numbers in range. */
    private static double[] point(String coordinate) {
        String[] parts = trim(coordinate).split(":");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0]);
            double lng = Double.parseDouble(parts[1]);
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
