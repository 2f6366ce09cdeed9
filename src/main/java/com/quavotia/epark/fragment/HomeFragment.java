/*
 * Runs the home tab: a news list with pull-to-refresh and paged loading, and a header holding a
 * banner carousel and eight shortcut tiles. initView builds the list, header and banner,
 * setListener wires the tiles, and setDataToView asks for the first news page. onResume separately
 * requests the banner items and shows any pending payment notice. Every network reply comes back
 * through onSuccessResponse, which routes on the request tag string ("user_sign", "get_news",
 * "get_news_list"). The paging state page, limit and mData is shared by the refresh, load-more,
 * select and response paths.
 */
package com.quavotia.epark.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.quavotia.epark.R;
import com.quavotia.epark.activity.ElectricityActivity;
import com.quavotia.epark.activity.LoginActivity;
import com.quavotia.epark.activity.MyCarActivity;
import com.quavotia.epark.activity.MyCouponsListActivity;
import com.quavotia.epark.activity.MyIntegralActivity_;
import com.quavotia.epark.activity.NewsActivity;
import com.quavotia.epark.activity.TopUpActivity;
import com.quavotia.epark.activity.WeiZhangActivity;
import com.quavotia.epark.adapter.NewsAdapter;
import com.quavotia.epark.base.BaseFragment;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.SignDialog;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.ralnoza.log.LPLogger;
import com.ralnoza.net.NetUtils;
import com.ralnoza.support.refresh.XListView;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPAppUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;
import com.ralnoza.utils.LPToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.GlideImageLoader;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is used only for NewsAdapter and for the unchecked casts of mData. The rows themselves are
 * always HashMap<String, Object>.
 */
