/*
 * Puts a small floating invite button with a ripple animation over an activity as an application
 * window anchored to the bottom-right corner, and opens InviteActivity when it is tapped, telling
 * it whether an account is stored. One shared instance holds the activity, window and view. attach
 * must come first: show and hide only post work once attach has created the main-thread handler.
 * All three do nothing unless setFloatEnabled(true) was called. dismiss removes the window, and a
 * later attach adds a new one.
 */
package com.drabetro.cloud.invite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.RippleLayout;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.lang.reflect.Field;

public class InviteManager implements View.OnClickListener,View.OnTouchListener{
    private int counter=0;
    private boolean floatEnabled = false;
    private Activity activity;
    private FrameLayout floatView;
    private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager;
    private int viewHeight;
    private int viewWidth;
    private int centerX;
    private int centerY;
    private final float ratio = 0.5F;
    private float rawX;
    private float rawY;
    private float touchX;
    private float touchY;
    private float downRawX;
    private float downRawY;
    private int savedHeight;
    private int savedWidth;
    private Handler handler;
    /**
     * Maximum movement in pixels on each axis between press and release for the gesture to still
     * count as a tap. A press at (100,500) released at (104,497) opens the invite screen; one
     * released at (107,500) does not.
     */
    private final float touchSlop = 6.0F;
    private int bottomMargin;
    private int offsetX = 20;
    private int rippleSize;
    private RippleLayout rippleLayout;
    private boolean firstTab = true;
    private boolean firstPage = true;

    private int screenWidth, screenHeight;

    /**
     * Both flags start true, so this reports true until the owner sets either one to false.
     */
    public boolean canShow() {
        return firstTab && firstPage;
    }

    public void setFloatEnabled(boolean isFloat) {
        floatEnabled = isFloat;
    }

    private static InviteManager instance;

    public static InviteManager getInstance() {
        if (instance == null) {
            instance = new InviteManager();
        }
        return instance;
    }


