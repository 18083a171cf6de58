/*
 * Wraps the account in a state flag plus a JSAccount that holds profile fields and a timestamp,
 * nonce and signature. Unlike most entities here it is not Serializable, so it cannot go through
 * Java serialization as it stands.
 */
package com.drabetro.cloud.entities;

/**
 * The logged-in user as a web page gets it through the JS bridge; state false when no one is
 * logged in.
 */
public class JsSdkAccountEntity {

    private boolean state;
    /**
     * Nothing ties data to state: a false state may still carry a JSAccount, and a true one may
     * carry null. Read data only after isState returns true, and check it for null.
     */
    private JSAccount data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public JSAccount getData() {
        return data;
    }

    public void setData(JSAccount data) {
        this.data = data;
    }

    public static class JSAccount {
        private String avatar;
        private String id;
        private String nickname;
        private String userid;
        /**
         * timestamp, nonce and signature are all kept as Strings and passed through untouched.
         * This class neither builds nor checks the signature.
         */
        private String timestamp;
        private String nonce;
        private String signature;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getNonce() {
            return nonce;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
