/*
 * Fills search result rows with a numbered name, a distance and an address. Each row also gets
 * three buttons that hand that row's whole item map to an OnSearchDetailsClickListener. Each click
 * handler is a small class that captures the map when the row is bound and checks that the
 * listener is set only when clicked. So the listener can be set or replaced after the list is
 * shown.
 */
package com.quavotia.epark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.adapter.LPBaseViewHolder;
import com.ralnoza.utils.LPTextUtil;

import java.util.HashMap;

/**
 * 搜索详情适配器
 */
public class SearchDetailsAdapter<T> extends LPBaseAdapter<T> {
    public SearchDetailsAdapter(Context c) {
        super(c);
    }

    /**
     * May stay null; the click handlers then do nothing.
     */
    public OnSearchDetailsClickListener onSearchDetailsClickListener;

    public void setAdapterListeners(OnSearchDetailsClickListener listener){
        this.onSearchDetailsClickListener = listener;
    }

    public interface OnSearchDetailsClickListener{
        void OnGoHereClick(HashMap<String,Object> item);
        void OnNaviClick(HashMap<String,Object> item);
        void OnDetailClick(HashMap<String,Object> item);
    }

    @Override
    public void fillView(View v, final int position) {
        // Rows are fetched through LPBaseViewHolder.get, which is called once per id on every
        // bind.
        View mVTopLine = LPBaseViewHolder.get(v, R.id.search_detail_top_line);
        TextView mTvName = (TextView) LPBaseViewHolder.get(v, R.id.item_search_tv_name);
        TextView mTvDes = (TextView) LPBaseViewHolder.get(v, R.id.item_search_tv_des);
        TextView mTvAddr = (TextView) LPBaseViewHolder.get(v, R.id.item_search_tv_addr);
        LinearLayout mLlGoHere = (LinearLayout) LPBaseViewHolder.get(v, R.id.item_search_ll_go_here);
        LinearLayout mLlNavi = (LinearLayout) LPBaseViewHolder.get(v, R.id.item_search_ll_navi);
        LinearLayout mLlDetail = (LinearLayout) LPBaseViewHolder.get(v, R.id.item_search_ll_detail);

        HashMap<String,Object> lmItem = (HashMap<String,Object>) getItem(position);

        // Only the first row shows the top divider; every other row hides it, including recycled
        // views that showed it before.
        if(position == 0){
            mVTopLine.setVisibility(View.VISIBLE);
        }else{
            mVTopLine.setVisibility(View.GONE);
        }



        // toString is called on each value, so "name", "des" and "addr" must all be present; a
        // missing key throws NullPointerException.
        String mStrName = lmItem.get("name").toString();
        String mStrDes = lmItem.get("des").toString();
        String mStrAddr = lmItem.get("addr").toString();

        // Numbering starts at 1, so position 0 with name "A" shows "1.A". An empty value clears
        // the TextView.
        if(!LPTextUtil.isEmpty(mStrName))
            mTvName.setText((position + 1) + "." + mStrName);
        else
            mTvName.setText("");

        // The distance value is shown with the unit 米 appended. For example, "350" shows as
        // "350米".
        if(!LPTextUtil.isEmpty(mStrDes))
            mTvDes.setText(mStrDes + "米");
        else
            mTvDes.setText("");

        if(!LPTextUtil.isEmpty(mStrAddr))
            mTvAddr.setText(mStrAddr);
        else
            mTvAddr.setText("");


        // Each handler keeps the item map bound now, not the position, so a click passes the same
        // map object held in the adapter's data.
        mLlGoHere.setOnClickListener(new onGoHereClick(lmItem));
        mLlNavi.setOnClickListener(new OnNaviClick(lmItem));
        mLlDetail.setOnClickListener(new OnDetailClick(lmItem));

    }

    /**
     * Forwards a detail-button click with its captured item.
     */
    private class OnDetailClick implements View.OnClickListener {
        private HashMap<String,Object> lmItem;

        public OnDetailClick(HashMap<String,Object> lmItem) {
            this.lmItem = lmItem;
        }

        @Override
        public void onClick(View v) {
            if(onSearchDetailsClickListener != null){
                onSearchDetailsClickListener.OnDetailClick(lmItem);
            }
        }
    }

    /**
     * Forwards a navigation-button click with its captured item.
     */
    private class OnNaviClick implements View.OnClickListener {
        private HashMap<String,Object> lmItem;

        public OnNaviClick(HashMap<String,Object> lmItem) {
            this.lmItem = lmItem;
        }

        @Override
        public void onClick(View v) {
            if(onSearchDetailsClickListener != null){
                onSearchDetailsClickListener.OnNaviClick(lmItem);
            }
        }
    }

    /**
     * Forwards a go-here-button click with its captured item.
     */
    private class onGoHereClick implements View.OnClickListener {
        private HashMap<String,Object> lmItem;

        public onGoHereClick(HashMap<String,Object> lmItem) {
            this.lmItem = lmItem;
        }

        @Override
        public void onClick(View v) {
            if(onSearchDetailsClickListener != null){
                onSearchDetailsClickListener.OnGoHereClick(lmItem);
            }
        }
    }

    /**
     * Layout inflated for each row.
     */
    @Override
    public int getItemRes() {
        return R.layout.item_search_details;
    }
}
