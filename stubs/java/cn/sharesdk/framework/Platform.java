// Stand-in for ShareSDK (the real SDK can't be had here): a share reports done; a sign-in reports
// failure, since no sign-in service can be reached here.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/** A third-party platform. Listener calls arrive on the main thread. */
public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    /** True once signed in; a sign-in never succeeds here. */
    public boolean isValid() {
        return db.getUserId() != null;
    }

    /**
     * removeCookie is ignored in this stub; ShareSDK also clears the platform's web sign-in
     * cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The setting is ignored in this stub, unlike ShareSDK, where true turns off sign-in through
     * the platform's own client app.
     */
    public void SSOSetting(boolean disable) {
    }

    /** Signs in: reports failure, there being no sign-in service here. */
    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    /** Signs in and reads the user's profile: reports failure, as authorize. */
    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    /** Shares: reports done. */
    public void share(final ShareParams params) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    private void fail(final int action) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, action, new Throwable("没有可用的" + getName() + "登录服务"));
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        // Posting to the main looper puts every listener call on the main thread in this stub,
        // unlike ShareSDK, which calls the listener from a worker thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The content of a share, kept by name. */
    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public ShareParams() {
        }

        public ShareParams(HashMap<String, Object> params) {
            this.params.putAll(params);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setComment(String comment) {
            params.put("comment", comment);
        }

        public void setVenueName(String venueName) {
            params.put("venueName", venueName);
        }

        public void setVenueDescription(String venueDescription) {
            params.put("venueDescription", venueDescription);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        /** The value set under name, or null. */
        public Object get(String name) {
            return params.get(name);
        }
    }

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /** A setting of the platform from the SDK's configuration; none are set here. */
    public String getDevinfo(String key) {
        return null;
    }

    /** The context given to ShareSDK.initSDK, or null before it. */
    public android.content.Context getContext() {
        return ShareSDK.getContext();
    }
}
