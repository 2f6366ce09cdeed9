/*
 * Feeds an expandable list of points records, where each group is a map holding a month summary
 * ("month", "out", "cur_coin") and a "data" entry whose string form is a JSON array of child
 * records. The child count and each child are parsed from that JSON through LPJsonUtil on every
 * call, and no parsed child list is kept between calls. setChild edits a parsed copy and writes it
 * back with Gson. Group and child views keep their holders in the view tag, and a child view also
 * calls getChildrenCount to pick its divider.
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

/** 积分兑换记录适配器 */
public class IntegralExchangeRecordAdapter extends BaseExpandableListAdapter {

    private Context moContext;
    /**
     * Starts as an empty list, so the counts are zero before setData is called.
     */
    private List<Map<String, Object>> mlData = new ArrayList<>();

    public IntegralExchangeRecordAdapter(Context poContext){
        moContext = poContext;
    }

    public void setData(List<Map<String, Object>> poData){
        // Keeps the caller's list itself rather than a copy, so later edits the caller makes to
        // that list appear on the next refresh. A null list makes getGroupCount throw.
        mlData = poData;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return this.mlData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reparses the group's "data" string on each call. A group with no "data" key throws
        // NullPointerException from toString.
        List<Map<String, Object>> loDataList = (List<Map<String, Object>>) LPJsonUtil.changeGsonToListMap(this.mlData.get(groupPosition).get("data").toString());
        return loDataList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mlData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns a freshly parsed map, so changing it does not reach mlData. Use setChild to make
        // a change last.
        List<Map<String, Object>> loDataList = (List<Map<String, Object>>) LPJsonUtil.changeGsonToListMap(this.mlData.get(groupPosition).get("data").toString());
        return loDataList.get(childPosition);
    }

    public void setChild(int groupPosition, int childPosition, String psKey, String psValue){
        List<Map<String, Object>> loDataList = (List<Map<String, Object>>) LPJsonUtil.changeGsonToListMap(this.mlData.get(groupPosition).get("data").toString());
        // The value is stored as a String. For example, setChild(0, 2, "flow_type", "1") puts the
        // text "1" into the third child of the first group.
        loDataList.get(childPosition).put(psKey, psValue);
        // The children are parsed afresh on each read, so the change goes back into the group's JSON.
        this.mlData.get(groupPosition).put("data", new Gson().toJson(loDataList));
        notifyDataSetChanged();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports false, so the list cannot rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null){
            // Inflating with a null parent means the layout params on the XML root are not
            // applied.
            convertView = LayoutInflater.from(moContext).inflate(R.layout.group_item_integral_exchange_list, null);
            GroupHolder loViewHolder = new GroupHolder();
            loViewHolder.moTvDate = (TextView) convertView.findViewById(R.id.group_integral_tv_date);
            loViewHolder.moTvChange = (TextView) convertView.findViewById(R.id.group_integral_tv_change);
            loViewHolder.moTvRemaining = (TextView) convertView.findViewById(R.id.group_integral_tv_remaining);
            convertView.setTag(loViewHolder);
        }

        Map<String, Object> loMap = (Map<String, Object>) getGroup(groupPosition);
        // The tag is read after the if, so a recycled view reuses the holder made when it was
        // first inflated.
        GroupHolder loViewHolder = (GroupHolder) convertView.getTag();

        // All three summary keys must be present, or toString throws.
        loViewHolder.moTvDate.setText(loMap.get("month").toString());
        loViewHolder.moTvChange.setText(loMap.get("out").toString());
        loViewHolder.moTvRemaining.setText(loMap.get("cur_coin").toString());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(moContext).inflate(R.layout.child_item_integeal_change_list, null);
            ChildHolder loViewHolder = new ChildHolder();
            loViewHolder.moIvLogo = (ImageView) convertView.findViewById(R.id.child_integral_iv_logo);
            loViewHolder.moTvTitle = (TextView) convertView.findViewById(R.id.child_integral_tv_title);
            loViewHolder.moTvNum = (TextView) convertView.findViewById(R.id.child_integral_tv_num);
            loViewHolder.moTvTime = (TextView) convertView.findViewById(R.id.child_integral_tv_time);
            loViewHolder.moVLine = (View) convertView.findViewById(R.id.child_integral_v_line);
            loViewHolder.moVFullLine = (View) convertView.findViewById(R.id.child_integral_v_full_line);
            convertView.setTag(loViewHolder);
        }

        // Parses the group's JSON here, and getChildrenCount below parses it again, so each child
        // row costs two parses.
        Map<String, Object> loMap = (Map<String, Object>) getChild(groupPosition, childPosition);
        ChildHolder loViewHolder = (ChildHolder) convertView.getTag();

        int type = Integer.parseInt(loMap.get("flow_type").toString());
        // Only these two flow types set the title, amount, colour and logo. Any other type keeps
        // whatever the recycled row showed before.
        switch (type){
            case DConstants.FLOW_TYPE_SIGN:
                loViewHolder.moTvTitle.setText("签到获赠");
                loViewHolder.moTvNum.setText("+" + loMap.get("coin").toString());
                loViewHolder.moTvNum.setTextColor(ContextCompat.getColor(moContext, R.color.text_green));
                loViewHolder.moIvLogo.setImageResource(R.drawable.top_up_logo);
                break;
            case DConstants.FLOW_TYPE_CHANGE:
                loViewHolder.moTvTitle.setText("兑换" + loMap.get("price").toString() + "元停车劵");
                loViewHolder.moTvNum.setText("-" + loMap.get("coin").toString());
                loViewHolder.moTvNum.setTextColor(ContextCompat.getColor(moContext, R.color.red));
                loViewHolder.moIvLogo.setImageResource(R.drawable.integral_logo);
                break;
        }

        loViewHolder.moTvTime.setText(loMap.get("created_at").toString());

        // Only the last child gets the full-width line. For example, with 3 children, positions 0
        // and 1 show moVLine and position 2 shows moVFullLine.
        if ( childPosition != getChildrenCount(groupPosition) - 1){
            loViewHolder.moVLine.setVisibility(View.VISIBLE);
            loViewHolder.moVFullLine.setVisibility(View.GONE);
        }else{
            loViewHolder.moVLine.setVisibility(View.GONE);
            loViewHolder.moVFullLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child clicks to its listener.
        return true;
    }

    private class GroupHolder{
        private TextView moTvDate;
        private TextView moTvChange;
        private TextView moTvRemaining;
    }

    private class ChildHolder{
        private ImageView moIvLogo;
        private TextView moTvTitle;
        private TextView moTvNum;
        private TextView moTvTime;
        private View moVLine;
        private View moVFullLine;
    }
}
