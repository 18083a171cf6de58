/*
 * Shared base for the app's pages. onCreateView inflates the layout into rootView, then runs
 * initData, initView and afterViewInit in that order each time the view is created, so a page
 * whose view is rebuilt repeats all three. The remaining hooks do nothing here. Hosts call them to
 * tell a page about tab switches, reloads, Back and their own pause and resume, and a page
 * overrides only the ones it needs.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's pages: inflates getLayoutId(), then initData, initView and afterViewInit.
 * A home screen drives its pages through the tab, back and reload calls.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity currentActivity;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private View rootView;

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void afterViewInit();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken again in onCreateView, so currentActivity is the activity the page is attached to
        // when its view is built.
        currentActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initData(savedInstanceState);
        // rootView is assigned before initView, so findView(int) works there. Called before
        // onCreateView, findView(int) would throw on the null rootView.
        initView(rootView);
        afterViewInit();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    public void cancleApiRequest(Context context, RequestHandle handle) {
        if (handle != null && !handle.isFinished()) {
            handle.cancel(true);
        }
    }

    public void showToast(int resId) {
        // getString needs the page to be attached to an activity. A detached page throws
        // IllegalStateException here.
        ToastUtils.show(currentActivity, getString(resId));
    }

    public void showToast(String msg) {
        ToastUtils.show(currentActivity, msg);
    }

    @Override
    public void onClick(View v) {
    }

    /** Hears when a web page in this page changes its history (LinkFragment, or pages holding one). */
    protected com.drabetro.cloud.fragments.LinkFragment.ChangeViewListener changeViewByLink;

    public void setChangeViewByLink(com.drabetro.cloud.fragments.LinkFragment.ChangeViewListener listener) {
        changeViewByLink = listener;
    }

    // ---- page hooks driven by the hosts (home screens, NewsContainers, FindNewsContainersActivity) ----

    /** The home screen's second navigation row (the channel tabs) sits at the top. */
    public boolean secondNavIsTop;

    /** Height of the channel tab row set by the home screen; -1 leaves the layout's own. */
    public int topTitleHeight = -1;

    /** Hears the page shown inside this page (e.g. a channel tab): its position and the count. */
    public interface OnPageChangedListener {
        void onPageChanged(int position, int count);
    }

    /**
     * Set by the host. The base never calls it, so only a page that shows inner pages reports
     * through it.
     */
    public OnPageChangedListener lister;

    /** The menu this page shows, given before it is added. */
    public void bindData(com.drabetro.cloud.entities.MenuEntity menu) {
    }

    /** Set when the page is hosted alone (FindNewsContainersActivity) rather than by a home screen. */
    public void resetIsComeOnFind(boolean isComeOn) {
    }

    /** Reloads the web page this page shows, if any. */
    public void reloadWebView() {
    }

    /** Loads the page's data again (e.g. its tab was selected again). */
    public void reloadData() {
    }

    /** The home screen leaves this page (another tab or menu is shown). */
    public void onTabPauseFragment() {
    }

    /** The home screen shows this page. */
    public void onTabResumeFragment() {
    }

    /** Back inside the page (e.g. web history); called when isNeedBack() is true. */
    public void goBack() {
    }

    /** Set while a page shown inside this one takes Back (see isNeedBack()). */
    protected boolean isNeedBack;

    /** Whether Back is handled by the page (goBack) rather than by its host. */
    public boolean isNeedBack() {
        // A page that takes Back overrides this together with goBack. The base itself never takes
        // Back.
        return false;
    }

    /** The host activity is paused while this page is shown. */
    public void onFragmentPause() {
    }

    /** The host activity is resumed while this page is shown. */
    public void onFragmentResume() {
    }
}
