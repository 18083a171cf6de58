/*
 * Reuses PlatformAskBarActivity's paged list and "mine" filter, but limits them to the account
 * given by accountid, shows that account in the list header and adds an ask button. The base
 * class's load calls bindAccount after each successful page; that call fills the header and
 * decides whether the ask button shows. Asking needs a login, and a successful afterLogin event of
 * the ask type opens the editor.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.PlatformAskBarEntity;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.fszx.R;

/**
 * An account's questions (extra accountid) with the account above them; a member asks it a
 * question from here.
 */
public class PlatformQaHomeActivity extends PlatformAskBarActivity {

    private View askText;

    @Override
    protected void initView() {
        super.initView();
        // Set after super.initView but before afterViewInit makes the first load(1), so even the
        // first request is limited to this account.
        accountId = getIntent().getStringExtra("accountid");
        // Stays empty until bindAccount puts the account name into the title.
        titleText.setText("");
        findView(R.id.qa_list_header).setVisibility(View.VISIBLE);
        askText = findView(R.id.qa_list_ask);
        askText.setOnClickListener(this);
    }

    @Override
    protected LoginType mineLoginType() {
        // A login type different from the base class's, so the ask bar's login events and this
        // screen's are kept apart.
        return LoginType.PLATFORMHOMEMYQA;
    }

    @Override
    protected void bindAccount(PlatformAskBarEntity entity) {
        PlatformDetailEntity account = entity.getAccount();
        if (account == null) {
            return;
        }
        titleText.setText(getString(R.string.platform_qa_of, account.getAccountName()));
        ((TextView) findView(R.id.platform_name)).setText(account.getAccountName());
        ((TextView) findView(R.id.platform_desc)).setText(account.getDesc());
        AppImageUtils.setNewsItemImage(this, account.getAvatar(), (ImageView) findView(R.id.platform_img),
                ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
        // The ask button shows only when the account's IsFaq is "1"; any other value, or null,
        // hides it.
        askText.setVisibility("1".equals(account.getIsFaq()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qa_list_ask) {
            if (ActivityUtils.loginOrAsk(this, LoginType.PLATFORMHOMEPUTQA)) {
                ask();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void afterLogin(LoginAccountEntity loginAccountEntity) {
        // A successful ask login opens the editor; every other event goes to the base class, which
        // may turn on the "mine" filter.
        if (loginAccountEntity.isSuccess && loginAccountEntity.loginType == LoginType.PLATFORMHOMEPUTQA) {
            ask();
        } else {
            super.afterLogin(loginAccountEntity);
        }
    }

    private void ask() {
        Intent intent = new Intent(this, PlatformQaEditActivity.class);
        intent.putExtra("type", "ASK");
        intent.putExtra("accountid", accountId);
        // An empty parentid marks a new question rather than a follow-up.
        intent.putExtra("parentid", "");
        startActivity(intent);
        AnimationUtil.setAcitiityAnimation(this, 0);
    }
}
