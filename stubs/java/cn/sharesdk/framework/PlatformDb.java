// Stand-in for ShareSDK (the real SDK can't be had here): the stored sign-in of one platform.
package cn.sharesdk.framework;

/** Empty until a sign-in succeeds, which never happens here (no sign-in service). */
public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    void removeAccount() {
        userId = null;
        userName = null;
        userIcon = null;
    }
}
