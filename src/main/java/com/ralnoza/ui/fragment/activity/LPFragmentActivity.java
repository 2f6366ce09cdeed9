/*
 * Builds every screen from the shared lp_base_layout. onCreate registers a weak reference to the
 * activity with LPAppManager, inserts the title and content layouts and optionally inflates a mask
 * stub. It then sets up the title bar from getTitleBarType and calls the subclass hooks initView,
 * setDataToView, setListener and init, in that order. An exception anywhere in that sequence is
 * logged and shown as a view_error toast, and the remaining steps are skipped. Title-bar clicks
 * reach onPageBack and onPageNext through onClick, and onDestroy hands the same weak reference to
 * LPAppManager.finishActivity.
 */
package com.ralnoza.ui.fragment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavotia.epark.R;
import com.ralnoza.log.LPLogger;
import com.ralnoza.ui.LPUiViewer;
import com.ralnoza.utils.LPAppManager;
import com.ralnoza.utils.LPToastUtil;

import java.lang.ref.WeakReference;

public abstract class LPFragmentActivity extends FragmentActivity implements LPUiViewer, View.OnClickListener {
    public static final String TAG = LPFragmentActivity.class.getSimpleName();
    /**
     * These are title-bar modes read by setTitleView. NONE hides the bar, TXT shows only the
     * title, TXT_BACK adds back, BACK shows back without the title, ALL_TXT adds right-side text,
     * and ALL_IMG adds a right-side image.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_TXT = 1;
    public static final int FLAG_TXT_BACK = 2;
    public static final int FLAG_BACK = 3;
    public static final int FLAG_ALL_TXT = 4;//返回,右侧文字
    public static final int FLAG_ALL_IMG = 5;     //返回,右侧图片


    /**
     * Stays null unless hasMaskView returns true, because only then does addMaskView inflate it.
     */
    protected View maskView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.lp_base_layout);
            // The same WeakReference object is later given to finishActivity, so registration and
            // removal use one reference.
            context = new WeakReference<Activity>(this);
            LPAppManager.getAppManager().addActivity(context);
            addTitleView();
            initTitle();
            // Title and content must be inflated before setTitleView and initView, because both
            // look views up with get().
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
    }

    private void addMaskView() {
        if (hasMaskView()) {
            // The stub's layout must be set before inflate(), which replaces the stub and returns
            // the inflated root.
            ViewStub viewStub = get(R.id.lpActMask);
            setMaskView(viewStub);
            maskView = viewStub.inflate();
        }
    }

    private void setMaskView(ViewStub viewStub) {
        viewStub.setLayoutResource(getMaskView());
    }

    private void addContentView() {
        ViewGroup content = get(R.id.lpActContent);
        // Inflated with the container's layout params but not attached, then added at index 0,
        // ahead of any existing children.
        View view = LayoutInflater.from(this).inflate(getContentView(), content, false);
        if (view != null) {
            content.addView(view, 0);
        }
    }

    private void addTitleView() {
        ViewGroup title = get(R.id.lpActRoot);
        // A title layout id of 0 or less adds no title, and setTitleView returns early on the same
        // check.
        if (getTitleView() > 0) {
            View view = LayoutInflater.from(this).inflate(getTitleView(), title, false);
            if (view != null) {
                title.addView(view, 0);
            }
        }
    }

    @Override
    public int getMaskView() {
        return 0;
    }

    protected boolean hasMaskView() {
        return false;
    }

    private void setTitleView() {
        if (getTitleView() <= 0) {
            return;
        }
        int flag = getTitleBarType();
        // Only lpActTitle is null-checked. For every mode except NONE, the title layout must
        // contain lpActBack, lpNextText, lpActNext and lpTitleText, or get() returns null and the
        // call throws.
        View title = get(R.id.lpActTitle);
        switch (flag) {
            case FLAG_NONE:
                if (title != null) {
                    title.setVisibility(View.GONE);
                }
                break;
            // INVISIBLE keeps a view's space in the layout, while GONE removes it. In TXT mode,
            // for example, back and the next image stay invisible and the next text is removed.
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
            // This is the only mode that wires the next image's listener. ALL_TXT wires the next
            // text instead.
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
        }
    }

    public void setTitleText(String txt) {
        TextView textView = get(R.id.lpTitleText);
        if (textView != null) {
            textView.setText(txt);
        }
    }

    public void setTitleText(int txtId) {
        TextView textView = get(R.id.lpTitleText);
        if (textView != null) {
            textView.setText(txtId);
        }
    }


    public void setBackImagResource(int imagId) {
        ImageView imageView = get(R.id.lpActBack);
        // A positive id sets the image, while 0 or a negative id goes to the else branch.
        if (imageView != null && imagId > 0) {
            imageView.setImageResource(imagId);
        } else if (imageView != null) {
            imageView.setImageResource(-1);
        }
    }

    public void setNextText(int txtId) {
        TextView textView = get(R.id.lpNextText);
        if (textView != null) {
            textView.setText(txtId);
        }
    }

    public void setNextImagResource(int imagId) {
        ImageView imageView = get(R.id.lpActNext);
        // A non-positive id leaves the current image unchanged.
        if (imageView != null && imagId > 0) {
            imageView.setImageResource(imagId);
        }
    }

    public abstract void initTitle();

    public abstract int getTitleBarType();

    @Override
    public <T extends View> T get(int id) {
        // The cast is unchecked. A missing id returns null, and a wrong target type fails with
        // ClassCastException where the caller assigns the result.
        return (T) findViewById(id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lpActBack) {
            // Returning true from onPageBack keeps the activity open, while false finishes it.
            if (!onPageBack()) {
                finish();
            }
        } else if (v.getId() == R.id.lpNextText) {
            // The result of onPageNext is ignored in both next branches.
            onPageNext();
        } else if (v.getId() == R.id.lpActNext) {
            onPageNext();
        }

    }

    protected abstract boolean onPageBack();

    protected abstract boolean onPageNext();

    /**
     * Assigned in onCreate and read in onDestroy.
     */
    private WeakReference<Activity> context;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LPAppManager.getAppManager().finishActivity(context);
    }

}
