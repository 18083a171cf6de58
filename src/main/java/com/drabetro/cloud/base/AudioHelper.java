/*
 * Tracks a playlist of news items and the index of the current one so that playback can move on to
 * the next matching item. setNewItemEntity must run before the other methods, since they read
 * newsItemEntity's list. startNextAblum advances curPos and then either posts the item to an open
 * DetailNewsAudioActivity through EventBus or fetches its details and posts a play-next event for
 * the audio service. reset cancels that fetch.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.entities.EBAudioConModeEntity;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AudioHelper {
    private static AudioHelper instance;
    private NewsItemEntity newsItemEntity;
    /**
     * -1 means there is no current item, so the next search starts at index 0.
     */
    private int curPos = -1;
    private com.loopj.android.http.RequestHandle audioClient;

    public static AudioHelper getInstance() {
        if (instance == null) {
            instance = new AudioHelper();
        }
        return instance;
    }


    /**
     * A null argument is replaced by an empty entity, so later calls to getLists have an entity to
     * call on.
     */
    public void setNewItemEntity(NewsItemEntity newsItemEntity) {
        curPos = -1;
        this.newsItemEntity = newsItemEntity == null ? new NewsItemEntity() : newsItemEntity;
    }

    /**
     * Takes the first item whose contentid and siteid both match; if none matches, curPos keeps
     * its earlier value.
     */
    public void setCurrentAudioIndex(NewItem mItem) {
        List<NewItem> items = newsItemEntity.getLists();
        if (items != null) {
            String id = mItem.getContentid();
            String siteid = mItem.getSiteid();
            for (int i = 0; i < items.size(); i++) {
                if (StringUtils.isEqual(id, items.get(i).getContentid())
                        && StringUtils.isEqual(siteid, items.get(i).getSiteid())) {
                    curPos = i;
                    break;
                }
            }
        }
    }

    /**
     * This does not change curPos. Example: with curPos 1 and appids [5, 5, 1, 5], index 2 fails
     * the check and the result is 3; with no later match the result is -1.
     */
    public int getNextAudioIndex() {
        List<NewItem> items = newsItemEntity.getLists();
        if (items != null) {
            for (int i = curPos + 1; i < items.size(); i++) {
                NewItem item = items.get(i);
                int appId = item.getAppid();
                if (appId == 5) {//如果是音频
                    return i;
                }
            }
        }
        return -1;
    }

    public void reset() {
        curPos = -1;
        if (audioClient != null) {
            audioClient.cancel(true);
            audioClient = null;
        }
    }

    /**
     * When no later item matches, curPos becomes -1, so the next call scans again from the start
     * of the list.
     */
    public void startNextAblum(Context context) {
        curPos = getNextAudioIndex();
        if (curPos != -1) {
            if (!ActivityUtils.isActivityRunning(context, DetailNewsAudioActivity.class.getName())) {//如果不在音频播放界面
                newsItemEntity.setPosition(curPos);
                requestNextAudio(context);
            } else {
                newsItemEntity.setPosition(curPos);
                NewItem content = newsItemEntity.getLists().get(curPos);
                EventBus.getDefault().post(
                        new EBAudioConModeEntity(newsItemEntity,
                                content));
            }
        }
    }

    /**
     * curPos must be a valid index here. The returned handle is kept in audioClient so that reset
     * can cancel the request.
     */
    public void requestNextAudio(final Context context) {
        NewItem content = newsItemEntity.getLists().get(curPos);
        audioClient = ApiManager.getInstance().requestNewsDetail(context, content.getContentid(),
                content.getSiteid(), new AccountCallbacks.NewsCallback() {
                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(context, "error");
                    }

                    @Override
                    public void onSuccess(NewsDetailEntity entity) {
                        // The position is read when the reply arrives, so it reflects any change
                        // made to it after the request was sent.
                        entity.setItemID(newsItemEntity.getPosition() + "");
                        EventBus.getDefault().post(
                                new EBAudioServiceEntity(
                                        AudioPlayerType.SERVICE_PLAY_NEXT,
                                        new EBAudioItemEntity(entity,
                                                newsItemEntity)));
                        // Saved under Audio_Data using the application context, which outlives the
                        // calling activity.
                        AppUtil.saveDataToLocate(context.getApplicationContext(), AppConfig.Audio_Data, entity);
                    }
                });
    }
}
