/*
 * Base Activity that builds each screen from one shared frame layout. onCreate sets that layout,
 * inserts the subclass title and content layouts, and optionally inflates a mask stub. It then
 * shows or hides the title bar widgets according to getTitleBarType, with every step and subclass
 * hook running in a fixed order inside one try block. A weak reference to the activity goes to
 * LPAppManager on create and again on destroy, and title bar clicks are routed to onPageBack and
 * onPageNext.
 */
package com.ralnoza.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.log.LPLogger;
import com.ralnoza.ui.LPUiViewer;
import com.ralnoza.utils.LPAppManager;
import com.ralnoza.utils.LPToastUtil;

import java.lang.ref.WeakReference;

/**
 * 基础类
 */

abstract public class LPActivity extends Activity implements LPUiViewer, View.OnClickListener {

    public static final String TAG = LPActivity.class.getSimpleName();
    //遮罩层视图
    protected View maskView;

    /**
     * Built once in onCreate; the same reference object is passed to LPAppManager both when
     * registering and in onDestroy.
     */
    private WeakReference<Activity> context;

    /**
     * Title bar modes returned by getTitleBarType; for example FLAG_TXT_BACK (2) shows the title
     * text and a clickable back button, and FLAG_ALL_IMG (5) adds the next image button.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_TXT = 1;
    public static final int FLAG_TXT_BACK = 2;
    public static final int FLAG_BACK = 3;
    public static final int FLAG_ALL_TXT = 4;
    public static final int FLAG_ALL_IMG = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception in any step, subclass hooks included, skips the remaining steps and is
        // logged and shown as a toast; the activity is not finished and keeps a partly built
        // screen.
        try {
            // Must come first, because every later step finds its containers through get, which
            // searches this layout.
            setContentView(R.layout.lp_base_layout);
            context = new WeakReference<Activity>(this);
            LPAppManager.getAppManager().addActivity(context);
            // The title is added before initTitle so setTitleText can find lpTitleText, and the
            // content is added before initView so the subclass views already exist.
            addTitleView();
            initTitle();
            addContentView();
            addMaskView();
            // Runs after initTitle and overrides visibility set there: if setNextText in initTitle
            // made lpNextText visible, FLAG_TXT, FLAG_TXT_BACK, FLAG_BACK and FLAG_ALL_IMG set it
            // GONE again.
            setTitleView();
            initView();
            setDataToView();
            setListener();
            init(savedInstanceState);
        } catch (Exception e) {
            LPLogger.e(TAG, e);
            LPToastUtil.show(R.string.view_error);
        }

    }


    /**
     * Runs only when hasMaskView returns true, and getMaskView must then return a real layout id
     * because the stub is pointed at it just before inflation; otherwise maskView stays null.
     */
    private void addMaskView() {
        if (hasMaskView()) {
            ViewStub viewStub = get(R.id.lpActMask);
            setMaskView(viewStub);
            maskView = viewStub.inflate();
        }
    }

    protected boolean hasMaskView() {
        return false;
    }

    private void setMaskView(ViewStub viewStub) {
        viewStub.setLayoutResource(getMaskView());
    }

    @Override
    public int getMaskView() {
        return 0;
    }

    private void addContentView() {
        ViewGroup viewContent = get(R.id.lpActContent);
        // The container supplies layout params without attaching, and the view is then added as
        // its first child; an invalid getContentView id throws here and onCreate catches it.
        View view = LayoutInflater.from(this).inflate(getContentView(), viewContent, false);
        if (view != null) {
            viewContent.addView(view, 0);
        }
    }

    private void addTitleView() {
        ViewGroup root = get(R.id.lpActRoot);
        // A title layout id of zero or less skips the title bar; otherwise the title view becomes
        // the first child of lpActRoot.
        if (getTitleView() > 0) {
            View view = LayoutInflater.from(this).inflate(getTitleView(), root, false);
            if (view != null) {
                root.addView(view, 0);
            }
        }
    }

