package com.quavotia.epark.activity;

import android.webkit.WebView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.ralnoza.utils.LPPrefsUtil;

/**
 * A news page: the title from the extra "title", the body from the html the list screen stored in
 * the prefs key web_info before starting this one.
 */
public class NewsActivity extends BaseActivity {

    private WebView moWvContent;

    @Override
    public void initTitle() {
        super.initTitle();
        setTitleText(getIntent().getStringExtra("title"));
    }

    @Override
    public void initView() {
        moWvContent = (WebView) get(R.id.act_news_web);
    }

    @Override
    public void setDataToView() {
        super.setDataToView();
        moWvContent.loadDataWithBaseURL(null, LPPrefsUtil.getInstance().getString("web_info"), "text/html", "utf-8", null);
    }

    @Override
    public int getContentView() {
        return R.layout.act_news;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }
}
