/*
 * Wraps one audio source in one of three shapes: a path and title, a news detail with its item, or
 * a TV live item. Each shape is filled by its own constructor while the other fields stay null. It
 * extends BaseResultEntity, inheriting state, error, message and data.
 */
package com.drabetro.cloud.entities;

public class EBAudioItemEntity extends BaseResultEntity
{
    private static final long serialVersionUID = 1L;

    public EBAudioItemEntity(String strAudioPath, String strTitle)
    {
        this.strAudioPath = strAudioPath;
        this.strTitle = strTitle;
    }

    public EBAudioItemEntity(NewsDetailEntity param, NewsItemEntity newsItem)
    {
        detailEntity = param;
        newsItemEntity = newsItem;
    }

    public EBAudioItemEntity(TvLivesEntity.TvLiveItem tvItem)
    {
        tvLiveItem = tvItem;
    }


    public String strAudioPath;


    public String strTitle;

    public TvLivesEntity.TvLiveItem tvLiveItem;

    public NewsDetailEntity detailEntity;

    public NewsItemEntity newsItemEntity;

}
