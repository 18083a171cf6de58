/*
 * Holds the start-up settings as one tree of small serializable beans reached from five top
 * fields: supersetting, display, config, launch and about. Each branch is a nested static class
 * with its own getters and setters. The tree is built by setting child objects on their parents
 * and read by walking the same path. Nothing is checked or defaulted here, so any branch may be
 * null and any int reads 0 until set. Inside Layout, the nested List class hides java.util.List,
 * which changes what that name means in that one scope.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SplashStartEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Each of these four branches starts null. A read such as
     * getDisplay().getLayout().getNav().getKey() must check every step, or it risks a
     * NullPointerException.
     */
    private SuperSetting supersetting;
    private Display display;
    private Config config;
    private Launch launch;
    /** The text of the "about" screen; none hides the row on the "my" page. */
    private String about;

    public SuperSetting getSupersetting() {
        return supersetting;
    }

    public void setSupersetting(SuperSetting supersetting) {
        this.supersetting = supersetting;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Launch getLaunch() {
        return launch;
    }

    public void setLaunch(Launch launch) {
        this.launch = launch;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    /**
     * Keeps shortname and noOutnet as raw strings. Nothing here parses noOutnet or gives either
     * field a default.
     */
    public static class SuperSetting implements Serializable {

        private static final long serialVersionUID = 1L;
        private String noOutnet;
        private String shortname;

        public String getShortname() {
            return shortname;
        }

        public void setShortname(String shortname) {
            this.shortname = shortname;
        }

        public String getNoOutnet() {
            return noOutnet;
        }

        public void setNoOutnet(String noOutnet) {
            this.noOutnet = noOutnet;
        }
    }

    /**
     * Splits the look of the app into style, which holds the templates key, and layout, which
     * holds the nav, list and per-kind model keys.
     */
    public static class Display implements Serializable {

        private static final long serialVersionUID = 1L;
        private Style style;
        private Layout layout;

        public Style getStyle() {
            return style;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        public Layout getLayout() {
            return layout;
        }

        public void setLayout(Layout layout) {
            this.layout = layout;
        }

        /**
         * Holds only the templates branch, so style.templates.key is the whole of the style
         * setting.
         */
        public static class Style implements Serializable {

            private static final long serialVersionUID = 1L;
            private Templates templates;

            public Templates getTemplates() {
                return templates;
            }

            public void setTemplates(Templates templates) {
                this.templates = templates;
            }

            /**
             * Wraps one int key. An unset key reads 0, which cannot be told apart from a key that
             * was sent as 0.
             */
            public static class Templates implements Serializable {

                private static final long serialVersionUID = 1L;
                private int key;

                public int getKey() {
                    return key;
                }

                public void setKey(int key) {
                    this.key = key;
                }
            }
        }

        /**
         * Holds three key holders whose types are declared inside it, so every simple name used
         * here resolves to a nested class first.
         */
        public static class Layout implements Serializable {

            private static final long serialVersionUID = 1L;
            private Nav nav;
            /**
             * Inside Layout, the simple name List means the nested Layout.List declared below, not
             * java.util.List. So this field holds one key object, not a collection, and getList
             * returns that object.
             */
            private List list;
            private Model model;

            public Nav getNav() {
                return nav;
            }

            public void setNav(Nav nav) {
                this.nav = nav;
            }

            public List getList() {
                return list;
            }

            public void setList(List list) {
                this.list = list;
            }

            public Model getModel() {
                return model;
            }

            public void setModel(Model model) {
                this.model = model;
            }

            /**
             * Wraps the navigation layout key. Like the other key holders, it reads 0 when unset.
             */
            public static class Nav implements Serializable {

                private static final long serialVersionUID = 1L;
                private int key;

                public int getKey() {
                    return key;
                }

                public void setKey(int key) {
                    this.key = key;
                }
            }

            /**
             * Because this class is a member of Layout, it shadows the imported java.util.List
             * throughout Layout's body. A real collection there would need the full name
             * java.util.List.
             */
            public static class List implements Serializable {

                private static final long serialVersionUID = 1L;
                private int key;

                public int getKey() {
                    return key;
                }

                public void setKey(int key) {
                    this.key = key;
                }
            }

            /** Per appid, the key of the list row style its items take. */
            public static class Model implements Serializable {

                private static final long serialVersionUID = 1L;
                /**
                 * There are eight kinds with one Item each. A kind missing from the data leaves
                 * its field null rather than an Item with key 0, so a reader must handle both the
                 * null case and the 0 case.
                 */
                private Item gallery;
                private Item link;
                private Item live;
                private Item special;
                private Item article;
                private Item audio;
                private Item video;
                private Item vote;

                public Item getGallery() {
                    return gallery;
                }

                public void setGallery(Item gallery) {
                    this.gallery = gallery;
                }

                public Item getLink() {
                    return link;
                }

                public void setLink(Item link) {
                    this.link = link;
                }

                public Item getLive() {
                    return live;
                }

                public void setLive(Item live) {
                    this.live = live;
                }

                public Item getSpecial() {
                    return special;
                }

                public void setSpecial(Item special) {
                    this.special = special;
                }

                public Item getArticle() {
                    return article;
                }

                public void setArticle(Item article) {
                    this.article = article;
                }

                public Item getAudio() {
                    return audio;
                }

                public void setAudio(Item audio) {
                    this.audio = audio;
                }

                public Item getVideo() {
                    return video;
                }

                public void setVideo(Item video) {
                    this.video = video;
                }

                public Item getVote() {
                    return vote;
                }

                public void setVote(Item vote) {
                    this.vote = vote;
                }

                /**
                 * All eight Model fields share this class, so each kind carries exactly one int
                 * key and nothing else.
                 */
                public static class Item implements Serializable {

                    private static final long serialVersionUID = 1L;
                    private int key;

                    public int getKey() {
                        return key;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }
                }
            }
        }
    }

    /**
     * Bundles the gateway, the wap address, the transcode version, the global menus and domains,
     * and the app keys. As in the rest of the tree, every part is optional.
     */
    public static class Config implements Serializable {

        private static final long serialVersionUID = 1L;
        private Cdn cdn;
        private Domain domain;
        private Transcode transcode;
        private Global global;
        /** The app's keys; the one with index 100 signs the JS bridge's user info. */
        private java.util.List<Appkey> appkey;

        public java.util.List<Appkey> getAppkey() {
            return appkey;
        }

        public void setAppkey(java.util.List<Appkey> appkey) {
            this.appkey = appkey;
        }

        public static class Appkey implements Serializable {

            private static final long serialVersionUID = 1L;
            /**
             * The list is not keyed by index, so finding a given index such as 100 means scanning
             * it. Duplicate or missing indexes are not prevented here, and an unset index reads 0.
             */
            private int index;
            private String appsecret;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getAppsecret() {
                return appsecret;
            }

            public void setAppsecret(String appsecret) {
                this.appsecret = appsecret;
            }
        }

        public Cdn getCdn() {
            return cdn;
        }

        public void setCdn(Cdn cdn) {
            this.cdn = cdn;
        }

        public Domain getDomain() {
            return domain;
        }

        public void setDomain(Domain domain) {
            this.domain = domain;
        }

        public Transcode getTranscode() {
            return transcode;
        }

        public void setTranscode(Transcode transcode) {
            this.transcode = transcode;
        }

        public Global getGlobal() {
            return global;
        }

        public void setGlobal(Global global) {
            this.global = global;
        }

        public static class Cdn implements Serializable {

            private static final long serialVersionUID = 1L;
            /**
             * The gateway is kept as received; no scheme, host or trailing slash is checked or
             * added.
             */
            private String gateway;

            public String getGateway() {
                return gateway;
            }

            public void setGateway(String gateway) {
                this.gateway = gateway;
            }
        }

        public static class Domain implements Serializable {

            private static final long serialVersionUID = 1L;
            /**
             * Stored as a raw string, with nothing here checking its form.
             */
            private String wapurl;

            public String getWapurl() {
                return wapurl;
            }

            public void setWapurl(String wapurl) {
                this.wapurl = wapurl;
            }
        }

        public static class Transcode implements Serializable {

            private static final long serialVersionUID = 1L;
            /**
             * An int that reads 0 when the config leaves it out.
             */
            private int version;

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }
        }

        /**
         * Holds the kit and auth_domain lists, both stored by reference and both null until set.
         */
        public static class Global implements Serializable {

            private static final long serialVersionUID = 1L;
            /** The tool menus (weather, scan, services, ...) shown under the weather. */
            private java.util.List<MenuEntity> kit;

            public java.util.List<MenuEntity> getKit() {
                return kit;
            }

            public void setKit(java.util.List<MenuEntity> kit) {
                this.kit = kit;
            }

            /** Sites whose pages may ask the JS bridge for the signed user info. */
            private java.util.List<AuthDomain> auth_domain;

            public java.util.List<AuthDomain> getAuth_domain() {
                return auth_domain;
            }

            public void setAuth_domain(java.util.List<AuthDomain> auth_domain) {
                this.auth_domain = auth_domain;
            }

            public static class AuthDomain implements Serializable {

                private static final long serialVersionUID = 1L;
                /**
                 * One url string per entry. This class only stores the strings and does no
                 * matching of pages against them.
                 */
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }

    /**
     * Launch-screen content: a list of poster Ads and one separate ad, all of the nested Ad type.
     */
    public static class Launch implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Here List is java.util.List again, because Launch sits outside Layout, where the nested
         * List class is declared.
         */
        private List<Ad> poster;
        private Ad ad;

        public List<Ad> getPoster() {
            return poster;
        }

        public void setPoster(List<Ad> poster) {
            this.poster = poster;
        }

        public Ad getAd() {
            return ad;
        }

        public void setAd(Ad ad) {
            this.ad = ad;
        }

        /**
         * One launch item, used both in the poster list and as the single ad, so the same fields
         * describe both.
         */
        public static class Ad implements Serializable {

            private static final long serialVersionUID = 1L;
            private int appid;
            private String contentid;
            private int poster_id;
            private String url;
            private String title;
            /**
             * is_skip is an int while state is a boolean. When neither is set they read 0 and
             * false, and no rule here ties them together.
             */
            private int is_skip;
            private boolean state;
            private String image;
            /**
             * time is a plain int with no unit fixed by this class, and it reads 0 when absent.
             * appid and poster_id likewise read 0.
             */
            private int time;

            public int getAppid() {
                return appid;
            }

            public void setAppid(int appid) {
                this.appid = appid;
            }

            public String getContentid() {
                return contentid;
            }

            public void setContentid(String contentid) {
                this.contentid = contentid;
            }

            public int getPoster_id() {
                return poster_id;
            }

            public void setPoster_id(int poster_id) {
                this.poster_id = poster_id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getIs_skip() {
                return is_skip;
            }

            public void setIs_skip(int is_skip) {
                this.is_skip = is_skip;
            }

            public boolean isState() {
                return state;
            }

            public void setState(boolean state) {
                this.state = state;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }
        }
    }
}
