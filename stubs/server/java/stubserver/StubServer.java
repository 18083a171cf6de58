// Server stand-in for the CMS server that can't be had here: answers the app's hosts on 127.0.0.1:80.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Protocol: any path, GET or POST; modules=<section>:<n> names the action; sign = md5(sorted
 * k=v&... without sign and time, + time). Answers {"state":true,"data":{"<section>":...}} or
 * {"state":false,"error":"..."}. Image paths answer a placeholder PNG; /tj.gif counts a ping.
 */
public final class StubServer {

    /** An action: returns the JSON put at data.<section>, or throws Failure. */
    interface Action {
        Object run(Request request);
    }

    /** Thrown by an action to answer {"state":false,"error":message}. */
    static final class Failure extends RuntimeException {
        Failure(String error) {
            super(error);
        }
    }

    /** System property holding the bound HttpServer, shared by every class loader of this JVM. */
    private static final String HTTP_KEY = "stubserver.http";

    private static StubServer instance;

    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, JSONObject> data = new HashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<>();
    private final List<Map<String, String>> pings = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private StatActions stat;
    private AccountActions account;
    private volatile boolean offline;

    private StubServer() {
        install();
    }

    /** Starts the server once per JVM and returns the running instance. */
    public static synchronized StubServer start() {
        if (instance != null) {
            return instance;
        }
        StubServer server = new StubServer();
        // Robolectric may load this class once per sandbox; the port is bound once, and the
        // newest instance takes over the handler.
        synchronized (System.getProperties()) {
            HttpServer http = (HttpServer) System.getProperties().get(HTTP_KEY);
            if (http == null) {
                http = bind();
                System.getProperties().put(HTTP_KEY, http);
            } else {
                http.removeContext("/");
            }
            http.createContext("/", server::handle);
        }
        instance = server;
        return server;
    }

    /** The running instance, or null before start(). */
    public static synchronized StubServer get() {
        return instance;
    }

