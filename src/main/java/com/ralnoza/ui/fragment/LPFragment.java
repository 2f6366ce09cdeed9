/*
 * Fragment counterpart of the base activity. onCreateView inflates the shared frame into
 * mContentView, adds the title, content and optional mask layouts, and applies the getTitleBarType
 * visibility rules, running subclass hooks in a fixed order inside one try block. The built view
 * is kept and returned again on later onCreateView calls. The host activity captured in onCreate
 * supplies the inflater for title and content, and the back button finishes that activity. Unlike
 * the activity, this class registers nothing with an app manager.
 */
package com.ralnoza.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavotia.epark.R;
import com.ralnoza.log.LPLogger;
import com.ralnoza.ui.LPUiViewer;
import com.ralnoza.utils.LPToastUtil;

/**
 * 基础类
 */

abstract public class LPFragment extends Fragment implements LPUiViewer, View.OnClickListener {

    public static final String TAG = "LPActivity";
    //遮罩层视图
    protected View maskView;

    /**
     * Root of the inflated frame; get searches only inside it, so lookups work only after
     * onCreateView has set it.
     */
    protected View mContentView;

    /**
     * Host activity captured in onCreate before super.onCreate; it is used to inflate the title
     * and content and is finished by the back button.
     */
    protected Activity mActivity;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_TXT = 1;
    public static final int FLAG_TXT_BACK = 2;
    public static final int FLAG_BACK = 3;
    public static final int FLAG_ALL_TXT = 4;
    public static final int FLAG_ALL_IMG = 5;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The frame is built only on the first call on this instance; later calls return the same
        // view instead of inflating again.
        if (mContentView == null) {
            try {
                // Assigned before the other steps, because each of them reaches its views through
                // get.
                mContentView = inflater.inflate(R.layout.lp_base_layout, null);
                addTitleView();
                initTitle();
                addContentView();
                addMaskView();
                setTitleView();
                initView();
                setDataToView();
                setListener();
                init(savedInstanceState);
            } catch (Exception e) {
                LPLogger.e(TAG, e);
                LPToastUtil.show(R.string.view_error);
            }
        } else {
            // 复用已创建的视图，先从旧父容器中移除
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            // A view can have only one parent, and adding it to a new container while it is still
            // attached would throw IllegalStateException.
            if (parent != null) parent.removeView(mContentView);
        }
        return mContentView;
    }

    private void addTitleView() {
        ViewGroup root = get(R.id.lpActRoot);
        if (getTitleView() > 0) {
            // A title layout id of zero or less means no title bar; otherwise the title view goes
            // in as the first child of lpActRoot.
            View view = LayoutInflater.from(mActivity).inflate(getTitleView(), root, false);
            if (view != null) {
                root.addView(view, 0);
            }
        }
    }

    private void setTitleView() {
        // Only lpActTitle is null-checked, so the title layout must hold the back, next text, next
        // image and title text views for flags 1 to 5; an unknown flag changes nothing.
        if (getTitleView() > 0) {
            int flag = getTitleBarType();
            View title = get(R.id.lpActTitle);
            switch (flag) {
                case FLAG_NONE:
                    if (title != null) {
                        title.setVisibility(View.GONE);
                    }
                    break;
                // INVISIBLE keeps the back button's space, while GONE removes the next text
                // entirely; this text-only mode sets no listeners.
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
        // Only sets the text; unlike the activity version it does not make lpNextText visible, so
        // the text shows only under FLAG_ALL_TXT or when the layout shows it by default.
        if (textView != null) {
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

    private void addContentView() {
        ViewGroup viewContent = get(R.id.lpActContent);
        // Uses lpActContent only for layout params, then adds the view as its first child; an
        // invalid getContentView id throws and is caught in onCreateView.
        View view = LayoutInflater.from(mActivity).inflate(getContentView(), viewContent, false);
        if (view != null) {
            viewContent.addView(view, 0);
        }
    }

    private void addMaskView() {
        // The mask stub is inflated only when hasMaskView is true, with the getMaskView layout set
        // just before; otherwise maskView stays null.
        if (hasMaskView()) {
            ViewStub viewStub = get(R.id.lpActMask);
            setMaskView(viewStub);
            maskView = viewStub.inflate();
        }
    }

    /**
     * 是否需要设置遮罩层视图
     */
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

    @Override
    public <T extends View> T get(int viewId) {
        // Unchecked cast to the caller's target type; this throws NullPointerException if called
        // before mContentView exists, and returns null for ids absent from the frame.
        return (T) mContentView.findViewById(viewId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lpActBack) {
            if (!onPageBack()) {
                // Back closes the whole host activity, not only this fragment, unless onPageBack
                // returns true; the result of onPageNext is ignored.
                mActivity.finish();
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

}
