package com.drabetro.cloud.entities;

import java.io.Serializable;

public class AlbumAVEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
