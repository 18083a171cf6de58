/*
 * Reuses the nickname editor's whole flow, changing only the title, hint and starting value, and
 * using "address" both as the server field and as the result extra.
 */
package com.drabetro.cloud.activities;

import com.drabetro.fszx.R;

/**
 * 修改地址：saves the address on the server and returns it as extra "address".
 */
public class EditAddressActivity extends EditNickNameActivity {

    @Override
    protected int titleRes() {
        return R.string.edit_address;
    }

    @Override
    protected int hintRes() {
        return R.string.input_address;
    }

    @Override
    protected String currentValue() {
        return accountEntity.getAddress();
    }

    @Override
    protected String field() {
        return "address";
    }

    @Override
    protected String extraName() {
        return "address";
    }
}
