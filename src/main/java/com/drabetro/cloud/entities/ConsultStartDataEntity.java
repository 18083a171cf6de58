/*
 * Holds comment and voting settings as plain values: four int fields, a String force_id and a
 * boolean is_force. Each has a getter and setter that store without checks. The ints start at 0,
 * force_id at null and is_force at false until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 系统公共参数 统一变种类
 */
public class ConsultStartDataEntity implements Serializable{
    private static final long serialVersionUID = 1L;


    /**
     * 免登陆评论倒计时时长
     */
    private int comment_time;

    /**
     * 评论窗口样式
     */
    private int style;

    /**
     * 评论内容浮动窗口
     */
    private int is_float;
    /**
     * 评论等级
     */
    private int level;

    /**
     * 强制参加投票id
     */
    private String force_id;

    /**
     * 是否强制参加投票
     */
    private boolean is_force;

    public int getComment_time() {
        return comment_time;
    }

    public void setComment_time(int comment_time) {
        this.comment_time = comment_time;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Exposes is_float under the accessor name Float1, so bean-based tools see a property float1,
     * while anything mapping by field name sees is_float.
     */
    public int getFloat1() {
        return is_float;
    }

    public void setFloat1(int float1) {
        is_float = float1;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getForce_id() {
        return force_id;
    }

    public void setForce_id(String force_id) {
        this.force_id = force_id;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }
}
