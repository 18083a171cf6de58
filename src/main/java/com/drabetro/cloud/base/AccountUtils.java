/*
 * Saves the logged-in account as a JSON string under the "account_info" key through XmlUtils, and
 * reads it back to derive login state and member ID. Each read parses the stored string again. Any
 * parse or storage exception is printed and swallowed, so callers see null, false or an empty ID
 * instead of an error.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.entities.AccountEntity;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

public class AccountUtils {
    public static boolean isLogin(Context context) {
        boolean login = false;
        AccountEntity accountEntity = getAccountEntity(context);
        if (accountEntity != null) {
            // Login depends only on a non-empty member ID, so a stored account with an empty ID
            // counts as logged out.
            login = !StringUtils.isEmpty(accountEntity.getMemberid());
        }
        return login;
    }

    public static String getMemberId(Context context) {
        // Returns an empty string, never null, when there is no account or the member ID is empty.
        String id = "";
        AccountEntity accountEntity = getAccountEntity(context);
        if (accountEntity != null) {
            if (!StringUtils.isEmpty(accountEntity.getMemberid())) {
                id = accountEntity.getMemberid();
            }
        }
        return id;
    }

    public static AccountEntity getAccountEntity(Context context) {
        AccountEntity accountEntity = null;
        try {
            accountEntity = FastJsonTools.createJsonBean(XmlUtils.getInstance(context).getKeyStringValue("account_info", ""), AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountEntity;
    }

    public static void setAccountEntity(Context context, AccountEntity accountEntity) {
        try {
            XmlUtils.getInstance(context).saveKey("account_info", FastJsonTools.createJsonString(accountEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
