/*
 * Shows a service screen with an auto-playing image banner, a tab strip of news types and a paged
 * news list with pull-to-refresh and load-more. init asks for banner items and news types, and the
 * "get_service_news" reply fills the banner and tab titles, selects tab 0 and requests page 1 of
 * the list. onSuccessResponse routes each reply by its tag string: a list reply replaces mData on
 * page 1 and appends to it on later pages. The fields page, mData and tabTitles are shared by
 * every request and callback, and sendRequest reads navi, which initView assigns.
 */
package com.quavotia.epark.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.quavotia.epark.R;
import com.quavotia.epark.activity.NewsActivity;
import com.quavotia.epark.adapter.NewsAdapter;
import com.quavotia.epark.base.BaseFragment;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.NavigationTabStrip;
import com.ralnoza.log.LPLogger;
import com.ralnoza.net.NetUtils;
import com.ralnoza.support.refresh.XListView;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPAppUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.youth.banner.Banner;
import com.youth.banner.GlideCustomImageLoader;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type parameter T is only passed on to the NewsAdapter and is not used anywhere else here.
 */
public class ServiceFragment<T> extends BaseFragment implements XListView.IXListViewListener,NavigationTabStrip.OnTabStripSelectedIndexListener {
    private NewsAdapter<T> myAdapter;
    private XListView lpListView;
    private NavigationTabStrip navi;



    @Override
    public int getContentView() {
        return R.layout.act_server;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // This request carries page 1 and the current limit, and its reply starts its own list
        // request.
        HashMap<String, String> page1 = new HashMap<>();
        page1.put("page", String.valueOf(1));
        page1.put("limit", String.valueOf(limit));
        NetUtils.sendPostReQuest(page1, DUrl.GET_SERVICE_NEWS, "get_service_news", this, false);
        // The list for the tab selected now is requested at once as well, without waiting for the
        // banner reply.
        sendRequest(false);
    }

    @Override
    public void onSelect() {
        // Each time this fragment is selected and the device is online, page 1 of the current tab
        // is loaded again, replacing mData.
        if (checkNet()) {

            mData.clear();
            page = 1;
            sendRequest(false);
        }
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT;
    }

    @Override
    public int getTitleView() {
        return R.layout.base_title;
    }

    @Override
    public void onStartTabSelected(String title, int index) {

    }

    @Override
    public void onEndTabSelected(String title, int index) {
        // A new tab starts from an empty list and page 1, so rows from the previous news type are
        // not mixed with the new ones.
        mData.clear();
        myAdapter.setData(null);
        page = 1;
        sendRequest(false);
    }

