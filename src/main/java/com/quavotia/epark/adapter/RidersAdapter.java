/*
 * Shows an expandable list of groups, each a map with a "letter" header and an "item" list whose
 * size gives that group's child count. Each child row is a HorizontalScrollView whose content is
 * exactly one screen wide, so a left swipe pages a square delete panel into view. One touch
 * listener and one delete listener are shared by all rows. They coordinate through mScrollView,
 * the row currently showing its delete panel, and mbisShowDel, which records whether the last
 * gesture revealed one. Taps and delete clicks reach the host as onRidersItemClick and
 * onDelFriendClick with a uid read from view tags.
 */
package com.quavotia.epark.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.ralnoza.utils.LPViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车主小秘书适配器
 */
public class RidersAdapter extends BaseExpandableListAdapter {

    private Context moContext;
    /**
     * Starts as an empty list, so the group and child counts are 0 before setData is called.
     */
    private List<HashMap<String, Object>> mlData = new ArrayList<HashMap<String, Object>>();
    /**
     * Gives row content the full screen width, which keeps the delete panel just off-screen until
     * the row is paged right.
     */
    private LinearLayout.LayoutParams mParams;
    /**
     * Recreated for each inflated child and sized to that row's measured height, so the delete
     * panel is square.
     */
    private LinearLayout.LayoutParams mDelParams;
    private int miWidth;
    private DeleteButtonOnclickImpl mDelOnclickImpl;
    private ScrollViewScrollImpl mScrollImpl;
    /**
     * The row currently scrolled to show its delete panel, or null when none is open. The next
     * touch-down on any row closes it.
     */
    public HorizontalScrollView mScrollView;
    /**
     * Set to true when a touch-down is consumed to close an open row.
     */
    public boolean mLockOnTouch = false;
    /**
     * True after an up-swipe reveals a delete panel. It is cleared on a touch-down that starts a
     * new gesture, so the following release is treated as a tap or a swipe.
     */
    private boolean mbisShowDel = false;
    private OnClickViewListeners onClickViewListeners;