    /**
     * Needs activity and windowManager to be set already, which addFloatView does before calling
     * this.
     */
    private void initScreenSize() {
        screenWidth = windowManager.getDefaultDisplay().getWidth();

        screenHeight = windowManager.getDefaultDisplay().getHeight();
        int DIMEN_96PX = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_96PX);
        offsetX = activity.getResources().getDimensionPixelOffset(R.dimen.DIMEN_20PX);
        // bottomMargin leaves exactly DIMEN_96PX plus the navigation and status bar heights below
        // it. For example, with a screen height of 1920, DIMEN_96PX at 144, no navigation bar and
        // a 72 status bar, it is 1920 - 144 - 0 - 72 = 1704.
        bottomMargin = screenHeight - DIMEN_96PX - getNavigationBarHeight() - getStatusBarHeight();
        rippleSize = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_88PX);
        centerX = screenWidth / 2;
        centerY = (screenHeight -getStatusBarHeight() - getNavigationBarHeight() - activity.getResources()
                .getDimensionPixelSize(R.dimen.DIMEN_96PX) - activity.getResources()
                .getDimensionPixelSize(R.dimen.DIMEN_88PX)) / 2 + activity.getResources()
                .getDimensionPixelSize(R.dimen.DIMEN_88PX);
    }


    /**
     * The window is created on the main looper after this call returns. When the float is
     * disabled, this call stores nothing, so show and hide still have no handler to post to.
     */
    public void attach(Activity mActivity) {
        if (floatEnabled) {
            activity = mActivity;
            handler = new Handler(mActivity.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addFloatView();
                }
            });
        }
    }

    /**
     * Uses the same handler as attach, so a show issued right after attach runs after the view has
     * been added.
     */
    public void show() {
        if (floatEnabled) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showView();
                    }
                });
            }
        }
    }

    public void hide() {
        if (floatEnabled) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideView();
                    }
                });
            }
        }
    }

    private void addFloatView() {
        windowParams = new LayoutParams();
        windowManager = activity.getWindowManager();
        initScreenSize();
        windowParams.type = LayoutParams.TYPE_APPLICATION;
        windowParams.format = PixelFormat.TRANSLUCENT;
        // The window never takes key focus, so the activity underneath keeps receiving key input.
        windowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        windowParams.width = LayoutParams.WRAP_CONTENT;
        windowParams.height = LayoutParams.WRAP_CONTENT;
        floatView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.float_invite_layout, null);
        windowManager.addView(floatView, windowParams);
        // Measured with unspecified specs to get the view's natural size before any layout pass,
        // for the offset math below.
        floatView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        floatView.setOnTouchListener(this);

        rippleLayout = (RippleLayout) floatView.findViewById(R.id.invite_ripple_layout);

        // Posted so the animation starts once the ripple view is attached and laid out.
        rippleLayout.post(new Runnable() {
            @Override
            public void run() {
                rippleLayout.startRippleAnimation();
            }
        });
        viewHeight = floatView.getMeasuredHeight();
        viewWidth = floatView.getMeasuredWidth();
        savedHeight = viewHeight;
        savedWidth = viewWidth;
        // With BOTTOM gravity, y counts up from the bottom edge, and screenHeight - bottomMargin
        // equals DIMEN_96PX plus both bar heights. With that 216, a view height of 120 and an
        // offsetX of 30, y = 216 - 60 + 30 = 186.
        windowParams.y = screenHeight - bottomMargin - viewHeight / 2 + offsetX;
        // With RIGHT gravity, x is the gap from the right edge.
        windowParams.x = offsetX;
        windowManager.updateViewLayout(floatView, windowParams);
    }

    public void dismiss() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    private void hideView() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    private void showView() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    private void startInviteActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InviteActivity.class);
        if (isLoggedIn(context)) {
            intent.putExtra("stata",true);
        } else {
            intent.putExtra("stata",false);
        }
        context.startActivity(intent);
    }

    /**
     * Logged in means the stored account_info JSON parses to an AccountEntity with a non-empty
     * member id. An empty or unparsable value, or any exception while reading it, gives false.
     */
    private boolean isLoggedIn(Context context) {
        try {
            String infoString = XmlUtils.getInstance(context).getKeyStringValue
                    ("account_info", "");
            AccountEntity accountEntity = FastJsonTools.createJsonBean(infoString, AccountEntity.class);
            if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Takes the same action as a tap detected in onTouch.
        startInviteActivity(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only press and release matter. Both y values subtract the same status bar height, so the
        // shift cancels out in the tap distance check.
        rawX = event.getRawX();
        rawY = event.getRawY() - getStatusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(downRawX - rawX) <= touchSlop && Math.abs(downRawY - rawY) <= touchSlop) {
                    startInviteActivity(activity);
                }
                break;
            default:
                break;
        }
        // Returns false, so the event is not consumed and the view's own handling still runs.
        return false;
    }

    /**
     * Cached result; 0 means not yet read, so a failed lookup is tried again on the next call.
     */
    private int statusBarHeight = 0;

    // Reads the status bar height from the internal framework dimension via reflection
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    @SuppressLint("NewApi")
    public static boolean hasNoHardKeys(Context activity) {
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // True only when the device reports neither a permanent menu key nor a back key.
        return !hasMenuKey && !hasBackKey;
    }
    /**
     * Returns 0 when either hardware key is present; otherwise returns the framework
     * navigation_bar_height dimension. It is looked up again on every call.
     */
    public int getNavigationBarHeight() {
        int result = 0;
        if (hasNoHardKeys((Context) activity)) {
            Resources currentConfig = activity.getResources();
            int id = currentConfig.getIdentifier("navigation_bar_height", "dimen", "android");
            result = currentConfig.getDimensionPixelSize(id);
        }
        return result;
    }

    public void setFirstTab(boolean isFirstTab) {
        this.firstTab = isFirstTab;
    }

    public void setFirstPage(boolean isFirstPage) {
        this.firstPage = isFirstPage;
    }


}
