/*
 * Holds app-wide constants: request action names sent to the server, keys under which AppData and
 * AudioHelper store cached objects, status and message codes, default paging values and storage
 * paths. Most fields are compile-time constants. DEFAULT_URL_INDEX and the storage paths are
 * instead computed once when the class is initialised. RECOMMEND_SIZE, TJs and TJ_FIRST are
 * non-final statics that other code can reassign at runtime.
 */
package com.drabetro.cloud.base;

import android.os.Environment;

import com.cmstopcloud.librarys.utils.FileUtlis;

/**
 * 配置
 */
public class AppConfig {
    public static final boolean isDebug = true;
    public static final int OSTYPE = 1;
    /**
     * This is evaluated once at class initialisation, so every use within one process gets the
     * same timestamp suffix until the process restarts.
     */
    public static final String DEFAULT_URL_INDEX = "?cmstopid=" + System.currentTimeMillis();
    public static final String ACTION_INDEX = "wap";
    public static final String SYS_READ = "SYS_READ";// 阅读
    public static final String SYS_REGISTER = "SYS_REGISTER";// 注册
    public static final String SYS_SHARE = "SYS_SHARE";// 新闻-分享
    public static final String SYS_COMMENT = "SYS_COMMENT";// 新闻-评论
    public static final String SYS_COLLECT = "SYS_COLLECT";// 新闻-收藏
    public static final String SYS_LIKE = "SYS_LIKE";// 新闻-点赞
    public static final String SYS_LOGIN = "SYS_LOGIN";// 登录
    /**
     * 自定义签到
     */
    public static final String CUSTOM_QIANDAO = "CUSTOM_QIANDAO";
    /**
     * 自定義邀請
     */
    public static final String CUSTOM_YAOQING = "CUSTOM_YAOQING";
    /**
     * 积分商城
     */
    public static final int APPID_INTEGARLMALL = 10010;
    public static final int APPID_PRICE_DRAW = 10004;
    /**
     * 邀请码
     */
    public static final int APPID_INVITED = 10016;
    public static final String LAUNCH_AD_NAME = "launch_ad";
    public static final String ACTION_MENU = "menu";
    public static final String ACTION_CONTENT_LIST = "menudata";

    public static final String ACTION_CONTENT_SLIDE = "contentslide";
    public static final String ACTION_SEARCH_CONTENT_LIST = "search";
    public static final String ACTION_WEATHER = "weather";
    public static final String ACTION_CITY = "weathercity";
    // 模块内头条接口
    public static final String ACTION_IMPORTANTNEWS = "pushlog";
    public static final String ACTION_COUNT = "count";
    public static final String ACTION_APP = "app";
    /**
     * ACTION_APP_UPDATE and ACTION_APP hold the same string, so a switch or map keyed by these
     * values cannot tell them apart.
     */
    public static final String ACTION_APP_UPDATE = "app";
    public static final String ACTION_START = "start";
    /**
     * This field is package-private, unlike its neighbours, so only classes in
     * com.drabetro.cloud.base can read it.
     */
    static final String ACTION_PRAISE = "articlepraise";
    public static final String ACTION_ARTICLE_CONTENT = "article";
    public static final String ACTION_ARTICLE_ZAN = "digg";
    // 特殊专题
    public static final String ACTION_SPECIAL = "special";
    // 图集详情
    public static final String ACTION_GALLERY_DETAIL = "gallery";
    // 反馈接口
    public static final String ACTION_FEEDBACK = "feedback";
    //视频播放
    public static final String ACTION_VIDEO = "video";
    public static final String ACTION_LINK = "link";
    public static final String ACTION_LIVE = "live";
    //分页的第一页和pagesize的默认值
    public static final int DEF_PAGE = 1;
    public static final int DEF_PAGESIZE = 10;
    public static final String DATA_ERR = "获取数据有误";
    public static final String NET_ERR = "网络有误,请检查网络";
    /**
     * NET_ERR_SHOW and DATA_ERR_SHOW, 600 and 500, lie outside the 0 to 13 range the request and
     * progress codes use, so they do not clash with them.
     */
    public static final int NET_ERR_SHOW = 600;// 网路或者获取Json数据有错
    public static final int DATA_ERR_SHOW = 500;// 网路或者获取Json数据有错
    /**
     * The request codes (3, 5 to 13) and the progress codes (0 to 2) are all distinct, so one
     * handler switch can take them all; a new code needs a value not already used here.
     */
    public static final int REQUEST_START = 3;
    public static final int REQUEST_FINISH = 5;
    public static final int REQUEST_FAILURE = 6;
    public static final int REQUEST_OFFLINE = 7;
    public static final int REQUEST_START_ON_THREAD = 8;
    public static final int REQUEST_SUCCESS_ON_THREAD = 9;
    public static final int SHWO_PROGRESS = 0;
    public static final int HIDE_PROGRESS = 1;
    public static final int DISS_PROGRESS = 2;
    public static final String WEBMAPURL = "http://cloud.api.mediacloud.example/map/index/index";
    public static final int REQUEST_SUCCESS = 12;
    // 菜单地址
    public static final String MENU_DIR = "drabetroClould";
    public static final String DEFAULT_CITY_NAME = "北京市";
    public static final String DEFAULT_CITY_CODE = "CHBJ000000";
    //补位的二级菜单
    public static final String ADD_MENU_DIR = "/drabetroClould/";
    public static final String APPICON_HTTP_PATH = "appicon_http_path";// app
    // icon图标的URL地址
    public static final String THEME_HTTP_PATH = "theme_http_path"; // theme图片的URL地址
    public static final String THEME_BG_NAME = "theme_bg";// 主题名称
    public static final String AD_HTTP_PATH = "ad_http_path"; // 广告图片的URL地址
    public static final String LOGO_NAME = "logo";// 广告logo名称
    /**
     * Splash_Data, Update_App, Splash_Menu, Start_Apps_Data, Update_Sub, Update_SubHash,
     * Update_menuMap and Audio_Data are the keys AppData and AudioHelper pass to AppUtil's save
     * and load calls. Renaming one leaves data saved under the old key unreachable.
     */
    public static final String Splash_Data = "splashdata";// 数据
    public static final String Update_App = "updateapp";
    public static final String Splash_Menu = "splashmenu";
    public static final String Start_Apps_Data = "startappsdata";// 数据
    public static final String Image_Left = "leftback";
    public static final String Image_Right = "rightback";
    public static final String Image_Start = "startback";
    public static final String ACCOUNT_INFO = "account_info";

