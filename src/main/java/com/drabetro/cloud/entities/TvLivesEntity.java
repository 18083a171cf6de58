package com.drabetro.cloud.entities;

import java.io.Serializable;

public class TvLivesEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class TvLiveItem implements Serializable {

        private static final long serialVersionUID = 1L;
    }
}
