/*
 * Shows two lists side by side: account types from requestPlatformTypes on the left, and on the
 * right the accounts from requestPlatforms, filled either for the highlighted type or for a
 * keyword search. The first type is selected as soon as the types arrive. A search clears the type
 * highlight, and picking a type again leaves search mode. Subscribe taps on a row arrive as
 * EBPlatformEntity events on EventBus, with the row's flag already flipped; the matching server
 * call is then made, and undo restores the flag if it fails. Tapping a row opens
 * PublicPlatformDetailActivity for that account.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.adapters.PlatformMoreAdapter;
import com.drabetro.cloud.adapters.PlatformTypeAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBPlatformEntity;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.entities.PlatformListEntity;
import com.drabetro.cloud.entities.PlatformTypeListEntity;
import com.drabetro.fszx.R;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * More accounts: the account types beside the accounts of the chosen type, or the accounts a
 * keyword finds; each row (un)subscribes its account.
 */
public class PlatformMoreActivity extends BaseActivity {

    private PlatformTypeAdapter typeAdapter;
    private PlatformMoreAdapter accountAdapter;
    private EditText searchInput;
    private TextView emptyText;
    /**
     * Holds only the latest account-list request; the type request and the subscription requests
     * are not kept.
     */
    private RequestHandle request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_more;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // EventBus calls onSubscribeChanged for every posted EBPlatformEntity until onDestroy
        // unregisters this screen.
        EventBus.getDefault().register(this, "onSubscribeChanged", EBPlatformEntity.class);
    }

    @Override
    protected void initView() {
        TextView back = findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_48);
        back.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.platform_more);
        searchInput = findView(R.id.platform_search_input);
        findView(R.id.platform_search_btn).setOnClickListener(this);
        emptyText = findView(R.id.platform_more_empty);
        ListView typeList = findView(R.id.platform_type_list);
        typeAdapter = new PlatformTypeAdapter(this, new ArrayList<PlatformTypeListEntity.PlatformTypeEntity>());
        typeList.setAdapter(typeAdapter);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectType(position);
            }
        });
        ListView accountList = findView(R.id.platform_more_list);
        accountAdapter = new PlatformMoreAdapter(this, new ArrayList<PlatformDetailEntity>());
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PlatformMoreActivity.this, PublicPlatformDetailActivity.class);
                intent.putExtra("accountid", accountAdapter.getItem(position).getAccountId());
                startActivity(intent);
                AnimationUtil.setAcitiityAnimation(PlatformMoreActivity.this, 0);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        ApiManager.getInstance().requestPlatformTypes(this, new AccountCallbacks.PlatformTypeListCallback() {
            @Override
            public void onFailure(String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(PlatformTypeListEntity entity) {
                // A null or empty type list leaves both lists empty, and no account request is
                // made.
                if (entity != null && entity.getList() != null && !entity.getList().isEmpty()) {
                    typeAdapter.addItems(entity.getList());
                    selectType(0);
                }
            }
        });
    }

    private void selectType(int position) {
        typeAdapter.setHighlightPosition(position);
        accountAdapter.setSearching(false);
        // Type id and keyword are never sent together: a type sends an empty keyword, and a search
        // sends an empty type id.
        loadAccounts(typeAdapter.getItem(position).getTypeid(), "");
    }

    private void loadAccounts(String typeId, String keyword) {
        cancleApiRequest(this, request);
        // Always page 1 with 50 rows, and nothing loads more, so a type with more accounts shows
        // only its first 50.
        request = ApiManager.getInstance().requestPlatforms(this, AccountUtils.getMemberId(this), typeId, keyword, 1, 50,
                new AccountCallbacks.PlatformSearchCallback() {
                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(PlatformListEntity entity) {
                        // Rows are cleared on every success, even with a null entity, in which
                        // case the empty text then shows.
                        accountAdapter.clearItems();
                        if (entity != null) {
                            accountAdapter.addItems(entity.getList());
                        }
                        emptyText.setVisibility(accountAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        } else if (v.getId() == R.id.platform_search_btn) {
            String keyword = searchInput.getText().toString().trim();
            // The keyword is trimmed first, so input made only of spaces counts as empty and sends
            // no request.
            if (keyword.length() == 0) {
                showToast(R.string.platform_search_empty);
                return;
            }
            // -1 removes the type highlight, so no type looks selected while the rows come from a
            // search.
            typeAdapter.setHighlightPosition(-1);
            accountAdapter.setSearching(true);
            loadAccounts("", keyword);
        }
    }

    /** A row was tapped: its subscribed flag is flipped already; the server follows suit, else it flips back. */
    public void onSubscribeChanged(EBPlatformEntity event) {
        // event.position indexes the account list as it is at this moment; a position with no
        // account makes the event do nothing.
        final PlatformDetailEntity account = accountAdapter.getItem(event.position);
        if (account == null) {
            return;
        }
        accountAdapter.notifyDataSetChanged();
        // Only the action "sunbscribe" subscribes; any other action unsubscribes.
        final boolean subscribe = "sunbscribe".equals(event.action);
        String memberId = AccountUtils.getMemberId(this);
        if (subscribe) {
            ApiManager.getInstance().attentionPlatform(this, memberId, account.getAccountId(), new AccountCallbacks.AttentionCallback() {
                @Override
                public void onFailure(String message) {
                    // The callback holds the account object itself, so undo changes that entity
                    // even if a later load has replaced the rows.
                    undo(account, subscribe, message);
                }

                @Override
                public void onSuccess(PlatformCommon result) {
                    showToast(R.string.attention_success);
                }
            });
        } else {
            ApiManager.getInstance().cancelAttentionPlatform(this, memberId, account.getAccountId(), new AccountCallbacks.CancelAttentionCallback() {
                @Override
                public void onFailure(String message) {
                    undo(account, subscribe, message);
                }

                @Override
                public void onSuccess(PlatformCommon result) {
                    showToast(R.string.attention_cancel_success);
                }
            });
        }
    }

    private void undo(PlatformDetailEntity account, boolean subscribed, String message) {
        // Restores the flag the tap changed: a failed subscribe sets "0", and a failed unsubscribe
        // sets "1".
        account.setIssubscribed(subscribed ? "0" : "1");
        accountAdapter.notifyDataSetChanged();
        showToast(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancleApiRequest(this, request);
    }
}
