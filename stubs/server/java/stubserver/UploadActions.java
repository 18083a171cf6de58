// Server stand-in for the CMS server that can't be had here: the file upload action (common).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * common:n (file_type, file_identifier, appid; the multipart part "file") — keeps the bytes and
 * answers {id, url, path, file_identifier}; the url is then named by what the app sends next,
 * e.g. a report's images. transcode:1 (id) — an upload held here is done: {id, status, url}.
 */
public final class UploadActions {

    static final String HOST = "http://m.api.newsapp.example";
    private static volatile UploadActions latest;

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private final Map<String, String> urls = new ConcurrentHashMap<>();
    private int nextId;

    UploadActions() {
        latest = this;
    }

    /** The upload actions of the running server, or null before it starts. */
    public static UploadActions latest() {
        return latest;
    }

    /** The bytes uploaded under url, or null. */
    public byte[] file(String url) {
        return url == null ? null : files.get(url);
    }

    /** The file_type ("image", "video", ...) url was uploaded as, or null. */
    public String type(String url) {
        return url == null ? null : types.get(url);
    }

    synchronized Object upload(Request request) {
        byte[] bytes = request.files.get("file");
        if (bytes == null || bytes.length == 0) {
            throw new StubServer.Failure("请选择要上传的文件");
        }
        String type = request.get("file_type") == null ? "" : request.get("file_type").trim();
        String name = request.fileNames.get("file");
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase()
                : "video".equals(type) ? "mp4" : "jpg";
        String id = String.valueOf(++nextId);
        String path = "/v2/upload/" + ("210".equals(request.get("appid")) ? "broke/" : "") + id + "." + ext;
        files.put(HOST + path, bytes);
        types.put(HOST + path, type);
        urls.put(id, HOST + path);
        JSONObject answer = new JSONObject(true);
        answer.put("id", id);
        answer.put("url", HOST + path);
        answer.put("path", path);
        answer.put("file_identifier", request.get("file_identifier"));
        return answer;
    }

    synchronized Object transcode(Request request) {
        String url = request.get("id") == null ? null : urls.get(request.get("id"));
        if (url == null) {
            throw new StubServer.Failure("没有该转码任务");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("id", request.get("id"));
        answer.put("status", "done");
        answer.put("url", url);
        return answer;
    }
}