    public static final String BROKE_TEL = "BROKE_TEL";

    //推送名字
    public static final String PUSH_USER_TAG = "ilike_cartoon";
    // 推送黑名单
    public static final String PUSHNOTIFICATION = "pushnotification";

    /**
     * 1200000 ms is 20 × 60 × 1000.
     */
    public static final long REFRESH_HOUR = 1200000L;// 定义的20分钟

    public static final String CITYCODE = "citycode";
    public static final String CACHETIME = "cachetime";

    /** 推荐 数量 */
    public static int RECOMMEND_SIZE = 1;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
     */
    public static final long SYNC_HITS = 24 * 60 * 60 * 1000; // 同步点击数

    public static final String FIRST_CONSULT = "isfirstconsult"; // 问政第一次进入
    public static final String TEXTSIZE = "textSize";
    /** 分隔符 */
    public static final String CONTENT_PREFIX = "#";
    // --------------------------------------缓存地址---------------------------------------------------
    public static final String OLD_SD_CARD = Environment.getExternalStorageDirectory().getPath() + "/cartoon/"; // SD卡地址
    /**
     * The path is read from Environment once at class initialisation, so a later storage change in
     * the same process is not picked up. It ends with a slash, so a file name can be appended
     * directly.
     */
    public static final String SD_CARD = Environment.getExternalStorageDirectory().getPath() + "/manhuaren/"; // SD卡地址
    /**
     * Built from FileUtlis values at class initialisation; AUDIO_FLODER_PATH is built the same way
     * with the audio folder name.
     */
    public static final String IMAGE_FLODER_PATH = FileUtlis.sd_card + "/comcmstopfszx/" + FileUtlis.localFildPathImage;
    public static final String Audio_Data = "audiodata";
    public static final String Update_Sub = "appsub";
    public static final String Update_SubHash = "subHash";//二级主地址
    public static final String Update_menuMap = "menuMap";//二级子地址
    public static final String AUDIO_FLODER_PATH = FileUtlis.sd_card + "/comcmstopfszx/" + FileUtlis.localFildPathAudio;
    public static final String CONSULT_SEARCH_HISTORY = "CONSULT_SEARCH_HISTORY";
    /**
     * NO_NETWORK and STATEFAIL are negative, so they cannot collide with the non-negative request
     * codes above.
     */
    public static final int NO_NETWORK = -5;
    public static final int STATEFAIL = -1;
    public static final int REQUEST_SUCCESS_NODATA = 13;
    public static final int REQUEST_FAILURE_0002 = 10;
    public static final int REQUEST_FAILURE_0028 = 11;
    public static final int SPECIAL_MICROGRAPH_MODE = 1;
    public static final int SPECIAL_TIME_MODE = 2;
    /**
     * 读取状态列表
     */
    public static final String README_ENTITY = "readme_entity";
    public static final String README_READID_LIST = "readme_readid_list";
    public static final String ISLOADIMAGE = "isloadimage";
    public static final int WEATHER_MENUID = -100;
    public static final String FirstInApp = "first_in_app";
    public static final String FirstRequestPerm = "first_request_perm";
    /**
     * TJs is a non-final array, so both the reference and its elements can be replaced at runtime.
     */
    public static String[] TJs = {"like", "share", "comment"};
    public static String TJ_FIRST = "tj_first";
    public static final String IMAGE_DATA_EXTRA = "id";
    /** Intro slides ignore taps when set. */
    public static final boolean disableSlideClick = false;

}
