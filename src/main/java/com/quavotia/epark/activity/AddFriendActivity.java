/*
 * Searches other users by mobile number and shows the matches in a paged list, with the search box
 * in the list header. getHeaderView inflates the header and stores the search field and two result
 * panels, and setListener then attaches the keyboard action to that field. Both the keyboard
 * search key and the base list's sendRequest go through searchFriend, which checks the typed
 * number and posts a request tagged "list" with the current page. onSuccessResponse reads the
 * returned "list" array to choose between the related-friends panel and the no-result panel, then
 * passes the response to the base class. Tapping an item's add action opens friend details with
 * that item's map.
 */
package com.quavotia.epark.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.AddFriendAdapter;
import com.quavotia.epark.base.ListActivity;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.MultiStateView;
import com.ralnoza.adapter.LPBaseAdapter;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPAppUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPRegUtil;
import com.ralnoza.utils.LPTextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友
 */
public class AddFriendActivity<T> extends ListActivity<T> {

    /**
     * Null until getHeaderView runs; setListener and searchFriend both dereference it, so the
     * header must be built before either is called.
     */
    private EditText moEtSearch;
    private LinearLayout moLlRelatedFriend;//相关好友父布局
    private RelativeLayout moRlNotSearch;//未搜索到内容父布局

    @Override
    public int getContentView() {
        return R.layout.act_my_list;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public void initTitle() {
        setTitleText(R.string.pop_add_friend);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Nothing is searched before the user types a mobile, and the search box is in the list
        // header, so the list shows at once.
        lpMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        lpMultiStateView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color));
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public void sendRequest(boolean refresh) {
        searchFriend();
    }

    @Override
    public View getHeaderView() {
        // Inflated without a parent, so each call creates fresh views and overwrites the three
        // fields below.
        View rootView = View.inflate(this, R.layout.act_add_friend, null);
        moEtSearch = rootView.findViewById(R.id.add_friend_et_search);
        moLlRelatedFriend = rootView.findViewById(R.id.add_friend_ll_recommend);
        moRlNotSearch = rootView.findViewById(R.id.add_friend_rl_no_data);

        // 未搜索到内容区域高度 = 屏幕高度 - 两倍标题栏高度
        int height = LPAppUtil.getDeviceHeight(this);
        // The cast two lines down requires the no-result panel to sit directly inside a
        // LinearLayout, or it throws ClassCastException.
        ViewGroup.LayoutParams layoutParams = moRlNotSearch.getLayoutParams();
        // Example: a 1920 px tall device with a 144 px title_height gives 1920 - 288 = 1632 px;
        // the int cast drops any fractional pixel.
        height = (int) (height - getResources().getDimension(R.dimen.title_height) * 2);
        ((LinearLayout.LayoutParams) layoutParams).height = height;

        return rootView;
    }

    @Override
    public void setListener() {
        super.setListener();
        moEtSearch.setOnEditorActionListener(new OnEditorActionClick());
    }

    @Override
    public void onSuccessResponse(Object tag, Object object) {
        // Only responses tagged "list" toggle the panels; other tags go straight to the base
        // class.
        if (tag.toString().equals("list")) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(object));
                // A missing "list" key throws JSONException, which is caught and logged, so both
                // panels keep their current visibility.
                String list = jsonObject.getString("list");
                ArrayList<Map<String, String>> maps = LPJsonUtil.changeGsonToListMap(list);
                // Both a null parse result and an empty list show the no-result panel.
                if (maps != null && maps.size() > 0) {//有搜到内容
                    moLlRelatedFriend.setVisibility(View.VISIBLE);
                    moRlNotSearch.setVisibility(View.GONE);
                } else {
                    moLlRelatedFriend.setVisibility(View.GONE);
                    moRlNotSearch.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs for every tag, including after a JSON failure above.
        super.onSuccessResponse(tag, object);
    }

    @Override
    public LPBaseAdapter<T> getAdapter() {
        // The adapter reports add taps through OnAddFriendItemClick rather than onClickItem, which
        // is left empty.
        return new AddFriendAdapter<>(this, new OnAddFriendItemClick());
    }

    @Override
    public void onClickItem(Object object) {

    }

    private class OnAddFriendItemClick implements AddFriendAdapter.OnAddFriendItemListener {
        @Override
        public void OnItemAddFriendClick(HashMap<String, Object> objectMap) {
            // A null item map is ignored; otherwise the whole map is handed to the details screen.
            if (objectMap != null) {
                LPActivityUtil.startActivity(AddFriendActivity.this, FriendDetailsActivity.class, objectMap);
            }
        }
    }

    private class OnEditorActionClick implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Both the IME search action and a hardware Enter key start a search; returning true
            // consumes the event, and false leaves other actions to their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden before the request so it does not cover the results.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                searchFriend();
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean hasPage() {
        return true;
    }

    private void searchFriend() {
        // Untrimmed empty text returns silently. Text of only spaces passes this check, trims to
        // "" and gets the input-mobile toast below.
        if (LPTextUtil.isEmpty(moEtSearch.getText().toString())) {
            return;
        }

        String telphone = moEtSearch.getText().toString().trim();
        if (telphone.length() == 0) {
            showToast(R.string.toast_input_mobile);
            return;
        } else if (telphone.length() != 11) {
            showToast(R.string.toast_mobliet_error);
            return;
        } else if (!LPRegUtil.isMobileVallid(telphone)) {
            showToast(R.string.toast_mobliet_error);
            return;
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
            // page belongs to the base list, so later pages reuse whatever text is currently in
            // the search box.
            params.put("page", String.valueOf(page));
            params.put("limit", String.valueOf(DConstants.PAGESIZE));
            params.put("like_str", telphone);
            // The "list" tag is what onSuccessResponse checks before toggling the result panels.
            NetUtils.sendPostReQuest(params, DUrl.REQUEST_SEARCH_FRIEND, "list", this, false);
        }
    }
}
