/*
 * One picker area with its name and sort letter. PinyinComparator reads getSortLetters and getName
 * to order the areas; the annotations map the fields to stored columns.
 */
package com.drabetro.cloud.activities.listview;

import com.cmstopcloud.librarys.b.a;
import com.cmstopcloud.librarys.b.f;
import com.cmstopcloud.librarys.b.g;

/**
 * An area of the local picker with the letter it sorts under (table citylist).
 */
@g(a = "citylist")
public class SectionItem {

    @a
    @f(a = false)
    private int cityid;
    @a
    private String sortLetters;
    @a
    private String name;
    @a
    private int menuid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * Setter for sortLetters, which getSortLetters reads back.
     */
    public void setSortLetter(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setMenuId(int menuid) {
        this.menuid = menuid;
    }
}
