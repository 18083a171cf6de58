/*
 * Lists invite code entries fetched for the user id in pages, with prompts for users without a
 * login or a phone number. onCreate reads the "stata" login argument and picks mode 4 for no
 * login, 3 for a login with an empty phone number and 2 otherwise, which also sends the first page
 * request; getLayoutId and initView then pick the layout and bind views by mode. Replies arrive in
 * onSuccess, which appends rows, recolors them and decides whether more pages remain, and onScroll
 * sends the next request when the list is scrolled to its end. A count of 0, or a failure with no
 * rows yet, shows the no-invite prompt instead of the list.
 */
package com.drabetro.cloud.invite;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.InviteCodeEntity;
import com.drabetro.cloud.entities.InviteCodeEntity.CodeItem;
import com.drabetro.cloud.views.PinnedHeaderExpandableListView;
import com.drabetro.cloud.views.StickyLayout;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteRecordFragment extends BaseFragment implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener,
        AccountCallbacks.InviteCodeListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener, StickyLayout.OnGiveUpTouchEventListener {
    private ApiManager inviteManager;
    private XmlUtils xmlUtils;
    private InviteActivity inviteActivity;
    private com.loopj.android.http.RequestHandle request;
    private TextView loginButton;
    private TextView imageView;
    private TextView textView;
    private TextView sumText;
    private Drawable notLoginDrawable;
    /**
     * 4 not logged in, 3 logged in with an empty phone number, 2 logged in with one; only mode 2
     * builds the list.
     */
    private int mode;
    /**
     * Shared with the adapter; pages are appended here and shown after notifyDataSetChanged.
     */
    private List<CodeItem> codeItems;
    private InviteCodeAdapter adapter;
    private String userId;
    private boolean loggedIn;
    private PinnedHeaderExpandableListView listView;
    private StickyLayout stickyLayout;
    /**
     * Whether onScroll may request another page; onScroll clears it when sending, and each reply
     * sets it again.
     */
    boolean hasMore;
	private int count = 0;
    /**
     * Page number of the next request, starting at 1 and raised in onSuccess when more codes
     * remain.
     */
    private int page = 1;
    /**
     * Not the request size, which is always sent as "15", but the number of codes the pages so far
     * can hold, raised by 15 per page.
     */
    int pageSize = 15;

    /**
     * mode is set here because getLayoutId and initView read it when the view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteManager = ApiManager.getInstance();
        xmlUtils = XmlUtils.getInstance(currentActivity);
        loggedIn = getArguments().getBoolean("stata", false);
        initMode();
    }

    private void initMode() {
        if (loggedIn) {
            if (StringUtils.isEmpty(getArguments().getString("phoneNumber"))) {
                mode = 3;
            } else {
                userId = getArguments().getString("userID");
                // The first page is requested from onCreate; onSuccess and onFailure then use the
                // list, count text and prompt views that initView builds for mode 2.
                request = inviteManager.getInviteCodes(getActivity(), userId, "" + page, "15", this);
                mode = 2;
            }
        } else {
            mode = 4;
        }
    }

    /**
     * Mode 4 opens login and finishes the host activity; modes 2 and 3 switch the pager to index
     * 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_login:
                if (mode == 4) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    AppManager.getAppManager().finishActivity(inviteActivity);
                    return;
                }
                if (mode != 2 && mode != 3) {
                    return;
                }
                inviteActivity.getViewPager().setCurrentItem(1);
                break;
            default:
                break;
        }
    }

	@Override
	protected int getLayoutId() {
        // Modes 3 and 4 share the prompt layout; only mode 2 uses the list layout.
        if (mode == 4) {
            return R.layout.invite_input;
        } else if (mode == 2) {
            return R.layout.invite_record;
        } else {
            return R.layout.invite_input;
        }
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
        inviteManager = ApiManager.getInstance();
        xmlUtils = XmlUtils.getInstance(currentActivity);
        AccountEntity inviteEntity = null;
        try {
            inviteEntity = FastJsonTools.createJsonBean(xmlUtils
                            .getKeyStringValue("account_info", ""),
                    AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An answer that came after the screen was left would find the fragment detached.
        if (request != null && !request.isFinished()) {
            request.cancel(true);
        }
    }

	@Override
	protected void initView(View view) {
        InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard open on this view's window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        inviteActivity = (InviteActivity) getActivity();

        stickyLayout = (StickyLayout)findView(R.id.sticky_layout);
        if (mode == 2) {
            listView = (PinnedHeaderExpandableListView) findView(R.id.listView_code);
            sumText = (TextView) findView(R.id.ivite_text_sum);
            listView.setOnHeaderUpdateListener(this);
            codeItems = new ArrayList<CodeItem>();
            adapter = new InviteCodeAdapter(getActivity(), codeItems);
            listView.setAdapter(adapter);
            // Group 0 is expanded at once, so its child rows show without a tap.
            listView.expandGroup(0);
            listView.setOnGroupClickListener(this, false);
            stickyLayout.setOnGiveUpTouchEventListener(this);
            listView.setOnScrollListener(this);

            // The list layout also holds the prompt views, bound here so onSuccess and onFailure
            // can show them when there are no codes.
            imageView = (TextView) findView(R.id.invite_image);
            textView = (TextView) findView(R.id.invite_text);
            textView.setText(R.string.no_invite);
            loginButton = (TextView) findView(R.id.invite_login);
            loginButton.setText(R.string.gobackinvite);
            loginButton.setOnClickListener(this);
        } else if (mode == 4) {
            notLoginDrawable = view.getResources().getDrawable(R.drawable.invite_not_login);
            imageView = (TextView) findView(R.id.invite_image);
            imageView.setBackgroundDrawable(notLoginDrawable);
            textView = (TextView) findView(R.id.invite_text);
            textView.setText(R.string.no_invite_login);
            loginButton = (TextView) findView(R.id.invite_login);
            loginButton.setText(R.string.gobacklogin);
            loginButton.setOnClickListener(this);
        } else if (mode == 3) {
            notLoginDrawable = view.getResources().getDrawable(R.drawable.invite_no);
            imageView = (TextView) findView(R.id.invite_image);
            imageView.setBackgroundDrawable(notLoginDrawable);
            textView = (TextView) findView(R.id.invite_text);
            textView.setText(R.string.no_invite);
            loginButton = (TextView) findView(R.id.invite_login);
            loginButton.setText(R.string.gobackinvite);
            loginButton.setOnClickListener(this);
        }
	}

	@Override
	protected void afterViewInit() {
	}

    @Override
    public void onFailure(String errorSr) {
    	System.out.println("请求不成");
        // The page is still to come, so scrolling asks for it again.
        hasMore = true;
        // Codes already shown stay; the empty prompt is for a list that has none.
        if (codeItems.isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            stickyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(InviteCodeEntity entity) {

        String listtotal = entity.getListtotal();
        System.out.println("总数是:"+listtotal);
            // count is shown as the total and compared with pageSize to decide paging.
            count = entity.getCount();
            // Each page size is 15. Example: with count 20 and pageSize 15, 20 - 15 = 5, which is
            // greater than 0, so page becomes 2 and pageSize 30. At count 20 with pageSize 30,
            // -10 is not, so loading stops once pageSize covers count.
            if (count - pageSize > 0) {
                            page++;
                            pageSize += 15;
                            hasMore = true;
            } else {
                hasMore = false;
            }

            if (count > 0) {
                sumText.setText("" + count);
                // Every row is recolored after appending, not just the new ones, so stripes follow
                // absolute index. Example: a second page fills indexes 15 to 19; 16 is even and
                // gets invite_list_s, 17 gets invite_list_d.
                codeItems.addAll(entity.getList());
                for (int i = 0; i < codeItems.size(); i++) {
                    if (i%2 == 0) {
                        codeItems.get(i).setBgcolorD(getResources().getColor(R.color.invite_list_s));
                    } else {
                        codeItems.get(i).setBgcolorD(getResources().getColor(R.color.invite_list_d));
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // A count of 0 hides the list and shows the no-invite prompt.
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.VISIBLE);
                stickyLayout.setVisibility(View.GONE);
            }
    }

    @Override
    public View getHeaderView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A new header view is inflated on each call and stretched to full width.
        View itemView1 = inflater.inflate(R.layout.invite_list_item_head, null);
        itemView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return itemView1;
    }



    /**
     * Left empty, so the pinned header keeps the same content for every group.
     */
    @Override
    public void updateHeader(View headerView, int firstVisibleGroupPos) {

    }



    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false lets the list handle the click itself, so groups still expand and
        // collapse.
        return false;
    }

    /**
     * True only when the first item is at position 0 and its top is not above the list's top edge;
     * the answer goes to StickyLayout through the listener set in initView. Example: a first child
     * top of -3 gives false.
     */
    @Override
    public boolean isAtTop(MotionEvent event) {
        boolean flag = false;
        boolean b = listView.getFirstVisiblePosition() == 0;
        if (b) {
            final View item = listView.getChildAt(0);
            if (item != null && item.getTop() >= 0) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // With every row on screen firstVisibleItem stays 0, so scrolling sends no further page.
        if (firstVisibleItem != 0) {
            // Loads more only when the last row's bottom exactly meets the list's bottom edge and
            // the list is not at its first item. hasMore is cleared while a request is in flight,
            // so repeated scroll events send the page once; its answer sets it again.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                View lastVisibleItemView = listView.getChildAt(listView.getChildCount() - 1);
                if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == listView.getHeight()) {
                    if (hasMore) {
                        hasMore = false;
                        // page was already raised by the reply that set hasMore, so this asks for
                        // the next page with the fixed size 15.
                        request = inviteManager.getInviteCodes(getActivity(), userId, "" + page, "15", this);
                    }

                }
            }
        }
    }
}
