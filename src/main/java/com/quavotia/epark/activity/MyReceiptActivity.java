/*
 * Shows the signed-in user's saved invoice headers in a list and reloads it each time the screen
 * comes back to the front. sendRequest posts the stored session token under the tag "nnfp_get".
 * onSuccessResponse turns the JSON reply into a list of maps, sorts it with MyCompareTor, and
 * hands it to the MyReceiptAdapter built in getAdapter. Tapping a row opens its details, passing
 * the row map. The title-bar action opens the add-header screen.
 */
package com.quavotia.epark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.MyReceiptAdapter;
import com.quavotia.epark.base.ListActivity;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.MultiStateView;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.log.LPLogger;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MyReceiptActivity<T> extends ListActivity<T> {

    @Override
    public boolean hasPage() {
        return false;
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitleText("我的发票抬头");
    }

    @Override
    protected boolean onPageNext() {
        // Opens the add screen without extras. Because onResume reloads the list, a header added
        // there shows up on return.
        LPActivityUtil.startActivity(this, AddReceiptActivity.class, null);
        return super.onPageNext();
    }

    @Override
    public int getTitleBarType() {
        return FLAG_ALL_TXT;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void sendRequest(boolean isCancel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        // The tag "nnfp_get" must match the check in onSuccessResponse, or the reply is ignored.
        NetUtils.sendPostReQuest(params, DUrl.NNFP_GET, "nnfp_get", this, isCancel);
    }

    @Override
    public LPBaseAdapter<T> getAdapter() {
        return new MyReceiptAdapter<>(this);
    }

    @Override
    public void onSuccessResponse(Object tag, Object response) {
        super.onSuccessResponse(tag, response);

        // tag must not be null, since equals is called on it.
        if (tag.equals("nnfp_get")) {
            try {
                if (null != response) {
                    ArrayList<HashMap<String, Object>> listInfo = LPJsonUtil.changeGsonToListMap(String.valueOf(response));
                    // Sorting runs before any branch below, so both the paged and unpaged paths
                    // receive rows in descending invoice_type order.
                    Collections.sort(listInfo, new MyCompareTor());
                    if (hasPage()) {
                        if (page == 1) {
                            if (null != listInfo && listInfo.size() > 0) {
                                // A page of at least PAGESIZE rows means more may follow, so
                                // pull-to-load stays on. A shorter first page turns it off.
                                if (listInfo.size() >= DConstants.PAGESIZE){
                                    lpListView.setPullLoadEnable(true);
                                }else {
                                    lpListView.setPullLoadEnable(false);
                                }
                                baseAdapter.setData(listInfo);
                                lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            } else {
                                if (!hasHeader()) {
                                    lpMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    baseAdapter.setData(null);
                                }
                            }
                        } else {
                            if (null != listInfo&&listInfo.size() > 0) {
                                if (listInfo.size() < DConstants.PAGESIZE){
                                    LPLogger.i("ralnoza","加载更多false");
                                    lpListView.setPullLoadEnable(false);
                                }
                                // Later pages are appended rather than replacing the first page.
                                baseAdapter.insertData(listInfo);
                            } else {
                                lpListView.setPullLoadEnable(false);
                                showToast(R.string.no_more_data);
                            }
                        }
                    } else {
                        // An empty or null list shows the EMPTY view when there is no header. With
                        // a header it stays on CONTENT so the header remains visible.
                        if (null != listInfo && listInfo.size() > 0) {
                            lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            baseAdapter.setData(listInfo);
                        } else {
                            if (!hasHeader()) {
                                lpMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);

                            } else {
                                lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                    }
                } else {
                    showToast(R.string.system_error);
                }
            } catch (Exception e) {
                // Any parse or sort failure, such as a non-numeric invoice_type, lands here and
                // shows the system-error toast.
                e.printStackTrace();
                showToast(R.string.system_error);
            }
            // onLoad runs after every "nnfp_get" reply, including a null one or one that threw.
            onLoad();
        }
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    protected void onResume() {
        // A refresh on each resume keeps the list current after the add or details screens close.
        onRefresh();
        super.onResume();
    }


    @Override
    public void onClickItem(Object item) {
        super.onClickItem(item);
        HashMap<String, Object> params = new HashMap<>();
        // The clicked row's map is passed whole under "data".
        params.put("data", item);
        LPActivityUtil.startActivity(this, ReceiptDetailsActivity.class, params);
    }


    @Override
    public void init(Bundle savedInstanceState) {
        setNextText(R.string.add);
        // The empty-state view holds mTvNoData. Setting its text once here fixes the message shown
        // whenever the list comes back empty.
        TextView mTvNoData = lpMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.mTvNoData);
        mTvNoData.setText("您还没有抬头");
        lpMultiStateView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color));
    }

    @Override
    public int getContentView() {
        return R.layout.act_my_list;
    }

    // Orders invoice headers by descending invoice_type
    private class MyCompareTor implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            HashMap<String, Object> listInfo1 = (HashMap) o1;
            HashMap<String, Object> listInfo2 = (HashMap) o2;
            // invoice_type must be a numeric string. A missing or non-numeric value throws, and
            // the whole sort fails.
            int type1 = Integer.valueOf((String) listInfo1.get("invoice_type"));
            int type2 = Integer.valueOf((String) listInfo2.get("invoice_type"));
            // The arguments are swapped to sort descending. For example, type1 = 0 and type2 = 1
            // gives a positive result, so o1 sorts after o2.
            return Integer.compare(type2, type1);
        }
    }

}
