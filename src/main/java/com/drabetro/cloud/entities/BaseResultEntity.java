/*
 * Holds one result made of a boolean state, error and message text, and a CommonEntity in data.
 * CommonEntity is an inner class with dozens of String fields. Each field has its own getter and
 * setter, which store and return the value with no checks, so any field is null until set. Nothing
 * in this file links the fields: a caller fills whichever ones apply and reads them back,
 * typically through getData() followed by one CommonEntity getter. Both classes implement
 * Serializable with a fixed serialVersionUID, and the outer toString embeds the inner class's own
 * summary.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 基础返回
 */
public class BaseResultEntity implements Serializable
{
    /**
     * Kept fixed at 1 so Java serialization accepts streams written with a different set of
     * fields, as long as shared fields keep their types; fields absent from the stream come back
     * as false or null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts as false, so a result whose state is never set reads as false through isState.
     */
    private boolean state;

    /**
     * error and message are independent: setting one does not clear or change the other, and
     * either may be null whatever state holds.
     */
    private String error;

    private String message;

    /**
     * Typed as the inner CommonEntity, so a value must be created through some BaseResultEntity
     * instance, e.g. result.new CommonEntity(); null until setData is called.
     */
    private CommonEntity data;

    /**
     * Uses the is-prefix for a boolean, so bean-style tools see this property under the name
     * state.
     */
    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored CommonEntity or null, so check it before calling one of its getters such
     * as getMenu().
     */
    public CommonEntity getData() {
        return data;
    }

    /**
     * Stores the reference as given and accepts null; later changes to that CommonEntity are
     * visible through getData.
     */
    public void setData(CommonEntity data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the text null and calls data.toString() when
        // data is set, so the output nests CommonEntity's own summary.
        return "BaseResultEntity [state=" + state + ", message=" + message + ", error=" + error + ", data=" + data + "]";
    }

    /**
     * An inner, not static, class: each instance keeps a hidden reference to the BaseResultEntity
     * it was created from, which need not be the result that later holds it in data. It does no
     * parsing, so callers interpret every String themselves.
     */
    public class CommonEntity implements Serializable
    {
        /**
         * Same fixed id as the outer class; serializing a CommonEntity also writes the hidden
         * reference to its enclosing BaseResultEntity.
         */
        private static final long serialVersionUID = 1L;

        private String account; //我的绑定

        private String broke; //报料

        private String consult; //问政

        private String unsubscribe; //取消订阅

        private String subscribe; //订阅专辑详情

        private String praise; //专辑点赞状态

        private String subscribelist; //专辑内的订阅列表

        /**
         * page, group, stat, start and search carry no note; like every field here they hold
         * whatever String was set, or null.
         */
        private String page;

        private String group;

        private String stat;

        private String start;

        private String search;

        /**
         * This String shadows the outer BaseResultEntity.data inside CommonEntity; code in this
         * class that needs the outer field must write BaseResultEntity.this.data.
         */
        private String data;

        private String area; //区域列表

        private String myfollow; //我的关注-我订阅的用户列表
        private String wx; //微信接口接地址
        private String wb; //微博接口接地址

        private String newcom; //最新评论点赞列表

        private String sign; //签到接口

        private String addorder; //兑换商品

        private String lbs; //LBS签到

        private String arealist; //LBS区域列表

        private String advdetail; //甩福袋广告详情

        private String integral; //积分信息

        private String record; //获取兑换记录

        private String detail; //获取积分商城新闻详情

        private String flash; //获取开屏图

        private String index; //获取积分商城首页

        private String incode; //提交邀请码

        private String mycode; //获取邀请码

        private String incheck; //验证是否可以输入邀请码

        private String menu; //获取菜单

        private String common; //获取公共数据

        private String post; //发布内容

        private String captcha; //获取验证码

        private String resendsms; //重新获取验证码

        private String regist;  //注册

        private String quicklogin; //手机快速登录并注册

        private String cloudlogin; //第三方云账号登录

        private String resetpw;  //免登录设置密码接口