    /**
     * The context is cast to Activity to read the screen width once, so a non-Activity context
     * throws ClassCastException.
     */
    public RidersAdapter(Context context, OnClickViewListeners onClickViewListeners) {
        moContext = context;
        Display display = ((Activity) moContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics disMetr = new DisplayMetrics();
        display.getMetrics(disMetr);
        miWidth = disMetr.widthPixels;
        mParams = new LinearLayout.LayoutParams(miWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mDelOnclickImpl = new DeleteButtonOnclickImpl();
        mScrollImpl = new ScrollViewScrollImpl();
        this.onClickViewListeners = onClickViewListeners;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then refreshes the views.
     */
    public void setData(List<HashMap<String, Object>> mlData) {
        this.mlData = mlData;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for an empty list. Otherwise the group's "item" value must be a List; a group
        // without it throws NullPointerException.
        return mlData.size() > 0 ? ((List) mlData.get(groupPosition).get("item")).size() : 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Set-up happens only when a view is inflated; a recycled convertView is returned as it
        // is.
        if (convertView == null) {
            convertView = View.inflate(moContext, R.layout.child_item_riders_list, null);
            ChildHolder mChildHolder = new ChildHolder();
            mChildHolder.scrollView = (HorizontalScrollView) convertView;
            mChildHolder.scrollView.setOnTouchListener(mScrollImpl);
            mChildHolder.moLl = (LinearLayout) convertView.findViewById(R.id.child_item_riders_ll);
            mChildHolder.moIvportrait = (ImageView) convertView.findViewById(R.id.child_item_rider_iv_portrait);
            mChildHolder.moTvNickname = (TextView) convertView.findViewById(R.id.child_item_rider_tv_nickname);
            mChildHolder.deleteButton = (TextView) convertView.findViewById(R.id.item_delete);
            mChildHolder.moLlDel = (LinearLayout) convertView.findViewById(R.id.child_item_rider_del);
            mChildHolder.moVBottom = convertView.findViewById(R.id.child_item_rider_v_line);

            // After the content gets the screen width, its measured height sets both sides of the
            // delete panel. For example, a row measuring 120 px high gets a 120×120 panel.
            mChildHolder.moLl.setLayoutParams(mParams);
            int side = LPViewUtil.getViewMeasuredHeight(mChildHolder.moLl);
            mDelParams = new LinearLayout.LayoutParams(side, side);
            mChildHolder.moLlDel.setLayoutParams(mDelParams);
            mChildHolder.moLlDel.setOnClickListener(mDelOnclickImpl);
            convertView.setTag(mChildHolder);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LinearLayout.inflate(moContext,
                    R.layout.group_item_riders_letter, null);
            GroupHolder mHolder = new GroupHolder();
            mHolder.moTvLetter = (TextView) convertView.findViewById(R.id.group_riders_tv_letter);
            convertView.setTag(mHolder);
        }

        // Each group map must hold its header text as a String under "letter".
        Map<String, Object> map = (Map<String, Object>) getGroup(groupPosition);
        GroupHolder mHolder = (GroupHolder) convertView.getTag();
        mHolder.moTvLetter.setText((String) map.get("letter"));

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mlData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return mlData.size();
    }

    // 联系人 头
    private class GroupHolder {
        private TextView moTvLetter;
    }

    // 联系人 尾
    private class ChildHolder {
        private HorizontalScrollView scrollView;
        private RelativeLayout moRlPortrait;
        private ImageView moIvportrait;
        private TextView moTvNickname;
        private TextView deleteButton;
        private TextView moTvDis;
        private View moVBottom;
        private int position;
        private LinearLayout moLl;
        private LinearLayout moLlDel;
    }

    /**
     * Turns raw touches into close, reveal or tap actions. It runs for every row and uses startX
     * to remember where the current gesture began.
     */
    private class ScrollViewScrollImpl implements View.OnTouchListener {
        private float startX = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // If another row is open, this touch-down only scrolls that row back and consumes
                // the event, so the first touch closes the open row and does not act on this one.
                case MotionEvent.ACTION_DOWN:
                    if (mScrollView != null) {
                        scrollView(mScrollView, HorizontalScrollView.FOCUS_LEFT);
                        mScrollView = null;
                        mLockOnTouch = true;
                        return true;
                    }
                    startX = event.getX();
                    mbisShowDel = false;
                    break;
                case MotionEvent.ACTION_UP:
                    HorizontalScrollView mScroll = (HorizontalScrollView) v;
                    // A release more than 50 px left of the touch-down reveals the delete panel.
                    // For example, down at x=300 and up at 240 gives 300 > 290, so the panel is
                    // revealed. Up at 260 gives 300 > 310, which is false, so the gesture is
                    // handled as a tap.
                    if (startX > event.getX() + 50) {
                        startX = 0;
                        scrollView(mScroll, HorizontalScrollView.FOCUS_RIGHT);
                        mScrollView = mScroll;
                        mbisShowDel = true;
                    } else {
                        // A row whose panel was just revealed scrolls back instead of reporting a
                        // tap.
                        if (mbisShowDel) {
                            scrollView(mScroll, HorizontalScrollView.FOCUS_LEFT);
                        } else {
                            if (onClickViewListeners != null) {
                                // The row view's tag holds the ChildHolder set on inflation; the
                                // uid passed on is the tag stored on the nickname view.
                                ChildHolder lmHolder = (ChildHolder) v.getTag();
                                String uid = (String) lmHolder.moTvNickname.getTag();
                                onClickViewListeners.onRidersItemClick(uid);
                                mbisShowDel = false;
                            }
                        }
                    }
            }
            // Returns false for every action except the consumed down, so the scroll view still
            // follows the finger itself.
            return false;
        }
    }

    /**
     * Shared by every row's delete panel. v is the panel, and the uid is the tag of the
     * item_delete view inside it.
     */
    private class DeleteButtonOnclickImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TextView deleteButton = (TextView) v.findViewById(R.id.item_delete);
            String uid = (String) deleteButton.getTag();
            if (onClickViewListeners != null) {
                onClickViewListeners.onDelFriendClick(uid);
            }
        }
    }

    /**
     * Posting defers pageScroll until the current touch or layout pass has finished. FOCUS_RIGHT
     * pages the delete panel in, and FOCUS_LEFT pages back to the content.
     */
    public void scrollView(final HorizontalScrollView view, final int pageCommand) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.pageScroll(pageCommand);
            }
        });
    }

    public interface OnClickViewListeners {
        void onRidersItemClick(String uid);
        void onDelFriendClick(String uid);
    }
}