    @Override
    public void initView() {
        setTitleText(R.string.lp_home_tab_service);
        final LayoutInflater vi = LayoutInflater.from(getActivity());
        View view = vi.inflate(R.layout.fg_service_header, null, false);
        navi = (NavigationTabStrip) view.findViewById(R.id.nts_center);
        lpListView = (XListView) get(R.id.lpListView);
        myAdapter = new NewsAdapter<>(mActivity);
        lpListView.addHeaderView(view);
        lpListView.setXListViewListener(this);
        lpListView.setAdapter(myAdapter);
        lpListView.setPullLoadEnable(true);

        lpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // the first two positions are the refresh header and the tab header
                if (position - 2 < 0 || position - 2 >= mData.size()) {
                    return;
                }
                // For example, a click at position 2 opens mData.get(0), the first news row.
                HashMap<String, Object> titleTo = new HashMap<String, Object>();
                // The item's html_context is saved under the preference key "web_info", and only
                // the title goes into the map passed to startActivity.
                LPPrefsUtil.getInstance().putString("web_info", mData.get(position - 2).get("html_context").toString());
                // The title is the current tab's name from the banner response; until that has
                // filled tabTitles, it is this screen's own title.
                titleTo.put("title", tabTitles == null ? getString(R.string.lp_home_tab_service) : tabTitles[navi.getTabIndex()]);
                LPActivityUtil.startActivity(mActivity, NewsActivity.class, titleTo);
            }
        });

        banner = (Banner)get(R.id.fg_service_banner);
        images = new ArrayList<>();
        titles = new ArrayList<>();
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideCustomImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Tablet);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        navi.setOnTabStripSelectedIndexListener(this);
    }

    /**
     * This is 1-based. onLoadMore increments it, while refresh, tab change, onSelect and the
     * banner reply set it back to 1.
     */
    protected int page = 1;
    /**
     * This is the page size sent with every request and also the threshold for load-more: a page
     * shorter than 3 rows ends paging.
     */
    private int limit = 3;
    private List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
    private List<HashMap<String, Object>> mtopData = new ArrayList<HashMap<String, Object>>();
    private Banner banner;
    private List<String> images;
    private List<String> titles;
    /**
     * This holds one name per news type, in tab order, and stays null until the banner reply
     * arrives.
     */
    private String[] tabTitles;

    /**
     * Every caller passes false for showLoading, so these requests run without a loading
     * indicator.
     */
    private void sendRequest(boolean showLoading) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        // Tabs are 0-based and type ids start at 1, so tab 0 requests news_type_id 1.
        params.put("news_type_id", String.valueOf(navi.getTabIndex() + 1));
        NetUtils.sendPostReQuest(params, DUrl.GET_SERVICE_NEWS_LIST, "get_service_news_list", this, showLoading);
    }

    @Override
    public void onSuccessResponse(Object tag, Object responseData) {
        super.onSuccessResponse(tag, responseData);
        if (tag.toString().equals("get_service_news")) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(responseData));
                mtopData = LPJsonUtil.changeGsonToListMap(jsonObject.getString("data"));
                // Each banner item must have image_url and title, and the two lists grow in step
                // so that titles line up with images.
                for (HashMap<String, Object> top : mtopData) {
                    images.add(top.get("image_url").toString());
                    titles.add(top.get("title").toString());
                }
                banner.setImages(images);
                //设置banner标题集合
                banner.setBannerTitles(titles);
                //banner设置方法全部调用完毕时最后调用
                banner.start();

                List<HashMap<String, Object>> data = LPJsonUtil.changeGsonToListMap(jsonObject.getString("news_types"));
                tabTitles = new String[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    tabTitles[i] = data.get(i).get("name").toString();
                }
                navi.setTitles(tabTitles);
                // After the titles are set, the list is reset to the first type and its first page
                // is fetched again.
                navi.setTabIndex(0);
                page = 1;
                sendRequest(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (tag.toString().equals("get_service_news_list")) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(responseData));
                List<HashMap<String, Object>> data = LPJsonUtil.changeGsonToListMap(jsonObject.getString("data"));
                // On page 1, a non-empty reply replaces mData.
                if (page == 1)

                {
                    if (data != null && data.size() > 0) {
                        // For example, with limit 3, a first page of 3 rows keeps load-more on,
                        // while a page of 2 rows turns it off.
                        if (data.size() >= limit) {
                            lpListView.setPullLoadEnable(true);
                        } else {
                            lpListView.setPullLoadEnable(false);
                        }
                        mData.clear();
                        mData.addAll(data);
                    }
                    // An empty first page shows mData as it is too, so the rows match it. The cast
                    // holds because mData is always the ArrayList created at its declaration.
                    myAdapter.setData((ArrayList<HashMap<String, Object>>) mData);
                }

                else {
                    if (data != null && data.size() > 0) {
                        // On a later page, rows are appended. For example, pages of 3 and then 2
                        // rows leave 5 rows and disable load-more.
                        if (data.size() < limit) {
                            LPLogger.i("ralnoza", "加载更多false");
                            lpListView.setPullLoadEnable(false);
                        }
                        mData.addAll(data);
                        myAdapter.setData((ArrayList<HashMap<String, Object>>) mData);
                    } else {
                        // 等于0说明数据已经加载完毕,没有更多数据了
                        lpListView.setPullLoadEnable(false);
                        showToast(R.string.no_more_data);
                    }
                }
                // This stops both the refresh and the load-more indicators, also when the JSON
                // does not parse.
                onLoad();

            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that does not parse still stops the indicators, and the list keeps its
                // rows.
                onLoad();
            }}




    }

    @Override
    public void setListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (checkNet()) {
            // A load-more still in flight is cancelled, so its later page is not taken for page 1.
            cancelTask("get_service_news_list");
            mData.clear();
            page = 1;
            sendRequest(false);
        }
    }

    @Override
    public void onLoadMore() {
        if (checkNet()) {
            // The page number goes up before the request, so the reply is treated as an appended
            // page and not as page 1.
            page = page + 1;
            sendRequest(false);
        }
    }

    /**
     * When offline, the indicators are stopped and false is returned, so callers leave page and
     * mData unchanged.
     */
    private boolean checkNet() {
        if (!LPAppUtil.isConn(mActivity)) {
            onLoad();
            return false;
        }
        return true;
    }

    /**
     * Both indicators are stopped, because a reply can end either a refresh or a load-more.
     */
    protected void onLoad() {
        lpListView.stopRefresh();
        lpListView.stopLoadMore();
    }

    @Override
    public void setDataToView() {

    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
    }
}
