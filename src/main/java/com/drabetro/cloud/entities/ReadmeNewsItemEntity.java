/*
 * Describes one section of a page: its type, name, status, link, menu and content ids, its items,
 * and whether more items follow. Every value is kept exactly as set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class ReadmeNewsItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** "circle" rows scroll sideways; the others are a titled grid. */
    private String type;
    private String part_name;
    /**
     * status is text, so any test is a string comparison, and it is null when unset.
     */
    private String status;
    /**
     * link, menu_id and content_id are independent, so a section can carry any of them or none;
     * nothing here chooses between them.
     */
    private String link;
    private String menu_id;
    private String content_id;
    private List<NewItem> lists;
    /**
     * Kept per section, so one section can report more items while another does not; false when
     * unset.
     */
    private boolean nextpage;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
