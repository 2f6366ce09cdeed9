/*
 * Shows the user's bill records as an expanded, grouped list fetched from the server, and opens a
 * detail screen for a tapped record. setDataToView posts the session token to the bill-details
 * endpoint under the tag "get_bill_details". onSuccessResponse then fills the adapter from the
 * response's "list" array and switches between the list and the no-data text. The title bar's next
 * button opens SelectQueryDate for a result. onActivityResult resends the same request with
 * from_date and to_date and sets mbIsSearch, so an empty answer shows the no-match message instead
 * of the plain empty one. Both loads share one tag, so one handler serves the initial and the
 * filtered response.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.BillDetailsAdapter;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillDetailsActivity extends BaseActivity{
    
    /**
     * Request code for SelectQueryDate. Only a result of RESULT_QUERY for this code triggers a filtered
     * reload.
     */
    private static final int REQUEST_QUERY = 1150;
    
    private ExpandableListView moLv;
    private TextView moTvNoData;
    
    private BillDetailsAdapter moAdapter;
    
    /**
     * Becomes true once a date-filtered request is sent and is never reset here, so every later
     * empty result keeps the no-match wording.
     */
    private boolean mbIsSearch = false;
    

    @Override
    public void initTitle() {
    	setTitleText(R.string.bill_details);
        setNextImagResource(R.drawable.bill_details);
   }
    
    @Override
    protected boolean onPageNext() {
        LPActivityUtil.startActivityForResult(this, SelectQueryDate.class, null, REQUEST_QUERY);
        return super.onPageNext();
    }

    @Override
    public int getTitleBarType() {
        return FLAG_ALL_IMG;
    }

    @Override
    public int getContentView() {
        return R.layout.act_bill_details;
    }

    @Override
    public void initView() {
        moLv = (ExpandableListView) get(R.id.lv);
        moTvNoData = (TextView) get(R.id.mTvNoData);
    }

    @Override
    public void setDataToView() {
    	// Default empty-state text, shown before any response; onSuccessResponse rewrites it
    	// according to mbIsSearch.
    	moTvNoData.setText("当前无记录");
        moAdapter = new BillDetailsAdapter(this);
        moLv.setAdapter(moAdapter);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_BILL_DETAILS, "get_bill_details", this, true);

        // Runs right after the asynchronous send, before any data reaches the new adapter; the
        // expansion that covers fetched groups happens in onSuccessResponse after setData.
        for (int i = 0; i < moAdapter.getGroupCount(); i++) {
            moLv.expandGroup(i);
        }
    }

    @Override
    public void onSuccessResponse(Object tag, Object response) {
        if(tag.toString().equals("get_bill_details")){
            try {
                JSONObject json = new JSONObject(String.valueOf(response));
                ArrayList<Map<String, Object>> list = LPJsonUtil.changeGsonToListMap(json
                        .getString("list"));
                // A null list and an empty list both lead to the empty state; a response without a
                // "list" field throws JSONException and ends in the system-error toast instead.
                if (list != null && list.size() > 0) {
                	moAdapter.setData(list);
                    // Groups are expanded again after every setData, because fresh data arrives
                    // collapsed; with onGroupItemClick consuming clicks, they then stay open.
                    for (int i = 0; i < moAdapter.getGroupCount(); i++) {
                        moLv.expandGroup(i);
                    }
                    moLv.setVisibility(View.VISIBLE);
                    moTvNoData.setVisibility(View.GONE);
                } else {
                    moLv.setVisibility(View.GONE);
                    moTvNoData.setVisibility(View.VISIBLE);
                    if(mbIsSearch){
                    	moTvNoData.setText("未查询到符合条件的记录");
                    } else {
                    	moTvNoData.setText("当前无记录");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(R.string.system_error);
            }
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        moLv.setOnGroupClickListener(new onGroupItemClick());
        moLv.setOnChildClickListener(new onChildItemClick());
    }

    private class onGroupItemClick implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                long id) {
            // Returning true consumes the click, so the user can neither collapse nor expand a
            // group and the code's expansion stands.
            return true;
        }
    }

    private class onChildItemClick implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                int childPosition, long id) {
            HashMap<String, Object> bill = (HashMap<String, Object>) moAdapter.getChild(
                    groupPosition, childPosition);
            // The child's "status" value, parsed as an int, picks the screen: BILL_STATUS_OUT
            // opens spending details, BILL_STATUS_IN and BILL_STATUS_BACK open top-up details, and
            // any other status opens nothing.
            int status = Integer.parseInt(bill.get("status").toString());
            if (status == DConstants.BILL_STATUS_OUT) {
                LPActivityUtil.startActivity(BillDetailsActivity.this, SpendingDetailsActivity.class,
                        bill);
            } else if(status == DConstants.BILL_STATUS_IN){
                LPActivityUtil.startActivity(BillDetailsActivity.this,TopUpDetailsActivity.class,bill);
            }else if(status == DConstants.BILL_STATUS_BACK){
            	// The only difference from the BILL_STATUS_IN case is this added "pay_back" entry
            	// in the map handed to TopUpDetailsActivity.
            	bill.put("pay_back", "pay_back");
    			LPActivityUtil.startActivity(BillDetailsActivity.this,TopUpDetailsActivity.class,bill);
            }
            return false;
        }
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code RESULT_QUERY must come with a data Intent carrying both dates.
        if(requestCode == REQUEST_QUERY && resultCode == SelectQueryDate.RESULT_QUERY){
            String moStartDate = data.getStringExtra("start_date");
            String moEndDate = data.getStringExtra("end_date");
            
            // If either date is empty, nothing is sent and mbIsSearch keeps its old value.
            if(LPTextUtil.isEmpty(moStartDate) || LPTextUtil.isEmpty(moEndDate)){
                return;
            }
            
            mbIsSearch = true;
            
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            param.put("from_date", moStartDate);
            param.put("to_date", moEndDate);
            
            NetUtils.sendPostReQuest(param, DUrl.REQUEST_GET_BILL_DETAILS, "get_bill_details", this, true);
            
            // As in setDataToView, this expands the groups from before the reply;
            // onSuccessResponse expands the filtered groups once they arrive.
            for (int i = 0; i < moAdapter.getGroupCount(); i++) {
                moLv.expandGroup(i);
            }
        }
        
        
    }
}
