/*
 * Records the read state of one content item as a contentid paired with an int readed value, plus
 * a readid that no constructor sets.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.b.a;
import com.cmstopcloud.librarys.b.f;
import com.cmstopcloud.librarys.b.g;

@g(a = "newsReadedTable")
public class NewReadedItem extends BaseResultEntity {

    private static final long serialVersionUID = 1L;

    @a
    @f(a = false)
    private int readid;

    @a
    private String contentid;

    @a
    private int readed;

    public NewReadedItem() {
        super();
    }

    public NewReadedItem(String contentid, int Readed) {
        super();
        this.contentid = contentid;
        this.readed = Readed;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }


    public int getReadid() {
        return readid;
    }

    public void setReadid(int readid) {
        this.readid = readid;
    }

    /**
     * Returns whatever int was last stored, unchanged; despite the is-prefix, callers get an int
     * and must compare it to the values that writers store.
     */
    public int isReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }
}