public class HomeFragment<T> extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Holds the eight header tiles in order 01 to 08. It is filled in initView and iterated in
     * setListener, so setListener must run after initView.
     */
    private RelativeLayout[] relativeLayouts;
    /**
     * Set true after a successful sign-in reply. It lives only in this instance, so a new fragment
     * starts at false again.
     */
    private boolean mbIsSign = false;
    private SignDialog moSignDialog;
    private NewsAdapter<T> myAdapter;
    private XListView lpListView;
    /**
     * Backing rows of the news list. The adapter is handed this same list object. Refresh and
     * select clear it, page 1 replaces its contents, and later pages append to it.
     */
    private ArrayList<HashMap<String, Object>> mData = new ArrayList<>();
    private Banner banner;
    /**
     * Banner items from the "get_news" reply. Each item supplies an image_url and a title.
     */
    private List<HashMap<String, Object>> mtopData = new ArrayList<>();
    private List<String> images, titles;

    @Override
    public void initView() {
        // One dialog is created here and reused for every sign-in reply.
        moSignDialog = new SignDialog(mActivity, new onDialogClick());
        lpListView = (XListView) get(R.id.fg_home_lpListView);
        myAdapter = new NewsAdapter<>(mActivity);
        lpListView.setAdapter(myAdapter);
        // The header is inflated without a parent and added as a list header, which is why item
        // positions are offset in the click handler.
        View mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.fg_home_header, null, false);
        lpListView.addHeaderView(mHeadView);
        // Load-more starts enabled. The "get_news_list" handler turns it off once a page returns
        // fewer than limit rows.
        lpListView.setPullLoadEnable(true);
        lpListView.setXListViewListener(this);
        lpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> hashMap = new HashMap<>();
                // position counts header rows. Subtracting 2 maps it into mData, which assumes two
                // header rows sit above the first news item. Taps on the headers or the footer are
                // skipped.
                if (position - 2 < 0 || position - 2 >= mData.size()) {
                    return;
                }
                // The tapped item's html_context goes into preferences under web_info before
                // NewsActivity starts. Only the title is put in the extras map.
                LPPrefsUtil.getInstance().putString("web_info", mData.get(position - 2).get("html_context").toString());
                hashMap.put("title", "资讯公告");
                LPActivityUtil.startActivity(mActivity, NewsActivity.class, hashMap);
            }
        });

        relativeLayouts = new RelativeLayout[]{mHeadView.findViewById(R.id.header_home_01), mHeadView.findViewById(R.id.header_home_02),
                mHeadView.findViewById(R.id.header_home_03), mHeadView.findViewById(R.id.header_home_04),
                mHeadView.findViewById(R.id.header_home_05), mHeadView.findViewById(R.id.header_home_06),
                mHeadView.findViewById(R.id.header_home_07), mHeadView.findViewById(R.id.header_home_08)};
        images = new ArrayList<>();
        titles = new ArrayList<>();
        banner = (Banner) get(R.id.header_banner);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Tablet);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }


    /**
     * 1-based page number sent with each list request. onRefresh and onSelect reset it to 1, and
     * onLoadMore increments it.
     */
    protected int page = 1;
    /**
     * Rows per page. It also decides the end of the list: with limit 3, a page of 2 rows is
     * treated as the last one.
     */
    private int limit = 3;


    /**
     * Posts the current page and limit. The tag "get_news_list" is what routes the reply to the
     * list branch of onSuccessResponse.
     */
    private void sendRequest(boolean isShow) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        NetUtils.sendPostReQuest(params, DUrl.GET_NEWS_LIST, "get_news_list", this, isShow);
    }

    @Override
    public void setDataToView() {
        super.setDataToView();
        // Loads page 1 without any progress display.
        sendRequest(false);

    }

    @Override
    public void setListener() {
        super.setListener();
        // Every tile routes its click to this fragment, where onLPonClick dispatches on the view
        // id.
        for (View view : relativeLayouts) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onLPonClick(View view) {
        super.onLPonClick(view);
        // Tiles 01 and 03 open their screens directly. Every other tile first passes isLogin,
        // which redirects to login when there is no session.
        switch (view.getId()) {
            case R.id.header_home_01:
                LPActivityUtil.startActivity(mActivity, WeiZhangActivity.class, null);
                break;
            case R.id.header_home_02:
                if (isLogin()) {
                    LPActivityUtil.startActivity(mActivity, TopUpActivity.class, null);
                }
                break;
            case R.id.header_home_03:
                LPActivityUtil.startActivity(mActivity, ElectricityActivity.class, null);
                break;
            case R.id.header_home_04:
                if (isLogin()) {
                    LPActivityUtil.startActivity(mActivity, MyCarActivity.class, null);
                }
                break;
            case R.id.header_home_05:
                if (isLogin()) {
                    // The request is sent only when no sign-in has succeeded yet in this instance.
                    // Once one has, a tap just shows the "already signed" toast.
                    if (!mbIsSign) {
                        HashMap<String, String> params = new HashMap<>();
                        // The stored session_token identifies the user for the sign-in request.
                        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
                        NetUtils.sendPostReQuest(params, DUrl.REQUEST_USER_SIGN, "user_sign", this, true);
                    } else {
                        showToast(R.string.toast_signed);
                    }
                }
                break;
            case R.id.header_home_06:
                if (isLogin()) {
                    LPActivityUtil.startActivity(mActivity, MyIntegralActivity_.class, null);
                }
                break;
            case R.id.header_home_07:
                if (isLogin()) {
                    LPActivityUtil.startActivity(mActivity, MyCouponsListActivity.class, null);
                }
                break;
            case R.id.header_home_08:
                if (isLogin()) {
                    // Asks for confirmation before dialing. The negative listener is empty, and
                    // only the positive button leads to call().
                    new TimeAlertDialog(mActivity).builder().setTitle("拨打电话").setMsg("0000 0000000").setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            call();
                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * Treats an empty stored session_token as logged out. In that case it opens LoginActivity and
     * returns false, so the caller skips its action.
     */
    private boolean isLogin() {
        if (LPTextUtil.isEmpty(LPPrefsUtil.getInstance().getString("session_token"))) {
            LPActivityUtil.startActivity(mActivity, LoginActivity.class, null);
            return false;
        }
        return true;
    }

    /**
     * Dials only when CALL_PHONE is already granted. Otherwise the toast is shown, even right
     * after checkReadPermission has just raised the system request. A grant then starts the call
     * from onRequestPermissionsResult.
     */
    private void call() {   //拨号：
        if (checkReadPermission()) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(tel)));
        } else LPToastUtil.show("请打开电话权限");
    }

    /**
     * Dial URI shared by call() and the permission callback.
     */
    private String tel = "tel:0000-0000000";
    /**
     * The same code is matched in onRequestPermissionsResult to recognise this request.
     */
    private static final int PERMISSION_REQUESTCODE = 10111;

    // 权限只主动申请一次，之后被拒绝时直接返回 false
    private boolean checkReadPermission() {
        // Activity.checkSelfPermission is available from API level 23.
        if (mActivity.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The flag is set when the request is made, not when it is granted. First tap without
            // permission: the flag is false, so the request is made, the flag becomes true, and
            // false is returned. Any later tap without permission returns false at once, with no
            // system dialog.
            if (LPPrefsUtil.getInstance().getBoolean("is_permission_phone_granted", false)) return false;
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUESTCODE);
            LPPrefsUtil.getInstance().putBoolean("is_permission_phone_granted", true);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUESTCODE:
                // The length check comes first, so grantResults[0] is never read from an empty
                // (cancelled) result.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(tel)));
                } else {  //用户不同意
                    LPToastUtil.show("请允许拨号权限后再试");
                }
                break;
        }
    }

    @Override
    public void onSuccessResponse(Object tag, Object result) {
        super.onSuccessResponse(tag, result);
        // The JSON is parsed before mbIsSign is set. If parsing throws, the flag stays false and
        // the next tap can send the request again.
        if (tag.toString().equals("user_sign")&&!mbIsSign) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(result));
                mbIsSign = true;
                moSignDialog.show();
                // The dialog shows the "coin" value read from the reply.
                moSignDialog.setContext(LPJsonUtil.getString(jsonObject, "coin"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Fresh images and titles lists are built on each reply, so repeated onResume requests
        // replace the banner contents rather than add to them.
        if (tag.toString().equals("get_news")) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(result));
                mtopData = LPJsonUtil.changeGsonToListMap(jsonObject.getString("data"));
                images = new ArrayList<>();
                titles = new ArrayList<>();
                for (HashMap<String, Object> hashMap : mtopData) {
                    images.add(hashMap.get("image_url").toString());
                    titles.add(hashMap.get("title").toString());
                }
                banner.setImages(images);
                banner.setBannerTitles(titles);
                // start runs after both lists are set, so the banner is built from the new items.
                banner.start();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tag.toString().equals("get_news_list")) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(result));
                List<HashMap<String, Object>> list = LPJsonUtil.changeGsonToListMap(jsonObject.getString("data"));
                // On page 1 with limit 3, a reply of 3 rows keeps load-more on and a reply of 1 or
                // 2 rows turns it off. An empty or null page 1 leaves mData and the load-more
                // state unchanged, but still hands mData to the adapter.
                if (page == 1) {
                    if (null != list && list.size() > 0) {
                        if (list.size() >= limit) {
                            lpListView.setPullLoadEnable(true);
                        } else {
                            lpListView.setPullLoadEnable(false);
                        }
                        mData.clear();
                        mData.addAll(list);
                    }
                    // An unchecked cast: the adapter receives the same map list as T rows.
                    myAdapter.setData((ArrayList<T>) mData);
                } else {
                    if (null != list && list.size() > 0) {
                        // A later page of 1 or 2 rows is still appended, but it ends load-more. A
                        // full page of 3 rows keeps it on.
                        if (list.size() < limit) {
                            LPLogger.i("ralnoza", "加载更多false");
                            lpListView.setPullLoadEnable(false);
                        }
                        mData.addAll(list);
                        myAdapter.setData((ArrayList<T>) mData);
                    } else {
                        // An empty later page means there is no more data, so load-more ends.
                        lpListView.setPullLoadEnable(false);
                        showToast(R.string.no_more_data);
                    }
                }
                // It stops both the refresh and the load-more indicators, also when parsing
                // fails.
                onLoad();
            } catch (JSONException e) {
                e.printStackTrace();
                // The indicators stop on a parse failure too. page keeps its incremented value.
                onLoad();
            }
        }
    }

    @Override
    public void onRefreshData() {
        // Only forwards to the base class; list reloading is handled by onRefresh and onSelect.
        super.onRefreshData();

    }

    @Override
    public void onRefresh() {
        if (checkNet()) {
            // A load-more still in flight is cancelled, so its later page is not taken for page 1.
            cancelTask("get_news_list");
            // Rows are cleared before the reply arrives, and page 1 then refills them.
            mData.clear();
            page = 1;
            sendRequest(false);
        }
    }

    /**
     * With no connection it shows a toast and calls onLoad so a running indicator stops. It
     * returns false so the caller sends no request.
     */
    private boolean checkNet() {
        if (!LPAppUtil.isConn(mActivity)) {
            LPToastUtil.show(R.string.net_no);
            onLoad();
            return false;
        }
        return true;
    }

    @Override
    public void onLoadMore() {
        if (checkNet()) {
            // Incremented before the request. For example, after page 1 is shown, load-more asks
            // for page 2.
            page += 1;
            sendRequest(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is requested on every resume, always as page 1 with the same limit, under the
        // tag "get_news".
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(1));
        params.put("limit", String.valueOf(limit));
        NetUtils.sendPostReQuest(params, DUrl.GET_NEWS, "get_news", this, false);
        // A non-empty recharge_infomation is shown once and then reset to "", so the next resume
        // does not repeat the notice.
        if (!LPTextUtil.isEmpty(LPPrefsUtil.getInstance().getString("recharge_infomation"))) {
            new TimeAlertDialog(mActivity).builder().setTitle("支付成功").setMsg(LPPrefsUtil.getInstance().getString("recharge_infomation")).setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            }).show();
            LPPrefsUtil.getInstance().putString("recharge_infomation", "");
        }
    }

    @Override
    public void onSelect() {
        super.onSelect();
        if (checkNet()) {
            mData.clear();
            page = 1;
            sendRequest(false);
        }
    }

    /**
     * Stops both list indicators. It is called after list replies and when checkNet finds no
     * connection.
     */
    protected void onLoad() {
        lpListView.stopRefresh();
        lpListView.stopLoadMore();
    }

    @Override
    public int getContentView() {
        return R.layout.fg_home;
    }

    @Override
    public int getTitleBarType() {
        // The fragment uses no base title bar.
        return FLAG_NONE;
    }


    /**
     * Both buttons dismiss the shared sign dialog. onCheckClick then also opens the points screen.
     */
    private class onDialogClick implements SignDialog.OnBtnClickListener {
        @Override
        public void onCloseClick() {
            moSignDialog.dismiss();
        }

        @Override
        public void onCheckClick() {
            moSignDialog.dismiss();
            LPActivityUtil.startActivity(mActivity, MyIntegralActivity_.class, null);
        }
    }
}
