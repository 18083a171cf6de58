/*
 * Carries one page of questions and a next-page flag, with account left null unless set, so
 * readers of the all-accounts page must not assume it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of questions (all accounts', or one account's with the account).
 */
public class PlatformAskBarEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private PlatformDetailEntity account;
    private ArrayList<PlatformQAEntity> list;
    /**
     * False by default, so an entity whose flag was never set reads as the last page.
     */
    private boolean nextpage;

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }

    public ArrayList<PlatformQAEntity> getList() {
        return list;
    }

    public void setList(ArrayList<PlatformQAEntity> list) {
        this.list = list;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