    private static HttpServer bind() {
        final HttpServer[] bound = new HttpServer[1];
        final IOException[] error = new IOException[1];
        // Started from a daemon thread, the server's dispatcher thread is a daemon too.
        Thread starter = new Thread(() -> {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stubserver");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
                bound[0] = http;
            } catch (IOException e) {
                error[0] = e;
            }
        }, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (bound[0] == null) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:80", error[0]);
        }
        return bound[0];
    }

    private void install() {
        actions.clear();
        StartActions start = new StartActions(this);
        actions.put("start", start::start);
        actions.put("grouplist", start::grouplist);
        actions.put("setting", start::setting);
        stat = new StatActions();
        actions.put("lbs", stat::lbs);
        actions.put("stat", stat::stat);
        InviteActions invite = new InviteActions(this);
        actions.put("incheck", invite::incheck);
        actions.put("incode", invite::incode);
        actions.put("mycode", invite::mycode);
        account = new AccountActions(this);
        actions.put("cloudlogin", account::cloudlogin);
        actions.put("captcha", account::captcha);
        actions.put("regist", account::regist);
        actions.put("loginout", account::loginout);
        actions.put("getmember", account::getmember);
        actions.put("resetpw", account::resetpw);
        actions.put("resendsms", account::resendsms);
        actions.put("validsms", account::validsms);
        actions.put("newpw", account::newpw);
        actions.put("bindemail", account::bindemail);
        actions.put("bindregist", account::bindregist);
        actions.put("bindsms", account::bindsms);
        actions.put("bindmobile", account::bindmobile);
        actions.put("sociallogin", account::sociallogin);
        actions.put("bindlogin", account::bindlogin);
        actions.put("editbasic", account::editbasic);
        actions.put("editpw", account::editpw);
        actions.put("editthumb", account::editthumb);
        actions.put("integral", account::integral);
        UploadActions upload = new UploadActions();
        actions.put("common", upload::upload);
        actions.put("transcode", upload::transcode);
        BrokeActions broke = new BrokeActions(this, upload);
        actions.put("broke", broke::run);
        ConsultActions consult = new ConsultActions(this);
        actions.put("consult", consult::run);
        NewsActions news = new NewsActions(this);
        actions.put("contentlist", news::contentlist);
        PersonalActions personal = new PersonalActions(this);
        actions.put("mysubscribe", personal::mysubscribe);
        actions.put("feedback", personal::feedback);
        ServiceActions services = new ServiceActions(this);
        actions.put("service", services::service);
        MallActions mall = new MallActions(this);
        actions.put("index", mall::index);
        actions.put("detail", mall::detail);
        actions.put("addorder", mall::addorder);
        actions.put("record", mall::record);
        actions.put("advdetail", mall::advdetail);
        actions.put("sign", mall::sign);
        WeatherActions weather = new WeatherActions(this);
        actions.put("weather", weather::weather);
        actions.put("weathercity", weather::weathercity);
        actions.put("arealist", weather::arealist);
        CommentActions comments = new CommentActions(this);
        actions.put("comment", comments::comment);
        actions.put("newcom", comments::newcom);
        NewsDetailActions newsDetail = new NewsDetailActions(this, comments);
        actions.put("content", newsDetail::content);
        actions.put("related", newsDetail::related);
        actions.put("digg", newsDetail::digg);
        PlatformActions platform = new PlatformActions(this);
        actions.put("platform", platform::platform);
        actions.put("myfollow", platform::myfollow);
        actions.put("faq", platform::faq);
        actions.put("faqdetail", platform::faqdetail);
        TwoWeiActions twowei = new TwoWeiActions(this);
        actions.put("wb", twowei::wb);
        actions.put("wx", twowei::wx);
        GovernmentActions government = new GovernmentActions(this);
        actions.put("government", government::government);
        MediaActions media = new MediaActions(this);
        actions.put("gallery", media::gallery);
        actions.put("audio", media::audio);
        actions.put("live", media::live);
        actions.put("media", media::media);
        actions.put("tvlive", media::tvlive);
        actions.put("special", media::special);
    }

    /** Reloads the data files and forgets every count and stored item. */
    public synchronized void reset() {
        data.clear();
        hits.clear();
        lastRequests.clear();
        pings.clear();
        offline = false;
        install();
    }

    /** While offline every request fails with 503, as with a server that can't be reached. */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** The live, mutable JSON of data file name (with or without .json). */
    public synchronized JSONObject data(String name) {
        String file = name.endsWith(".json") ? name : name + ".json";
        JSONObject json = data.get(file);
        if (json == null) {
            try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + file)) {
                if (in == null) {
                    throw new IllegalArgumentException("no data file " + file);
                }
                json = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            data.put(file, json);
        }
        return json;
    }

    /** Requests that named section in modules; "tj" counts /tj.gif pings, "image" image requests. */
    public int hits(String section) {
        AtomicInteger n = hits.get(section);
        return n == null ? 0 : n.get();
    }

    /** Parameters of the last request that named section, or null. */
    public Map<String, String> lastRequest(String section) {
        return lastRequests.get(section);
    }

    /** Query parameters of each /tj.gif ping, oldest first. */
    public List<Map<String, String>> pings() {
        synchronized (pings) {
            return new ArrayList<>(pings);
        }
    }

    /** The locations reported through lbs, oldest first. */
    public synchronized List<JSONObject> locations() {
        return new ArrayList<>(stat.locations);
    }

    /** How often stat was called for one object, e.g. statCount("posterid", "7"). */
    public synchronized int statCount(String param, String id) {
        return stat.count(param, id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (offline) {
                exchange.sendResponseHeaders(503, -1);
                return;
            }
            Request request = new Request(exchange);
            String path = request.path;
            String lower = path.toLowerCase();
            byte[] thumb = account.thumb(path);
            if (thumb != null) {
                send(exchange, "image/png", thumb);
            } else if (lower.endsWith("/tj.gif")) {
                count("tj");
                pings.add(request.params);
                send(exchange, "image/png", image("tj", 1));
            } else if (lower.startsWith("/wap/")) {
                send(exchange, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else if (lower.startsWith("/images/") || lower.endsWith(".png") || lower.endsWith(".jpg")
                    || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
                count("image");
                send(exchange, "image/png", image(path.substring(path.lastIndexOf('/') + 1), 96));
            } else {
                String section = request.section();
                if (section != null) {
                    count(section);
                    lastRequests.put(section, request.params);
                }
                send(exchange, "application/json; charset=utf-8", answer(request, section).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private synchronized String answer(Request request, String section) {
        JSONObject answer = new JSONObject(true);
        try {
            if (!request.signOk()) {
                throw new Failure("签名错误");
            }
            Action action = section == null ? null : actions.get(section);
            if (action == null) {
                throw new Failure("未知的接口");
            }
            JSONObject data = new JSONObject(true);
            data.put(section, action.run(request));
            answer.put("state", true);
            answer.put("data", data);
        } catch (Failure failure) {
            answer.put("state", false);
            answer.put("error", failure.getMessage());
        }
        return answer.toJSONString();
    }

    /** A web page: an article's own HTML for /wap/content/<id>, else a page named by the path. */
    private synchronized String page(String path) {
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/wap/content/")) {
            for (Object item : data("news_detail").getJSONArray("items")) {
                if (id.equals(((JSONObject) item).getString("contentid"))) {
                    return ((JSONObject) item).getString("content");
                }
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + id + "</title></head><body><h1>"
                + id + "</h1></body></html>";
    }

    private void count(String section) {
        hits.computeIfAbsent(section, k -> new AtomicInteger()).incrementAndGet();
    }

    private byte[] image(String name, int size) {
        return images.computeIfAbsent(name + "@" + size, key -> {
            // The colour comes from the name, so different images look different.
            int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