        private String validsms; //验证短信验证码，确保可以重置密码

        private String newpw; //设置新密码接口

        private String sociallogin; //第三方社交账号登录

        private String bindlogin; //已有账号绑定手机登录

        private String bindquick; //新账号绑定手机号并登录

        private String bindregist; //登录状态下绑定邮箱或手机号

        private String loginout; //登出

        private String getmember; //获取会员信息

        private String bindemail; //绑定邮箱

        private String bindmobile; //绑定手机号

        private String bindsms; //绑定验证码

        private String editbasic; //编辑基本信息

        private String editpw; //修改密码

        private String editthumb; //修改头像

        private String datalist; //历史记录，收藏列表，订阅列表数据

        private String mylist; //历史记录，收藏列表，订阅列表列表

        private String setting; //我的分组设置

        private String content; //新闻详情

        private String grouplist; //设置-分组数据显示接口

        private String list; //发现栏目列表

        private String brand; //品牌之声

        private String publish; //我的投稿列表

        private String blacklist; //黑名单列表

        private String service; //服务分组列表

        private String comment; //评论列表

        private String related; //相关内容

        private String share; //分享

        private String digg; //顶

        private String config; //公共配置

        /**
         * contentlist, faq, faqdel and faqdetail have no note; their accessors are spread out,
         * with the faq ones at the top of the accessor list and contentlist's after toString.
         */
        private String contentlist;

        private String faq;

        private String faqdel;

        private String faqdetail;

        private String mysubscribe; //我的订阅列表

        private String weather; //天气

        private String weathercity; //天气城市列表

        private String transcode; //上传文件的转码状态

        /**
         * Accessors follow no field order, and some fields are declared further down beside their
         * own accessors, so search by name when adding or changing one.
         */
        public String getFaqdetail() {
            return faqdetail;
        }

        public void setFaqdetail(String faqdetail) {
            this.faqdetail = faqdetail;
        }

        public String getFaqdel() {
            return faqdel;
        }

        public void setFaqdel(String faqdel) {
            this.faqdel = faqdel;
        }

        public String getFaq() {
            return faq;
        }

        public void setFaq(String faq) {
            this.faq = faq;
        }

        public String getMysubscribe() {
            return mysubscribe;
        }

        public void setMysubscribe(String mysubscribe) {
            this.mysubscribe = mysubscribe;
        }

        public String getBroke() {
            return broke;
        }

        public void setBroke(String broke) {
            this.broke = broke;
        }

        public String getConsult() {
            return consult;
        }

