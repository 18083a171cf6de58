/*
 * Shows a small popup with a reply button for one comment. The constructor reads once whether the
 * user may comment and builds the popup. showAt stores the chosen comment and places the popup
 * above the given y. Pressing reply then opens the reply screen for that comment with the
 * constructor's topic id, or shows a toast when commenting is not allowed.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;

public class CommentOperationPopup implements View.OnClickListener {

    private Activity activity;
    private PopupWindow popup;
    private Button replyButton;
    private long topicId;
    /**
     * Set by showAt; onClick reads its id and the author's nickname, so showAt must run before
     * reply is pressed.
     */
    private Comment comment;
    /**
     * Read once in the constructor, so a later change in permission is not seen by this popup.
     */
    private boolean canComment;

    public CommentOperationPopup(Activity activity, long topicId, CyanSdk cyanSdk) {
        this.activity = activity;
        this.topicId = topicId;
        canComment = ActivityUtils.isCanComment(activity);
        initPopup();
    }

    private void initPopup() {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.ppw_comment_operation, null);
        replyButton = (Button) rootView.findViewById(R.id.pop_comment_operation_reply);
        replyButton.setOnClickListener(this);

        // The fixed height is what showAt subtracts from y to lift the popup above the touch
        // point.
        popup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, (int) activity.getResources().getDimension(R.dimen.DIMEN_100PX));
        // A background drawable is set so that outside touches, enabled next, can dismiss the
        // popup on older Android versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_comment_operation_reply:
                if (canComment) {
                    popup.dismiss();
                    Intent intent = new Intent(activity, ReplyCommentActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("reply_id", comment.comment_id);
                    intent.putExtra("reply_nick", comment.passport.nickname);
                    // Request code 500 lets the host activity recognise the reply result in
                    // onActivityResult.
                    activity.startActivityForResult(intent, 500);
                }else{
                    ToastUtils.show(activity, activity.getString(R.string.notcomment));
                }
                break;
            default:
                break;
        }
    }

    public void showAt(View view, int y, Comment comment) {
        this.comment = comment;
        // When the popup is already showing, only the stored comment changes and the popup stays
        // where it is.
        if (popup != null && !popup.isShowing()) {
            popup.update();
            // Example: with y at 800 and a popup height of 100, the popup's top edge sits at 700,
            // centered horizontally.
            popup.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y - popup.getHeight());
        }
    }

    public void hidePopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isPopupShowing() {
        return popup != null ? popup.isShowing() : false;
    }

}
