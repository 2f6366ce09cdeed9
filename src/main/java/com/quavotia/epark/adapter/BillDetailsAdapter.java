/*
 * Feeds an ExpandableListView with billing records grouped by month. Each group map carries month,
 * in and out totals, plus a data entry that holds the group's child records as a JSON array
 * string. Children are never cached: getChildrenCount, getChild and setChild each reparse that
 * string through LPJsonUtil. getChildView calls both getChild and getChildrenCount, so every child
 * bind parses the string twice. Row views are recycled through holder objects kept in each view's
 * tag, and setData and setChild finish with notifyDataSetChanged so the list redraws.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.quavotia.epark.R;
import com.quavotia.epark.utils.DConstants;
import com.ralnoza.utils.LPJsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillDetailsAdapter extends BaseExpandableListAdapter {

    private Context moContext;
    /**
     * Starts empty, so every count is zero until setData is called.
     */
    private List<Map<String,Object>> mlData = new ArrayList<>();

    public BillDetailsAdapter(Context context) {
        moContext = context;
    }

    //设置数据
    public void setData(List<Map<String, Object>> data){
        // The caller's list is held as given, not copied, so later edits to it appear after the
        // next notify.
        mlData = data;
        notifyDataSetChanged();
    }

    /** 组数据 **/
    @Override
    public int getGroupCount() {
        return mlData.size();
    }

    /** 子条目数据 **/
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose data is a two-element JSON array gives a count of 2. A missing data key
        // makes toString throw NullPointerException.
        return LPJsonUtil.changeGsonToListMap(mlData.get(groupPosition).get("data").toString()).size();
    }

    /** 所有组集合数据 **/
    @Override
    public Object getGroup(int groupPosition) {
        return mlData.get(groupPosition);
    }

    /** 一组下的子条目集合数据 **/
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return LPJsonUtil.changeGsonToListMap(mlData.get(groupPosition).get("data").toString()).get(childPosition);
    }

    /** 设置子条目数据 **/
    public void setChild(int groupPosition, int childPosition, String key, String value){
        // childPosition must fall within the parsed list, or get throws IndexOutOfBoundsException.
        // The new value is stored as a String whatever type the field had before.
        List<Map<String, Object>> children = LPJsonUtil.changeGsonToListMap(mlData.get(groupPosition).get("data").toString());
        children.get(childPosition).put(key, value);
        // The children are parsed afresh on each read, so the change goes back into the group's JSON.
        mlData.get(groupPosition).put("data", new Gson().toJson(children));
        notifyDataSetChanged();
    }

    /** 组id **/
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which change when the data changes, so hasStableIds reports
        // false.
        return groupPosition;
    }

    /** 子条目id **/
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /** view
     * groupPosition
     * isExpanded: 当前组是否展开
     * convertView
     * parent
     * **/
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null){
            // The layout is inflated without a parent, so the root's layout parameters are not
            // applied. The holder caches the three text views so recycled rows skip findViewById.
            convertView = LayoutInflater.from(moContext).inflate(R.layout.group_item_bill_list, null);
            groupHolder = new GroupHolder();
            groupHolder.moTvDate = convertView.findViewById(R.id.group_tv_bill_date);
            groupHolder.moTvBooked = convertView.findViewById(R.id.group_tv_bill_booked);
            groupHolder.moTvSpending = convertView.findViewById(R.id.group_tv_bill_spending);
            convertView.setTag(groupHolder);
        }
        //取得当前组数据，使用getGroup()方法
        Map<String, Object> mMap = (Map<String, Object>) getGroup(groupPosition);
        // The holder is read back from the tag on both paths, which covers a freshly inflated view
        // as well as a recycled one.
        groupHolder = (GroupHolder) convertView.getTag();
        groupHolder.moTvDate.setText(mMap.get("month").toString());
        groupHolder.moTvBooked.setText(mMap.get("in").toString());
        groupHolder.moTvSpending.setText(mMap.get("out").toString());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(moContext).inflate(R.layout.child_item_bill_list, null);
            childHolder = new ChildHolder();
            childHolder.moIvLogo = convertView.findViewById(R.id.child_iv_bill_logo);
            childHolder.moTvAddr = convertView.findViewById(R.id.child_tv_bill_addr);
            childHolder.moTvPrice = convertView.findViewById(R.id.child_tv_bill_price);
            childHolder.moTvTime = convertView.findViewById(R.id.child_tv_bill_time);
            childHolder.moVLine = convertView.findViewById(R.id.child_v_bill_line);
            childHolder.moVFullLine = convertView.findViewById(R.id.child_v_bill_full_line);
            convertView.setTag(childHolder);
        }
        Map<String, Object> cMap = (Map<String, Object>) getChild(groupPosition,childPosition);
        childHolder = (ChildHolder) convertView.getTag();
        childHolder.moTvTime.setText(cMap.get("created_at").toString());
        int status = Integer.parseInt(cMap.get("status").toString()); // 0:消费,2:充值,3:退款
        // Inner rows show the inset divider and the group's last child shows the full-width one.
        // For example, with 3 children, childPosition 2 gets the full line.
        if (childPosition != getChildrenCount(groupPosition)-1){
            childHolder.moVLine.setVisibility(View.VISIBLE);
            childHolder.moVFullLine.setVisibility(View.GONE);
        }else {
            childHolder.moVLine.setVisibility(View.GONE);
            childHolder.moVFullLine.setVisibility(View.VISIBLE);
        }
        // The sign and colour come from status: spending is red with a minus sign, while top-ups
        // and refunds are green with a plus. The money value is appended as given.
        if (status == DConstants.BILL_STATUS_OUT){ // 消费
            childHolder.moTvPrice.setTextColor(ContextCompat.getColor(moContext, R.color.red));
            childHolder.moTvPrice.setText(new StringBuffer("-").append(cMap.get("money").toString()));
            childHolder.moIvLogo.setImageResource(R.drawable.spending_logo);
            // The address is set only when both road_name and slot_number are present, in the form
            // road(slot), for example a road name followed by (12).
            if (cMap.containsKey("road_name") && cMap.containsKey("slot_number")) { // 道路名和车位
                childHolder.moTvAddr.setText(new StringBuffer().append(cMap.get("road_name").toString())
                        .append("(").append(cMap.get("slot_number").toString()).append(")").toString());
            }
        }else if (status == DConstants.BILL_STATUS_IN){ // 充值
            childHolder.moTvPrice.setTextColor(ContextCompat.getColor(moContext, R.color.text_green));
            childHolder.moTvPrice.setText(new StringBuffer("+").append(cMap.get("money").toString()));
            childHolder.moIvLogo.setImageResource(R.drawable.top_up_logo);
            // Top-up rows use a fixed label in place of an address.
            childHolder.moTvAddr.setText("充值");
        }else if (status == DConstants.BILL_STATUS_BACK){ // 退款
            childHolder.moTvPrice.setTextColor(ContextCompat.getColor(moContext, R.color.text_green));
            childHolder.moTvPrice.setText(new StringBuffer("+").append(cMap.get("money").toString()));
            childHolder.moIvLogo.setImageResource(R.drawable.top_up_logo);
            // Refund rows share the top-up icon and colour but get their own fixed label.
            childHolder.moTvAddr.setText("退费");
        }
        return convertView;
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Instances are stored in each row view's tag by getGroupView, and ChildHolder instances by
     * getChildView.
     */
    private class GroupHolder {
        private TextView moTvDate,moTvBooked,moTvSpending;
    }
    private class ChildHolder {
        private ImageView moIvLogo;
        private TextView moTvAddr,moTvTime,moTvPrice;
        private View moVFullLine,moVLine;
    }
}
