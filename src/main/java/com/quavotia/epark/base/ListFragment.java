/*
 * Template for a list inside a fragment, following the same flow as ListActivity. Subclasses
 * supply the adapter, an optional header, whether results are paged and how to send the "list"
 * request. This class runs the state view, pull-to-refresh and load-more. init shows LOADING and
 * requests the first page; refresh resets page to 1, load-more raises it and a failed "list"
 * request lowers it. Replies are read in onSuccessResponse, which replaces or appends rows and
 * switches load-more on or off. This class always calls sendRequest with false, so it shows no
 * loading dialog of its own.
 */
package com.quavotia.epark.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quavotia.epark.R;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.widget.MultiStateView;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.log.LPLogger;
import com.ralnoza.support.refresh.XListView;
import com.ralnoza.utils.LPAppUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * ListFragment列表的基类
 * 返回列表也子类有下面几种情况
 * 1,有分页操作的列表---通过hasPage()设置是否有分页
 * 2,有头部布局的列表---通过hasHeader()设置是否有头部布局
 *   头布局通过getHeaderView()提供
 * @param <T>
 */
public abstract class ListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    protected MultiStateView lpMultiStateView;
    protected XListView lpListView;

    /**
     * One-based page counter for sendRequest. When it is 1, the rows that arrive replace the
     * adapter data instead of being added to it.
     */
    protected int page = 1;
    protected LPBaseAdapter<T> baseAdapter;

    // 通过设置本方法,来设置有分页操作的列表
    public abstract boolean hasPage();

    public abstract boolean hasHeader();

    // 返回头部布局
    public abstract View getHeaderView();

    public abstract void sendRequest(boolean isShowLoading);

    @Override
    public int getContentView() {
        return R.layout.act_list;
    }

    @Override
    public void initView() {
        lpMultiStateView = (MultiStateView) get(R.id.lpMultiStateView);
        lpListView = (XListView) get(R.id.lpListView);
    }

    @Override
    public void setDataToView() {
        // The header goes in before the adapter is attached. The adapter is fetched once here and
        // kept for the click listener and onSuccessResponse.
        if (hasHeader()) {
            lpListView.addHeaderView(getHeaderView());
        }
        baseAdapter = getAdapter();
        lpListView.setAdapter(baseAdapter);
    }

    @Override
    public void setListener() {
        lpListView.setXListViewListener(this);
        lpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views take the first positions, so their count is subtracted. With two
                // headers, a tap at position 5 asks for adapter item 3.
                int index = position - lpListView.getHeaderViewsCount();
                onClickItem(baseAdapter.getItem(index));
            }
        });
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // This init does not call super.init; it sets LOADING and sends the first request itself.
        lpMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        sendRequest(false);
    }

    public void onClickItem(Object object) {
    }

    public abstract LPBaseAdapter<T> getAdapter();

    @SuppressWarnings("unchecked")
    @Override
    public Object[] getNeedCancelTask() {
        // "list" is the tag that onSuccessResponse and onError handle.
        return new String[]{"list"};
    }

    @Override
    public void onRefresh() {
        // Without a connection, page is not reset and checkNet has already stopped the indicators.
        if (checkNet()) {
            page = 1;
            sendRequest(false);
        }

    }

    private boolean checkNet() {
        // On failure, onLoad runs so the refresh and load-more indicators stop right away.
        if (!LPAppUtil.isConn(mActivity)) {
            LPToastUtil.show(R.string.net_no);
            onLoad();
            return false;
        } else {
            return true;
        }
    }

    protected void onLoad() {
        lpListView.stopRefresh();
        lpListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        if (checkNet()) {
            // page is raised first, so sendRequest fetches the next page number.
            page++;
            sendRequest(false);
        }
    }

    @Override
    public void onError(Call call, Exception e) {
        super.onError(call, e);
        onLoad();
        // Switching to CONTENT means a failed first load does not stay on the LOADING view.
        lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        // A later page that failed is asked for again by the next load-more.
        if (page > 1 && "list".equals(call.request().tag())) {
            // Stepping back only when page is above 1 keeps the counter at 1 or more.
            page--;
        }
    }

    @Override
    public void onSuccessResponse(Object tag, Object responseData) {
        // Only "list" replies are handled here; onResponse has already turned the tag into a
        // String.
        if (tag.equals("list")) {
            try {
                if ((responseData != null)) {
                    JSONObject listObject = new JSONObject(String.valueOf(responseData));

                    // The data field must hold a JSON object whose "list" member is the row array.
                    // If it is missing, an exception is thrown and caught below, and the system
                    // error toast is shown.
                    ArrayList<T> list = LPJsonUtil.changeGsonToListMap(listObject.getString("list"));
                    if (hasPage()) {
                        if (page == 1) {
                            if ((list != null) && (list.size() > 0)) {
                                // Load-more stays on only for a full first page. If PAGESIZE were
                                // 20, 20 rows keep it on while 12 rows turn it off.
                                if ((list.size() >= DConstants.PAGESIZE)) {
                                    lpListView.setPullLoadEnable(true);
                                } else {
                                    lpListView.setPullLoadEnable(false);
                                }
                                baseAdapter.setData(list);
                                lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            } else {
                                // For an empty first page, a fragment without a header shows
                                // EMPTY; one with a header clears the adapter and shows CONTENT so
                                // the header stays visible.
                                if (!hasHeader()) {
                                    lpMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                } else {
                                    baseAdapter.setData(null);
                                    lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                            }
                        } else {
                            if ((list != null) && (list.size() > 0)) {
                                // A short later page is treated as the final one: load-more goes
                                // off and its rows are still appended.
                                if ((list.size() < DConstants.PAGESIZE)) {
                                    LPLogger.i("ralnoza", "加载更多false");
                                    lpListView.setPullLoadEnable(false);
                                }
                                baseAdapter.insertData(list);
                            } else {
                                // An empty later page turns load-more off and shows the
                                // no-more-data toast.
                                lpListView.setPullLoadEnable(false);
                                showToast(R.string.no_more_data);
                            }
                        }
                    } else {
                        // Without paging, a reply replaces all rows. An empty reply with a header
                        // shows CONTENT and leaves the adapter unchanged.
                        if ((list != null) && (list.size() > 0)) {
                            lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            baseAdapter.setData(list);
                        } else {
                            if (!hasHeader()) {
                                lpMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                            } else {
                                lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                    }
                } else {
                    // A null data field gets the system error toast.
                    showToast(R.string.system_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.system_error);
            }
            // This runs after any "list" reply, whether it succeeded or was caught as an error, so
            // the pull indicators always stop.
            onLoad();
        }
    }
}
