/*
 * Carries an AudioPlayerType command plus playback numbers and flags in public fields. Each
 * constructor sets only what it takes; the rest keep Java defaults of 0 and false, and the no-arg
 * form leaves cmdType null.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

import java.io.Serializable;

/**
 * to ui
 */
public class EBAudioUIEntity implements Serializable
{
    private static final long serialVersionUID = 1L;

    public AudioPlayerType getCmdType()
    {
        return cmdType;
    }

    public void setCmdType(AudioPlayerType cmdType)
    {
        this.cmdType = cmdType;
    }

    public EBAudioUIEntity()
    {

    }

    public EBAudioUIEntity(AudioPlayerType cmd)
    {
        this.cmdType = cmd;
    }
    
    public EBAudioUIEntity(AudioPlayerType cmd,boolean isAlbum)
    {
        this.cmdType = cmd;
        this.isAlbum = isAlbum;
    }

    /**
     * percent goes into lastBufferPercent and isPrepareed into isPrepared; the order is duration,
     * percent, seekToPosition, then three flags, so swapped ints or booleans still compile.
     */
    public EBAudioUIEntity(AudioPlayerType cmd, int duration, int percent, int seekToPosition, boolean isPlaying, boolean isPrepareed, boolean isOver)
    {
        this.cmdType = cmd;
        this.duration = duration;
        this.lastBufferPercent = percent;
        this.seekToPosition = seekToPosition;
        this.isPlaying = isPlaying;
        this.isPrepared = isPrepareed;
        this.isOver = isOver;
    }

    
    /**
     * play mode
     * */
    public boolean isAlbum;
    
    /**
     * 播放控制枚举
     */
    public AudioPlayerType cmdType;

    public int duration;

    public int lastBufferPercent;

    public int seekToPosition;

    public boolean isPlaying;

    public boolean isPrepared;

    public boolean isOver;


}
