/*
 * Serializable tree for one consult question. The plain fields hold the question's own data,
 * contents holds its text and its image, video and audio lists, transfer lists its Transfer steps,
 * and reply lists its ConsultReply answers, each naming a Group. Every class here only stores what
 * its setters get and returns the same references, with no checks, copies or defaults, so unset
 * lists stay null rather than empty. All nested types are static and Serializable, so they can be
 * built without an enclosing instance and the whole tree serializes together.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/** A consult question with its contents, transfers between departments and replies. */
public class ConsultDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String cid;
    private String title;
    private String created;
    private int pv;
    private int digg;
    /**
     * This status and the status on each Transfer are stored separately; nothing here keeps them
     * in step.
     */
    private int status;
    private int isflag;
    /**
     * score is the only float in the tree; the per-reply ratings rate1 to rate3 are ints and are
     * not averaged into it here.
     */
    private float score;
    private int rated_open;
    private String groupname;
    /**
     * Null until setReply is called; callers that iterate it must check for null, because no empty
     * list is created.
     */
    private List<ConsultReply> reply;
    /**
     * Like reply, this is null until set and is returned as the same list the setter received.
     */
    private List<Transfer> transfer;
    /**
     * May itself be null; when present, each of its three media lists may still be null on its
     * own.
     */
    private ConsultContentEntity contents;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsflag() {
        return isflag;
    }

    public void setIsflag(int isflag) {
        this.isflag = isflag;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getRated_open() {
        return rated_open;
    }

    public void setRated_open(int rated_open) {
        this.rated_open = rated_open;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public List<ConsultReply> getReply() {
        return reply;
    }

    public void setReply(List<ConsultReply> reply) {
        this.reply = reply;
    }

    public List<Transfer> getTransfer() {
        return transfer;
    }

    public void setTransfer(List<Transfer> transfer) {
        this.transfer = transfer;
    }

    public ConsultContentEntity getContents() {
        return contents;
    }

    public void setContents(ConsultContentEntity contents) {
        this.contents = contents;
    }

    /**
     * One hand-over step. It keeps its time in createdstr, not created as the outer class does, so
     * code that reads fields by name must use that key.
     */
    public static class Transfer implements Serializable {

        private static final long serialVersionUID = 1L;
        private int status;
        private String groupname;
        private String createdstr;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getGroupname() {
            return groupname;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }

        public String getCreatedstr() {
            return createdstr;
        }

        public void setCreatedstr(String createdstr) {
            this.createdstr = createdstr;
        }
    }

    /**
     * One answer. The answering group is a nested Group object here, not the flat groupname string
     * that the outer class and Transfer use.
     */
    public static class ConsultReply implements Serializable {

        private static final long serialVersionUID = 1L;
        private String replyid;
        private Group group;
        private String created;
        private String message;
        private String url;
        /**
         * rate1, rate2 and rate3 are three separate int scores with no total stored, so any sum or
         * average has to be computed by the caller, for example (4 + 5 + 3) / 3 = 4 with integer
         * division.
         */
        private int rate1;
        private int rate2;
        private int rate3;

        public String getReplyid() {
            return replyid;
        }

        public void setReplyid(String replyid) {
            this.replyid = replyid;
        }

        public Group getGroup() {
            return group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getRate1() {
            return rate1;
        }

        public void setRate1(int rate1) {
            this.rate1 = rate1;
        }

        public int getRate2() {
            return rate2;
        }

        public void setRate2(int rate2) {
            this.rate2 = rate2;
        }

        public int getRate3() {
            return rate3;
        }

        public void setRate3(int rate3) {
            this.rate3 = rate3;
        }

        /**
         * Only the id and name of the replying group; groupid is a String, the same type as
         * DeptTypeEntity.groupid.
         */
        public static class Group implements Serializable {

            private static final long serialVersionUID = 1L;
            private String groupid;
            private String name;

            public String getGroupid() {
                return groupid;
            }

            public void setGroupid(String groupid) {
                this.groupid = groupid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * image and audio share the ConsultContent type, while video uses ConsultVideoContent, because
     * a video entry has a thumb and a nested content object instead of a plain string.
     */
    public static class ConsultContentEntity implements Serializable {

        private static final long serialVersionUID = 1L;
        private String text;
        private List<ConsultContent> image;
        private List<ConsultVideoContent> video;
        private List<ConsultContent> audio;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<ConsultContent> getImage() {
            return image;
        }

        public void setImage(List<ConsultContent> image) {
            this.image = image;
        }

        public List<ConsultVideoContent> getVideo() {
            return video;
        }

        public void setVideo(List<ConsultVideoContent> video) {
            this.video = video;
        }

        public List<ConsultContent> getAudio() {
            return audio;
        }

        public void setAudio(List<ConsultContent> audio) {
            this.audio = audio;
        }

        /**
         * Shared by image and audio entries; playtime is an int that stays 0 when never set.
         */
        public static class ConsultContent implements Serializable {

            private static final long serialVersionUID = 1L;
            private String content;
            private String state;
            private int playtime;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public int getPlaytime() {
                return playtime;
            }

            public void setPlaytime(int playtime) {
                this.playtime = playtime;
            }
        }

        /**
         * Its content is a VideoContent object rather than a String, so code walking the media
         * lists cannot handle video the same way as image or audio.
         */
        public static class ConsultVideoContent implements Serializable {

            private static final long serialVersionUID = 1L;
            private VideoContent content;
            private String thumb;
            private String state;

            public VideoContent getContent() {
                return content;
            }

            public void setContent(VideoContent content) {
                this.content = content;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            /**
             * Wraps a single sd string; it has no other field, so each video carries just this one
             * value.
             */
            public static class VideoContent implements Serializable {

                private static final long serialVersionUID = 1L;
                private String sd;

                public String getSd() {
                    return sd;
                }

                public void setSd(String sd) {
                    this.sd = sd;
                }
            }
        }
    }
}