    private void setTitleView() {
        // Nothing changes without a title layout. Only lpActTitle is null-checked, so the title
        // layout must contain the back, next text, next image and title text views for flags 1 to
        // 5, and an unknown flag keeps the layout's own visibilities.
        if (getTitleView() > 0) {
            int flag = getTitleBarType();
            View title = get(R.id.lpActTitle);
            switch (flag) {
                case FLAG_NONE:
                    if (title != null) {
                        title.setVisibility(View.GONE);
                    }
                    break;
                // INVISIBLE hides the back button but keeps its space, unlike GONE; this text-only
                // mode registers no click listener.
                case FLAG_TXT:
                    if (title != null) {
                        title.setVisibility(View.VISIBLE);
                    }
                    get(R.id.lpActBack).setVisibility(View.INVISIBLE);
                    get(R.id.lpNextText).setVisibility(View.GONE);
                    get(R.id.lpActNext).setVisibility(View.INVISIBLE);
                    get(R.id.lpTitleText).setVisibility(View.VISIBLE);
                    break;
                case FLAG_TXT_BACK:
                    if (title != null) {
                        title.setVisibility(View.VISIBLE);
                    }
                    get(R.id.lpActBack).setVisibility(View.VISIBLE);
                    get(R.id.lpNextText).setVisibility(View.GONE);
                    get(R.id.lpActNext).setVisibility(View.INVISIBLE);
                    get(R.id.lpTitleText).setVisibility(View.VISIBLE);
                    get(R.id.lpActBack).setOnClickListener(this);
                    break;
                case FLAG_BACK:
                    if (title != null) {
                        title.setVisibility(View.VISIBLE);
                    }
                    get(R.id.lpActBack).setVisibility(View.VISIBLE);
                    get(R.id.lpNextText).setVisibility(View.GONE);
                    get(R.id.lpActNext).setVisibility(View.INVISIBLE);
                    get(R.id.lpTitleText).setVisibility(View.INVISIBLE);
                    get(R.id.lpActBack).setOnClickListener(this);
                    break;
                case FLAG_ALL_TXT:
                    if (title != null) {
                        title.setVisibility(View.VISIBLE);
                    }
                    get(R.id.lpActBack).setVisibility(View.VISIBLE);
                    get(R.id.lpNextText).setVisibility(View.VISIBLE);
                    get(R.id.lpActNext).setVisibility(View.INVISIBLE);
                    get(R.id.lpTitleText).setVisibility(View.VISIBLE);
                    get(R.id.lpActBack).setOnClickListener(this);
                    get(R.id.lpNextText).setOnClickListener(this);
                    break;
                case FLAG_ALL_IMG:
                    if (title != null) {
                        title.setVisibility(View.VISIBLE);
                    }
                    get(R.id.lpActBack).setVisibility(View.VISIBLE);
                    get(R.id.lpNextText).setVisibility(View.GONE);
                    get(R.id.lpActNext).setVisibility(View.VISIBLE);
                    get(R.id.lpTitleText).setVisibility(View.VISIBLE);
                    get(R.id.lpActNext).setOnClickListener(this);
                    get(R.id.lpActBack).setOnClickListener(this);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 配置标题栏类型.
     */
    public abstract int getTitleBarType();

    /**
     * 配置标题文本.
     *
     * @return void
     */
    public void setTitleText(String title) {
        TextView textView = get(R.id.lpTitleText);
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * 配置标题文本.
     *
     * @return void
     */
    public void setTitleText(int title) {
        TextView textView = get(R.id.lpTitleText);
        if (textView != null) {
            textView.setText(title);
        }
    }


    /**
     * 配置后退按钮.
     *
     * @return void
     */
    public void setBackImagResource(int src) {
        ImageView imageView = get(R.id.lpActBack);
        // A positive src sets that drawable; zero or less passes -1 to setImageResource instead.
        if (imageView != null && src > 0) {
            imageView.setImageResource(src);
        } else if (imageView != null) {
            imageView.setImageResource(-1);
        }
    }

    /**
     * 配置下一步文本.
     *
     * @return void
     */
    public void setNextText(int txt) {
        TextView textView = get(R.id.lpNextText);
        if (textView != null) {
            // Also makes the text visible, but when this is called from initTitle the flag switch
            // in setTitleView can hide it again.
            textView.setVisibility(View.VISIBLE);
            textView.setText(txt);
        }
    }

    /**
     * 配置下一步按钮图片.
     *
     * @return void
     */
    public void setNextImagResource(int src) {
        ImageView imageView = get(R.id.lpActNext);
        if (imageView != null && src > 0) {
            imageView.setImageResource(src);
        }
    }

    @Override
    public <T extends View> T get(int viewId) {
        // Unchecked cast: T comes from the caller's target type, so a wrong type throws
        // ClassCastException in the caller, and an id not in the layout gives null.
        return (T) super.findViewById(viewId);
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity unless onPageBack returns true to mark the click handled;
        // both next buttons call onPageNext, and its result is ignored.
        if (v.getId() == R.id.lpActBack) {
            if (!onPageBack()) {
                finish();
            }
        } else if (v.getId() == R.id.lpNextText) {
            onPageNext();
        } else if (v.getId() == R.id.lpActNext) {
            onPageNext();
        }
    }


    /**
     * Back键pageUp，返回false时关闭页面
     */
    protected abstract boolean onPageBack();

    /**
     * 页面向下
     */
    protected abstract boolean onPageNext();

    /**
     * 初始化标题文本
     *
     * @return void
     */
    public abstract void initTitle();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LPAppManager.getAppManager().finishActivity(context);
    }
}