        public void setConsult(String consult) {
            this.consult = consult;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getUnsubscribe() {
            return unsubscribe;
        }

        public void setUnsubscribe(String unsubscribe) {
            this.unsubscribe = unsubscribe;
        }

        public String getSubscribe() {
            return subscribe;
        }

        public void setSubscribe(String subscribe) {
            this.subscribe = subscribe;
        }

        public String getPraise() {
            return praise;
        }

        public void setPraise(String praise) {
            this.praise = praise;
        }

        public String getSubscribelist() {
            return subscribelist;
        }

        public void setSubscribelist(String subscribelist) {
            this.subscribelist = subscribelist;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getSearch() {
            return search;
        }

        public void setSearch(String search) {
            this.search = search;
        }

        /**
         * Returns the inner String data, not the outer CommonEntity field of the same name.
         */
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getMyfollow() {
            return myfollow;
        }

        public void setMyfollow(String myfollow) {
            this.myfollow = myfollow;
        }

        public String getWx() {
            return wx;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }

        public String getWb() {
            return wb;
        }

        public void setWb(String wb) {
            this.wb = wb;
        }

        public String getNewcom() {
            return newcom;
        }

        public void setNewcom(String newcom) {
            this.newcom = newcom;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getAddorder() {
            return addorder;
        }

        public void setAddorder(String addorder) {
            this.addorder = addorder;
        }

        public String getLbs() {
            return lbs;
        }

        public void setLbs(String lbs) {
            this.lbs = lbs;
        }

        public String getArealist() {
            return arealist;
        }

        public void setArealist(String arealist) {
            this.arealist = arealist;
        }

        public String getAdvdetail() {
            return advdetail;
        }

        public void setAdvdetail(String advdetail) {
            this.advdetail = advdetail;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getRecord() {
            return record;
        }

        public void setRecord(String record) {
            this.record = record;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getFlash() {
            return flash;
        }

        public void setFlash(String flash) {
            this.flash = flash;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getIncode() {
            return incode;
        }

        public void setIncode(String incode) {
            this.incode = incode;
        }

        public String getMycode() {
            return mycode;
        }

        public void setMycode(String mycode) {
            this.mycode = mycode;
        }

        public String getIncheck() {
            return incheck;
        }

        public void setIncheck(String incheck) {
            this.incheck = incheck;
        }

        public String getMenu() {
            return menu;
        }

        public void setMenu(String menu) {
            this.menu = menu;
        }

        public String getCommon() {
            return common;
        }

        public void setCommon(String common) {
            this.common = common;
        }

        public String getPost() {
            return post;
        }

        public void setPost(String post) {
            this.post = post;
        }

        public String getCaptcha() {
            return captcha;
        }

        public void setCaptcha(String captcha) {
            this.captcha = captcha;
        }

        public String getResendsms() {
            return resendsms;
        }

        public void setResendsms(String resendsms) {
            this.resendsms = resendsms;
        }

        public String getRegist() {
            return regist;
        }

        public void setRegist(String regist) {
            this.regist = regist;
        }

        public String getQuicklogin() {
            return quicklogin;
        }

        public void setQuicklogin(String quicklogin) {
            this.quicklogin = quicklogin;
        }

        public String getCloudlogin() {
            return cloudlogin;
        }

        public void setCloudlogin(String cloudlogin) {
            this.cloudlogin = cloudlogin;
        }

        public String getResetpw() {
            return resetpw;
        }

        public void setResetpw(String resetpw) {
            this.resetpw = resetpw;
        }

        public String getValidsms() {
            return validsms;
        }

        public void setValidsms(String validsms) {
            this.validsms = validsms;
        }

        public String getNewpw() {
            return newpw;
        }

        public void setNewpw(String newpw) {
            this.newpw = newpw;
        }

        public String getSociallogin() {
            return sociallogin;
        }

        public void setSociallogin(String sociallogin) {
            this.sociallogin = sociallogin;
        }

        public String getBindlogin() {
            return bindlogin;
        }

        public void setBindlogin(String bindlogin) {
            this.bindlogin = bindlogin;
        }

        public String getBindquick() {
            return bindquick;
        }

        public void setBindquick(String bindquick) {
            this.bindquick = bindquick;
        }

        public String getBindregist() {
            return bindregist;
        }

        public void setBindregist(String bindregist) {
            this.bindregist = bindregist;
        }

        public String getLoginout() {
            return loginout;
        }

        public void setLoginout(String loginout) {
            this.loginout = loginout;
        }

        public String getGetmember() {
            return getmember;
        }

        public void setGetmember(String getmember) {
            this.getmember = getmember;
        }

        public String getBindemail() {
            return bindemail;
        }

        public void setBindemail(String bindemail) {
            this.bindemail = bindemail;
        }

        public String getBindmobile() {
            return bindmobile;
        }

        public void setBindmobile(String bindmobile) {
            this.bindmobile = bindmobile;
        }

        public String getBindsms() {
            return bindsms;
        }

        public void setBindsms(String bindsms) {
            this.bindsms = bindsms;
        }

        public String getEditbasic() {
            return editbasic;
        }

        public void setEditbasic(String editbasic) {
            this.editbasic = editbasic;
        }

        public String getEditpw() {
            return editpw;
        }

        public void setEditpw(String editpw) {
            this.editpw = editpw;
        }

        public String getEditthumb() {
            return editthumb;
        }

        public void setEditthumb(String editthumb) {
            this.editthumb = editthumb;
        }

        public String getDatalist() {
            return datalist;
        }

        public void setDatalist(String datalist) {
            this.datalist = datalist;
        }

        public String getMylist() {
            return mylist;
        }

        public void setMylist(String mylist) {
            this.mylist = mylist;
        }

        public String getSetting() {
            return setting;
        }

        public void setSetting(String setting) {
            this.setting = setting;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getGrouplist() {
            return grouplist;
        }

        public void setGrouplist(String grouplist) {
            this.grouplist = grouplist;
        }

        public String getList() {
            return list;
        }

        public void setList(String list) {
            this.list = list;
        }

        @Override
        public String toString() {
            // Lists only common through list plus menu, in that order; fields such as account,
            // broke, brand, weather or transcode do not appear, so a logged entity can look empty
            // while those hold values.
            return "CommonEntity [common=" + common + ", post=" + post + ", captcha=" + captcha + ", resendsms="
                    + resendsms + ", regist=" + regist + ", quicklogin=" + quicklogin + ", cloudlogin=" + cloudlogin
                    + ", resetpw=" + resetpw + ", validsms=" + validsms + ", newpw=" + newpw + ", sociallogin="
                    + sociallogin + ", bindlogin=" + bindlogin + ", bindquick=" + bindquick + ", bindregist="
                    + bindregist + ", loginout=" + loginout + ", getmember=" + getmember + ", bindemail=" + bindemail
                    + ", bindmobile=" + bindmobile + ", bindsms=" + bindsms + ", editbasic=" + editbasic + ", editpw="
                    + editpw + ", editthumb=" + editthumb + ", datalist=" + datalist + ", mylist=" + mylist
                    + ", setting=" + setting + ", content=" + content
                    + ", grouplist=" + grouplist + ", list=" + list + ", menu=" + menu + "]";
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getPublish() {
            return publish;
        }

        public void setPublish(String publish) {
            this.publish = publish;
        }

        public String getBlacklist() {
            return blacklist;
        }

        public void setBlacklist(String blacklist) {
            this.blacklist = blacklist;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getRelated() {
            return related;
        }

        public void setRelated(String related) {
            this.related = related;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public String getDigg() {
            return digg;
        }

        public void setDigg(String digg) {
            this.digg = digg;
        }

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public String getContentlist() {
            return contentlist;
        }

        public void setContentlist(String contentlist) {
            this.contentlist = contentlist;
        }

        /**
         * Declared after toString; field position does not affect Java or its serialization, which
         * matches fields by name.
         */
        private String platform; //自媒体号、文章与赞、分享

        private String government; //政务栏目、大厅新闻与互动

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getGovernment() {
            return government;
        }

        public void setGovernment(String government) {
            this.government = government;
        }
    

        /**
         * Like the other fields declared after toString, these start null and do not appear in
         * toString.
         */
        private String gallery; //图集详情与点赞

        private String audio; //音频详情

        private String live; //直播详情、内容、评论、点赞与分享

        private String media; //资讯栏目与栏目新闻

        private String tvlive; //电视广播频道与节目单

        private String special; //专题详情

        public String getGallery() {
            return gallery;
        }

        public void setGallery(String gallery) {
            this.gallery = gallery;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public String getLive() {
            return live;
        }

        public void setLive(String live) {
            this.live = live;
        }

        public String getMedia() {
            return media;
        }

        public void setMedia(String media) {
            this.media = media;
        }

        public String getTvlive() {
            return tvlive;
        }

        public void setTvlive(String tvlive) {
            this.tvlive = tvlive;
        }

        public String getSpecial() {
            return special;
        }

        public void setSpecial(String special) {
            this.special = special;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getWeathercity() {
            return weathercity;
        }

        public void setWeathercity(String weathercity) {
            this.weathercity = weathercity;
        }

        /**
         * Returns whatever text was stored; this class does not parse or validate it.
         */
        public String getTranscode() {
            return transcode;
        }

        public void setTranscode(String transcode) {
            this.transcode = transcode;
        }
    }
}
