/*
 * Keeps one process-wide AppData that caches startup and menu data in memory and mirrors it to
 * local storage. It also holds in-memory registries of audio players and audio views keyed by URL.
 * Entity getters load from storage through AppUtil on first use and keep the result; setters
 * replace the field and write it back under the matching AppConfig key. The two menu maps are
 * instead reread from storage on every get and set, and each set rewrites the whole map.
 * cleanAllData drops three cached entities and all four audio registries, but leaves stored data
 * untouched.
 */
package com.drabetro.cloud.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;

import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.views.BrokeAudioView;
import com.drabetro.cloud.views.BrokeDetailAudioView;
import com.drabetro.cloud.views.ConsultAudioView;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class AppData {

    /**
     * Created lazily by getInstance and never replaced, so all callers share these fields.
     */
    private static AppData appData;
    private SplashMenuEntity splashMenuEntity;
    private IndicatorEntity subEntity;
    private SplashStartEntity splashStartEntity;
    private UpdateAppEntity updateAppEntity;
    private List<MenuEntity> startAppsEntity;
    /**
     * The four maps exist only in memory and are keyed by URL; putting a URL that is already
     * present replaces its earlier player or view.
     */
    private Map<String, MediaPlayer> mPlayerMap = new HashMap<String, MediaPlayer>();
    private Map<String, BrokeDetailAudioView> mBrokeDetailAudioViewMap = new HashMap<String, BrokeDetailAudioView>();
    private Map<String, ConsultAudioView> mConsultTwoDetailAudioViewMap = new HashMap<String, ConsultAudioView>();
    private Map<String, BrokeAudioView> mBrokeAudioViewMap = new HashMap<String, BrokeAudioView>();
    private HashMap<Integer, ArrayList<IndicatorEntity.Indicator>> indicatorMap;
    private HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>> menuHM;

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static AppData getInstance() {
        // Lazy初始化，第一次使用此单例对象时进行初始化
        if (appData == null) {
            appData = new AppData();
        }
        return appData;
    }

    private AppData() {
    }

    // 启动页二级缓存地址
    public SplashMenuEntity getSplashMenuEntity(Context context) {
        // If storage holds nothing, the field stays null and the next call tries the load again.
        // The cast expects a SplashMenuEntity under Splash_Menu; any other stored type throws
        // ClassCastException.
        if (splashMenuEntity == null) {
            splashMenuEntity = (SplashMenuEntity) AppUtil.loadDataFromLocate(context, AppConfig.Splash_Menu);
        }

        return splashMenuEntity;
    }

    /**
     * The field is set as well as saved, so the getter returns the new value from then on without
     * another load.
     */
    public void setSplashMenuEntity(SplashMenuEntity splashMenuEntity, Context context) {
        this.splashMenuEntity = splashMenuEntity;
        AppUtil.saveDataToLocate(context, AppConfig.Splash_Menu, splashMenuEntity);
    }

    // 启动页二级缓存地址
    public IndicatorEntity getSubEntity(Context context) {
        if (subEntity == null) {
            subEntity = (IndicatorEntity) AppUtil.loadDataFromLocate(context, AppConfig.Update_Sub);
        }

        return subEntity;
    }

    public void setSubEntity(IndicatorEntity subEntity, Context context) {
        this.subEntity = subEntity;
        AppUtil.saveDataToLocate(context, AppConfig.Update_Sub, subEntity);
    }

    // 启动页数据缓存地址
    public SplashStartEntity getSplashStartEntity(Context context) {
        if (splashStartEntity == null) {
            splashStartEntity = (SplashStartEntity) AppUtil.loadDataFromLocate(context, AppConfig.Splash_Data);
        }

        return splashStartEntity;
    }

    public void setSplashStartEntity(SplashStartEntity splashStartEntity, Context context) {
        this.splashStartEntity = splashStartEntity;
        AppUtil.saveDataToLocate(context, AppConfig.Splash_Data, splashStartEntity);
    }

    // 启动推荐App数据缓存地址
    public List<MenuEntity> getStartAppsEntity(Context context) {
        if (startAppsEntity == null) {
            // This cast is unchecked: element types are not verified here, so a wrong type shows
            // up only when an element is read.
            startAppsEntity = (List<MenuEntity>) AppUtil.loadDataFromLocate(context, AppConfig.Start_Apps_Data);
        }

        return startAppsEntity;
    }

    public void setStartAppsEntity(List<MenuEntity> startEntity, Context context) {
        this.startAppsEntity = startEntity;
        AppUtil.saveDataToLocate(context, AppConfig.Start_Apps_Data, startEntity);
    }

    // 更新APP数据缓存地址
    public UpdateAppEntity getUpdateAppEntity(Context context) {
        if (updateAppEntity == null) {
            updateAppEntity = (UpdateAppEntity) AppUtil.loadDataFromLocate(context, AppConfig.Update_App);
        }

        return updateAppEntity;
    }

    public void setUpdateAppEntity(UpdateAppEntity updateAppEntity, Context context) {
        this.updateAppEntity = updateAppEntity;
        AppUtil.saveDataToLocate(context, AppConfig.Update_App, updateAppEntity);
    }

    //全部清空缓存
    public void cleanAllData() {
        // Setting these to null does not erase storage, so the next getter call reloads the last
        // saved value. subEntity, startAppsEntity and the menu maps are not reset here.
        this.splashMenuEntity = null;
        this.splashStartEntity = null;
        this.updateAppEntity = null;
        clearPlayerMap();
        clearBrokeDetailAudioViewMap();
        clearBrokeAudioViewMap();
        clearConsultTwoDetailAudioViewMap();
    }

    public ArrayList<IndicatorEntity.Indicator> getMenus(Context context, int cid) {
        // Unlike the entity getters, this reloads from storage on every call and overwrites
        // indicatorMap, so the field matches storage after each call.
        indicatorMap = (HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>) AppUtil.loadDataFromLocate(context, AppConfig.Update_menuMap);
        // indicatorMap is null when nothing has been saved yet, so there are then no menus to
        // return.
        ArrayList<IndicatorEntity.Indicator> menus = indicatorMap == null ? null : indicatorMap.get(cid);
        return menus;
    }

    /**
     * 刷新菜单，设置缓存
     *
     * @param context
     * @param menus
     */
    public void setMenus(Context context, ArrayList<IndicatorEntity.Indicator> menus, int cid) {
        // The map is loaded, updated and saved whole, which keeps the menus stored for other cids.
        // Example: with {1: A} stored, setMenus(ctx, B, 2) saves {1: A, 2: B}, and a later call
        // for cid 2 replaces B. Passing null stores null for that cid.
        indicatorMap = (HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>) AppUtil.loadDataFromLocate(context, AppConfig.Update_menuMap);
        if (indicatorMap == null) {
            indicatorMap = new HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>();
        }
        indicatorMap.put(cid, menus);
        AppUtil.saveDataToLocate(context, AppConfig.Update_menuMap, indicatorMap);
    }

    /**
     * Loads the stored map of second-level menus and returns the entry for cid.
     */
    public HashMap<Integer, List<MenuChildEntity>> getMenusHashMap(Context context, int cid) {
        menuHM = (HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>) AppUtil.loadDataFromLocate(context, AppConfig.Update_SubHash);
        // As with getMenus, this returns null if nothing has been saved under Update_SubHash.
        HashMap<Integer, List<MenuChildEntity>> menus = menuHM == null ? null : menuHM.get(cid);
        return menus;
    }

    /**
     * 刷新二级菜单，设置缓存
     *
     * @param context
     * @param cid
     * @param menus
     */
    public void setMenusHashMap(Context context, int cid, HashMap<Integer, List<MenuChildEntity>> menus) {
        // Uses the same load, put and save of the whole map as setMenus, but under Update_SubHash.
        menuHM = (HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>) AppUtil.loadDataFromLocate(context, AppConfig.Update_SubHash);
        if (menuHM == null) {
            menuHM = new HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>();
        }
        menuHM.put(cid, menus);
        AppUtil.saveDataToLocate(context, AppConfig.Update_SubHash, menuHM);
    }


    public Map<String, MediaPlayer> getPlayerMap() {
        return mPlayerMap;
    }

    public Map<String, BrokeDetailAudioView> getBrokeDetailAudioViewMap() {
        return mBrokeDetailAudioViewMap;
    }

    public Map<String, BrokeAudioView> getBrokeAudioViewMap() {
        return mBrokeAudioViewMap;
    }

    public void addPlayerMap(String url, MediaPlayer mediaPlayer) {
        mPlayerMap.put(url, mediaPlayer);
    }

    public void addBrokeDetailAudioViewMap(String url, BrokeDetailAudioView brokeDetailAudioView) {
        mBrokeDetailAudioViewMap.put(url, brokeDetailAudioView);
    }

    public void addBrokeAudioViewMap(String url, BrokeAudioView brokeAudioView) {
        mBrokeAudioViewMap.put(url, brokeAudioView);
    }

    /**
     * Only removes the entries; the MediaPlayer objects themselves are left as they are.
     */
    public void clearPlayerMap() {
        mPlayerMap.clear();
    }

    public void clearBrokeDetailAudioViewMap() {
        mBrokeDetailAudioViewMap.clear();
    }

    public void clearBrokeAudioViewMap() {
        mBrokeAudioViewMap.clear();
    }

    public Map<String, ConsultAudioView> getConsultTwoDetailAudioViewMap() {
        return mConsultTwoDetailAudioViewMap;
    }

    /**
     * Does the same put as addConsultTwoDetailAudioViewMap, so either method registers a view in
     * the same map.
     */
    public void ConsultTwoDetailAudioView(String url, ConsultAudioView consultTwoDetailAudioview) {
        mConsultTwoDetailAudioViewMap.put(url, consultTwoDetailAudioview);
    }

    public void clearConsultTwoDetailAudioViewMap() {
        mConsultTwoDetailAudioViewMap.clear();
    }

    public void addConsultTwoDetailAudioViewMap(String url, ConsultAudioView view) {
        mConsultTwoDetailAudioViewMap.put(url, view);
    }
}
