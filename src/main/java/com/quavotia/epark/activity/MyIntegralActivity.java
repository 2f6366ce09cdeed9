/*
 * Shows the user's coin balance above a list loaded from the coin endpoint, and sends an exchange
 * request when an item's change button is used. sendRequest posts the session token, page size and
 * page under the tag "list". onSuccessResponse writes the balance and the empty-state label into
 * header views built by getHeaderView, then passes the response on to the base list handling. An
 * exchange click in the adapter posts the item id under "change_integral_success". On success the
 * balance is reloaded silently and a result dialog opens, which its right button dismisses.
 */
package com.quavotia.epark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.MyIntegralListAdapter;
import com.quavotia.epark.base.ListActivity;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.ParkCustomDialog;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPAppUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 *
 */
public class MyIntegralActivity<T> extends ListActivity<T> {

    /**
     * Assigned only in getHeaderView, so handling the "list" response depends on the header having
     * been built first.
     */
    private TextView moTvIntegralNum;
    private ParkCustomDialog moCustomDialog;
    private TextView moTvNoData;

    @Override
    public void initTitle() {
        setTitleText(R.string.integral_change);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        lpMultiStateView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color));
    }

    @Override
    public void sendRequest(boolean isShowLoading) {
        getIntegralInfo(isShowLoading);
    }

    /**
     * 获取积分信息
     */
    private void getIntegralInfo(boolean isShowLoading) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        params.put("limit", String.valueOf(DConstants.PAGESIZE));
        params.put("page", String.valueOf(page));
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_MY_COIN, "list", this, isShowLoading);
    }

    @Override
    public void setDataToView() {
        super.setDataToView();
        // The dialog and the adapter's exchange listener are created here, after
        // super.setDataToView, and the one dialog is reused for every successful exchange.
        moCustomDialog = new ParkCustomDialog(this, new onBtnClickListener());
        ((MyIntegralListAdapter) baseAdapter).initItemListeners(new onChangeListener());
    }

    @Override
    public void setListener() {
        super.setListener();
        lpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * 被点击
     *
     * @param item
     */
    @Override
    public void onClickItem(Object item) {
    }

    @Override
    public void onSuccessResponse(Object tag, Object response) {
        // The header is updated before super handles the response: the balance text comes from
        // "user_coin", and the no-data label shows when the parsed "list" is null or empty.
        if (tag.equals("list") && response != null) {
            try {
                JSONObject mJsonObj = new JSONObject(String.valueOf(response));
                moTvIntegralNum.setText(LPJsonUtil.getString(mJsonObj, "user_coin"));
                ArrayList listData = LPJsonUtil.changeGsonToListMap(mJsonObj.getString("list"));
                if (listData != null && listData.size() > 0)
                    moTvNoData.setVisibility(View.GONE);
                else
                    moTvNoData.setVisibility(View.VISIBLE);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onSuccessResponse(tag, response);
        // After an exchange succeeds, the balance is fetched again without a loading indicator so
        // the header is refreshed, and the success dialog is shown and then given its type.
        if (tag.toString().equals("change_integral_success")) {
            getIntegralInfo(false);
            moCustomDialog.show();
            moCustomDialog.setDialogAttr(DConstants.DIALOG_BTN_TYPE_CHANGE_CONPON_SUCCESS, null);
        }
    }


    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public View getHeaderView() {
        View layout = View.inflate(this, R.layout.header_my_integral, null);
        RelativeLayout header = (RelativeLayout) layout.findViewById(R.id.head_my_integral_rl);
        moTvIntegralNum = (TextView) layout.findViewById(R.id.head_my_integral_tv_num);
        moTvNoData = (TextView) layout.findViewById(R.id.head_my_head_no_data);

        int screen_height = LPAppUtil.getDeviceHeight(this);
        int header_height = LPViewUtil.getViewMeasuredHeight(header);
        LinearLayout.LayoutParams mNoDataLP = (LinearLayout.LayoutParams) moTvNoData.getLayoutParams();
        // The no-data label fills the space left under the header and the title bar, e.g. a 1920
        // px screen with a 400 px header and a 144 px title gives 1920 - 400 - 144 = 1376 px.
        mNoDataLP.height = (int) (screen_height - header_height - getResources().getDimension(R.dimen.title_height));
        return layout;
    }

    @Override
    public boolean hasPage() {
        return false;
    }


    @Override
    public LPBaseAdapter<T> getAdapter() {
        return new MyIntegralListAdapter<>(this);
    }

    @Override
    public int getContentView() {
        return R.layout.act_my_list;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    /**
     * Receives exchange clicks from the adapter; a null item sends nothing, otherwise the item's
     * "id" goes out as coin_product_id with the session token, and the loading indicator is shown.
     */
    private class onChangeListener implements MyIntegralListAdapter.OnChangeListeners {

        @Override
        public void onChangeClick(Map<String, Object> mmItem) {
            if (mmItem != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("coin_product_id", mmItem.get("id").toString());
                params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
                NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_CHANGE_INTEGRAL_SUCCESS, "change_integral_success", MyIntegralActivity.this, true);
            }
        }
    }

    /**
     * 点击确定或者取消执行操作
     */
    private class onBtnClickListener implements ParkCustomDialog.OnClickBtnListeners {

        @Override
        public void onLeftBtnClick(int dialogType) {
        }

        /**
         * The right button only closes the dialog; the left button does nothing.
         */
        @Override
        public void onRightBtnClick(int dialogType, String userName) {
            moCustomDialog.dismiss();
        }
    }
}
