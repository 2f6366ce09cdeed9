/*
 * Lists the user's messages and lets them be marked read or deleted in an edit mode. The title
 * bar's next image acts as the mode switch: its selected state means edit mode, which shows the
 * bottom bar and the adapter's check buttons. Selection is held as an "is_select" flag in each
 * item map of the adapter data. The check-all label is kept in step with those flags both by
 * isCheckAll and by the adapter's onIsSelectAllClick callback. read and delMsg send the selected
 * ids as one comma-separated value, and their replies, like the one for opening an unread message,
 * trigger onRefresh to reload the list.
 */
package com.quavotia.epark.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.MyMessageListAdapter;
import com.quavotia.epark.base.ListActivity;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.MultiStateView;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;
import com.ralnoza.utils.LPToastUtil;

import java.util.HashMap;
import java.util.List;

public class MyMessageListActivity<T> extends ListActivity<T> {

    /**
     * Set as the result on both the title back button and the system back key, whether or not any
     * message was read.
     */
    public static final int RESULT_READ_MESSAGE = 1171;
    private LinearLayout moLlEditNavigation;
    private TextView moTvCheckAll;
    private TextView moTvRead;
    private LinearLayout moLlDel;

    private HashMap<String, Object> mmItem;

    @Override
    protected boolean onPageBack() {
        setResult(RESULT_READ_MESSAGE);
        return super.onPageBack();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_READ_MESSAGE);
        super.onBackPressed();
    }

    @Override
    protected boolean onPageNext() {
        ImageView mPageNext = (ImageView) get(R.id.lpActNext);
        // With an empty list, entering edit mode is refused with a toast; leaving edit mode is
        // always allowed.
        if (!mPageNext.isSelected() && baseAdapter != null && baseAdapter.getCount() == 0) {
            LPToastUtil.show("当前无可编辑消息");
            return true;
        }
        List<HashMap<String, Object>> listData = ((MyMessageListAdapter) baseAdapter).getData();
        // Entering edit mode clears every item's flag and the check-all label, so each edit
        // session starts with nothing selected.
        if (!mPageNext.isSelected()) {
            moLlEditNavigation.setVisibility(View.VISIBLE);
            for (HashMap<String, Object> map : listData)
                map.put("is_select", false);
            moTvCheckAll.setSelected(false);
            ((MyMessageListAdapter) baseAdapter).isShowBtn(true);
        } else {
            moLlEditNavigation.setVisibility(View.GONE);
            ((MyMessageListAdapter) baseAdapter).isShowBtn(false);
        }
        // The image's selected state is flipped only after the branch, because the branch reads
        // the old state to decide the direction.
        mPageNext.setSelected(!mPageNext.isSelected());
        baseAdapter.notifyDataSetChanged();
        return super.onPageNext();
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.my_message);
        setNextImagResource(R.drawable.selector_my_msg_is_edit);
    }

    @Override
    public void initView() {
        super.initView();
        moLlEditNavigation = (LinearLayout) get(R.id.my_msg_ll_edit);
        moTvCheckAll = (TextView) get(R.id.my_msg_tv_check_all);
        moTvRead = (TextView) get(R.id.my_msg_tv_read);
        moLlDel = (LinearLayout) get(R.id.my_msg_ll_del);
    }

    @Override
    public void sendRequest(boolean isShowLoading) {
        HashMap<String, String> params = new HashMap<>();
        // No page or limit is sent, unlike the coin list requests.
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_MY_MESSAGE, "list", this, isShowLoading);
    }

    @Override
    public void onSuccessResponse(Object tag, Object response) {
        super.onSuccessResponse(tag, response);
        // Neither reply's body is used; the list is reloaded to pick up the new read or deleted
        // state.
        if (tag.toString().equals("read_message") || tag.toString().equals("del_message")) {
            onRefresh();
        }
        // Reached after an unread message was clicked and marked read: the detail opens for the
        // item saved in mmItem, and the list reloads so that message shows as read.
        if (tag.toString().equals("goto_msg_detail")) {
            gotoMsgDetail();
            onRefresh();
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Replaces the empty-state text of the multi-state view with a message-specific one.
        TextView mTvNoData = (TextView) lpMultiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.mTvNoData);
        mTvNoData.setText("当前无消息");
        lpMultiStateView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color));
    }

    @Override
    public LPBaseAdapter<T> getAdapter() {
        return new MyMessageListAdapter<>(this, new onIsSelectAllClick());
    }

    @Override
    public boolean hasPage() {
        return false;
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
    public int getContentView() {
        return R.layout.act_my_message_list;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_ALL_IMG;
    }


    @Override
    public void setListener() {
        super.setListener();
        moTvCheckAll.setOnClickListener(this);
        moTvRead.setOnClickListener(this);
        moLlDel.setOnClickListener(this);
    }

    @Override
    public void onLPonClick(View v) {
        super.onLPonClick(v);
        switch (v.getId()) {
            case R.id.my_msg_tv_check_all:
                isCheckAll();
                break;
            case R.id.my_msg_tv_read:
                read();
                break;
            case R.id.my_msg_ll_del:
                delMsg();
                break;
        }
    }

    /**
     * 全选或取消全选
     */
    private void isCheckAll() {
        if (baseAdapter != null && baseAdapter.getCount() == 0) {
            LPToastUtil.show("当前无可编辑消息");
            return;
        }
        List<HashMap<String, Object>> listData = ((MyMessageListAdapter) baseAdapter).getData();
        // The label's selected state decides the direction: unselected selects every item,
        // selected clears every item, and the label then flips to match.
        boolean mbIsSelectAll = moTvCheckAll.isSelected();
        if (!mbIsSelectAll) {
            for (HashMap<String, Object> map : listData)
                map.put("is_select", true);
        } else {
            for (HashMap<String, Object> map : listData)
                map.put("is_select", false);
        }
        moTvCheckAll.setSelected(!mbIsSelectAll);
        baseAdapter.notifyDataSetChanged();
    }

    /**
     * Returns each selected id followed by a comma, e.g. ids 3 and 7 give "3,7,", and "" when none
     * is selected. An item without "is_select", e.g. one reloaded in edit mode, counts as unselected.
     */
    private String getSelectedItem() {
        List<HashMap<String, Object>> mListData = ((MyMessageListAdapter) baseAdapter).getData();
        String selectedItem = "";
        for (int i = 0; i < mListData.size(); i++) {
            if (Boolean.parseBoolean(String.valueOf(mListData.get(i).get("is_select")))) {
                selectedItem += mListData.get(i).get("id").toString() + ",";
            }
        }
        return selectedItem;
    }

    /**
     * 将选中的消息设置为已读
     */
    private void read() {
        String mIds = getSelectedItem();
        if (!LPTextUtil.isEmpty(mIds)) {
            // Drops the trailing comma, e.g. "3,7," becomes "3,7"; an empty selection sends no
            // request.
            mIds = mIds.substring(0, mIds.length() - 1);
            HashMap<String, String> params = new HashMap<>();
            params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            params.put("sys_notice_id", mIds);
            NetUtils.sendPostReQuest(params, DUrl.REQUEST_READ_MESSAGE, "read_message", this, true);
        }
    }

    /**
     * 删除消息
     */
    private void delMsg() {
        String mIds = getSelectedItem();
        if (!LPTextUtil.isEmpty(mIds)) {
            // Same id handling as read, but posted to the delete endpoint under the "del_message"
            // tag.
            mIds = mIds.substring(0, mIds.length() - 1);
            HashMap<String, String> params = new HashMap<>();
            params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            params.put("sys_notice_id", mIds);
            NetUtils.sendPostReQuest(params, DUrl.REQUEST_DELETE_MESSAGES, "del_message", this, true);
        }
    }

    @Override
    public void onClickItem(Object item) {
        ImageView mPageNext = (ImageView) get(R.id.lpActNext);
        // In edit mode a row click neither marks nor opens the message.
        if (mPageNext.isSelected()) return;
        // The item is kept in a field because for unread messages the detail opens only after the
        // read request succeeds.
        mmItem = (HashMap<String, Object>) item;
        // An unread item is first marked read under the "goto_msg_detail" tag; a read one opens at
        // once.
        if (!Boolean.parseBoolean(mmItem.get("read").toString())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            params.put("sys_notice_id", mmItem.get("id").toString());
            NetUtils.sendPostReQuest(params, DUrl.REQUEST_READ_MESSAGE, "goto_msg_detail", this, true);
        } else {
            gotoMsgDetail();
        }
    }

    private void gotoMsgDetail() {
        if (mmItem != null) {
            // notice_type 0 opens the system message detail and 1 the order message detail, each
            // given the item map; any other type opens nothing.
            int type = Integer.parseInt(mmItem.get("notice_type").toString());
            if (type == 0) {
                LPActivityUtil.startActivity(MyMessageListActivity.this, SystemMsgDetailsActivity.class, mmItem);
            } else if (type == 1) {
                LPActivityUtil.startActivity(MyMessageListActivity.this, OrderMsgDetailsActivity.class, mmItem);
            }
        }
    }

    private class onIsSelectAllClick implements MyMessageListAdapter.OnIsSelectAllListeners {

        @Override
        public void isSelectAll() {
            // Starts true and turns false at the first item whose flag is missing or not true,
            // e.g. flags true, true, missing give false.
            boolean mbIsSelectAll = true;
            List<HashMap<String, Object>> listData = ((MyMessageListAdapter) baseAdapter).getData();
            for (HashMap<String, Object> mMap : listData) {
                if (!mMap.containsKey("is_select") || !Boolean.parseBoolean(mMap.get("is_select").toString())) {
                    mbIsSelectAll = false;
                    break;
                }
            }
            moTvCheckAll.setSelected(mbIsSelectAll);
        }
    }
}
