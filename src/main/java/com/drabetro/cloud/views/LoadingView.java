/*
 * Covers a page with one of three states, stacked and centred: a spinner while loading, or an
 * image with a message when failed or empty. The view starts hidden, and loadSuccess hides it
 * again. Two flags are kept. loading is set by startLoading or setIsLoading and cleared by any
 * outcome. failed is set only by loadFailed and is the only condition under which a tap reaches
 * the listener. stopLoading, showLoadFailed and showNoContent simply call the matching state
 * method.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.fszx.R;

/**
 * The loading, failed and empty states of a page, covering it while shown. A tap on the failed
 * state goes to the FailedClickListener.
 */
public class LoadingView extends LinearLayout implements View.OnClickListener {

    public interface FailedClickListener {
        void onFailedClick();
    }

    private ProgressBar progressBar;
    private ImageView stateImage;
    private TextView stateText;
    private boolean loading;
    private boolean failed;
    private FailedClickListener failedClickListener;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable makes the overlay take the touches itself while shown, so they do not
        // reach the page beneath.
        setClickable(true);
        progressBar = new ProgressBar(context);
        stateImage = new ImageView(context);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setTextColor(getResources().getColor(R.color.color_999999));
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(stateImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        // Stays hidden until one of the state methods is called.
        setVisibility(GONE);
    }

    public void setFailedClickListener(FailedClickListener listener) {
        failedClickListener = listener;
    }

    /** True while a request runs: from startLoading or setIsLoading(true) until its outcome. */
    public boolean isLoading() {
        return loading;
    }

    public void setIsLoading(boolean isLoading) {
        // Only changes the flag; what is shown stays as it is.
        loading = isLoading;
    }

    public void startLoading() {
        // show clears loading, so the flag must be set after it.
        show(true, 0, R.string.loading);
        loading = true;
    }

    public void loadSuccess() {
        loading = false;
        failed = false;
        setVisibility(GONE);
    }

    public void loadFailed() {
        show(false, R.drawable.loading_cup, R.string.load_fail);
        // Set after show for the same reason; loadNoData never sets it, so a tap on the empty
        // state does nothing.
        failed = true;
    }

    public void loadNoData() {
        show(false, R.drawable.comment_nodata, R.string.load_fail_null);
    }

    public void stopLoading() {
        loadSuccess();
    }

    public void showLoadFailed() {
        loadFailed();
    }

    public void showNoContent() {
        loadNoData();
    }

    private void show(boolean progress, int imageRes, int textRes) {
        // Every state starts with both flags cleared; methods that need a flag set it after this
        // call.
        loading = false;
        failed = false;
        setVisibility(VISIBLE);
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        stateImage.setVisibility(progress ? GONE : VISIBLE);
        // While the spinner shows, the image is hidden and keeps whatever resource it had last.
        if (!progress) {
            stateImage.setImageResource(imageRes);
        }
        stateText.setText(textRes);
    }

    @Override
    public void onClick(View v) {
        if (failed && failedClickListener != null) {
            // Cleared before the callback, so further taps do nothing until loadFailed is called
            // again.
            failed = false;
            failedClickListener.onFailedClick();
        }
    }
}
