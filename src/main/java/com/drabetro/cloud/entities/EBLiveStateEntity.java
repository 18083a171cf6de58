/*
 * Carries one int liveStatus next to three constants 1, 2 and 3; the constructor stores any int
 * without checking it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class EBLiveStateEntity implements Serializable{
	private static final long serialVersionUID = 1L;

	public static final int LIVE_PAUSE = 1;
    
    public static final int LIVE_PLAY = 2;
    
    public static final int DIGG_ADD = 3;
    
    public int liveStatus;
    
    
    public EBLiveStateEntity(int liveStatus)
    {
        this.liveStatus = liveStatus;
    }
}
