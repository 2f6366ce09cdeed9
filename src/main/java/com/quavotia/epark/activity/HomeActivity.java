/*
 * Hosts the app's main screen, where a tab bar switches between fragments whose class names come
 * from a string array and whose instances are created by reflection, shown and hidden, and kept
 * under those names as tags. Selecting a tab goes through the tab listener: tabs 0, 1 and 3 switch
 * at once, while the others first need a stored session token or else open the login screen. Login
 * results come back through onActivityResult, which finishes the deferred switch and passes every
 * result on to the visible fragment. Network replies for the underway-order query and the version
 * check arrive in onResponse and are routed by their request tag. A local broadcast receiver
 * handles a "not_login" signal by wiping preferences and sending the user to log in again.
 */
package com.quavotia.epark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quavotia.epark.R;
import com.quavotia.epark.application.EApplication;
import com.quavotia.epark.base.BaseFragment;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.utils.Utils;
import com.quavotia.epark.widget.RegisterSuccessDialog;
import com.quavotia.epark.widget.TabHostView;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.ralnoza.log.LPLogger;
import com.ralnoza.net.NetUtils;
import com.ralnoza.ui.fragment.activity.LPNetFragmentActivity;
import com.ralnoza.update.UpdateUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPAppManager;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;
import com.ralnoza.utils.LPTextUtil;
import com.ralnoza.utils.LPTimeUtil;
import com.ralnoza.utils.LPToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class HomeActivity extends LPNetFragmentActivity {

    private TabHostView lpTabHostView;
    /**
     * Fully qualified fragment class names, indexed by tab position; each entry is both the
     * fragment tag and the class that creatFragment instantiates.
     */
    private String[] classNames;
    /**
     * 后退键事件
     */
    private long exitTime;
    private int miPisition = -1;
    //    判断是否登录
    private static final int REQUEST_IS_LOGIN_CODE = 1000;
    //    判断token异常，重新登录
    private static final int REQUEST_NO_LOGIN_BACK = 1080;

    /**
     * Obtained in onCreate; hideSoftKeyboard depends on it being set.
     */
    protected InputMethodManager inputMethodManager;
    private static final int REQUEST_CODE_PERMISSION = 100;

    /**
     * Tag of the fragment currently shown; null until the first tab switch, and saved under
     * "tabtag" so init can restore it.
     */
    private String mCurrentTabFragmentTag;
    private InnerReceiver moReceiver;

    @Override
    public int getContentView() {
        return R.layout.act_home;
    }

    @Override
    public void initView() {
        lpTabHostView = (TabHostView) get(R.id.lpTabHostView);
    }

    @Override
    public void setDataToView() {
        // Registers this activity with the application object, then starts the version check,
        // whose reply comes back through onResponse.
        super.setDataToView();
        ((EApplication) EApplication.getInstance().getApplicationContext()).onRegistHomeAct(this);
        upDateVersion();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the task root and was started by a launcher MAIN intent, it
        // finishes, so the launcher resumes the existing task instead of stacking a second home
        // screen.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onResponse(final Object tag, final Object response) {
        try {
            // Only replies whose rt_code equals DResultCodes.SUCCESS pass their "data" string on.
            // Other codes are dropped without notice, and a body that is not JSON shows the
            // system_error toast.
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            if (LPJsonUtil.getInt(jsonObject, "rt_code") == DResultCodes.SUCCESS) {
                onSuccessResponse(String.valueOf(tag), LPJsonUtil.getString(jsonObject, "data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.system_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Call call, Exception e) {
        // Cancelled calls are expected when requests are aborted, so only other failures are
        // logged.
        if (!call.isCanceled()) {
            LPLogger.e(TAG, e);
        }
    }

    public void onSuccessResponse(Object tag, Object responseString) {
        // The request tag set in getUnderwayOrder or upDateVersion chooses which branch parses the
        // data string.
        if (tag.toString().equals("get_underway_order")) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(responseString));
                String list = jsonObject.getString("list");
                LPJsonUtil.changeGsonToListMap(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag.toString().equals("update_version")) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(responseString));
                boolean isUpdate = LPJsonUtil.getBoolean(jsonObject, "is_update");
                LPJsonUtil.getInt(jsonObject, "veriosn_code");
                // If nothing is stored under lazy_date, the current time is compared with itself.
                // The Cancel button in showUpDateVersionDialog writes the next-week time there,
                // which changes what this comparison receives.
                if (!isUpdate && LPTimeUtil.compareTime(LPTimeUtil.getCurrentTime(), LPPrefsUtil.getInstance().getString("lazy_date", LPTimeUtil.getCurrentTime()), "yyyy/MM/dd")) {
                    showUpDateVersionDialog(LPJsonUtil.getString(jsonObject, "version_name"), LPJsonUtil.getString(jsonObject, "des"), LPJsonUtil.getString(jsonObject, "file_path"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void showUpDateVersionDialog(String version_name, String des, final String file_path) {
        TimeAlertDialog dialog = new TimeAlertDialog(this).builder()
                .setTitle("提示")
                .setMsg("最新版本:" + version_name + "\n更新内容:" + des)
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stores the time lazy_date is compared against on later version checks.
                        LPPrefsUtil.getInstance().putString("lazy_date", LPTimeUtil.getNextWeekTime());
                    }
                });
        dialog.setPositiveButton("升级", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Downloads the file_path from the version reply, labelled with the app name.
                UpdateUtils.getInstance(HomeActivity.this).download(file_path, HomeActivity.this.getResources().getString(R.string.app_name));
            }
        });
        dialog.show();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Must be read before any tab switch, because changeTabFragment and the tab listener index
        // into this array.
        classNames = getResources().getStringArray(R.array.main_tab_item_click);
        // On re-creation, the tab whose class name matches the saved tag is made current and every
        // other tab's fragment is hidden. When no tag was saved, no tab is selected here.
        if (savedInstanceState != null) {
            String tabTag = savedInstanceState.getString("tabtag");
            if (tabTag != null) {
                for (int i = 0; i < classNames.length; i++) {
                    if (tabTag.equals(classNames[i])) {
                        try {
                            lpTabHostView.setCurrentTab(i, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        hideMainTab(classNames[i]);
                    }
                }
            }
        } else {
            try {
                lpTabHostView.setCurrentTab(0, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registered here and unregistered in onDestroy. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        moReceiver = new InnerReceiver();
        IntentFilter innerFilter = new IntentFilter();
        innerFilter.addAction("update_friend_info");
        innerFilter.addAction("action_group_changed");
        innerFilter.addAction("not_login");
        ContextCompat.registerReceiver(this, moReceiver, innerFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing every preference also drops session_token. is_first is then written back as
            // true, so it survives the wipe. All activities are finished before login opens, and
            // result code RESULT_NOT_LOGGED_BACK sends the user back to tab 0.
            if (intent.getAction().equals("not_login")) {
                LPToastUtil.show("请登录账号");
                HashMap<String, Object> map = new HashMap<>();
                map.put("is_not_logged", true);
                LPPrefsUtil.getInstance().removeAll();
                LPPrefsUtil.getInstance().putBoolean("is_first", true);
                EApplication.getInstance().finishAllAct();
                LPActivityUtil.startActivityForResult(HomeActivity.this, LoginActivity.class, map, REQUEST_NO_LOGIN_BACK);
            }
        }
    }

    public void onRefreshTabUI(int position) {
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("tabtag", mCurrentTabFragmentTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setListener() {
        lpTabHostView.setOnTabSelectListener(new TabHostView.onTabSelectListener() {

            @Override
            public boolean onTabSelect(int position) {
                // Out-of-range positions, or a click before init has loaded classNames, are
                // refused with false.
                if (classNames == null || position < 0 || position >= classNames.length) {
                    return false;
                }
                // Positions 0, 1 and 3 need no login. For any other position, isLogin either
                // allows the switch or opens login and remembers the position in miPisition.
                if (position == 0 || position == 1 || position == 3) {
                    changeTabFragment(classNames[position]); // 进行页面替换
                    return true;
                } else {
                    if (isLogin(position)) {
                        changeTabFragment(classNames[position]); //进行页面替换
                        return true;
                    } else {
                        return false;
                    }
                }

            }
        });
    }

    /**
     * @param position 点击位置
     * @return 已登录时为 true，否则跳转登录页并返回 false
     */
    private boolean isLogin(int position) {
        String token = LPPrefsUtil.getInstance().getString("session_token");
        if (LPTextUtil.isEmpty(token)) {
            // The clicked tab is kept so onActivityResult can switch to it once login returns
            // RESULT_LOGIN. -1 means no tab is waiting.
            miPisition = position;
            LPActivityUtil.startActivityForResult(this, LoginActivity.class, null, REQUEST_IS_LOGIN_CODE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login fetches underway orders and switches to the tab that triggered login,
        // if one is waiting. It then shows the register dialog when "money" parses above zero: for
        // example, "5.00" becomes 5.0 and shows the dialog, while "0" does not.
        if (requestCode == REQUEST_IS_LOGIN_CODE && resultCode == LoginActivity.RESULT_LOGIN) {
            getUnderwayOrder();
            if (miPisition != -1) {
                try {
                    lpTabHostView.setCurrentTab(miPisition, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                miPisition = -1;
            }
            if (data != null && data.hasExtra("money")) {
                String money = data.getStringExtra("money");
                if (money != null && !"".equals(money) && Float.parseFloat(money) > 0) {
                    final RegisterSuccessDialog dialog = new RegisterSuccessDialog(this);
                    dialog.show();
                    dialog.setMoney(money);
                }
            }
        }
        // Returning from the forced re-login without logging in goes back to the first tab.
        if (requestCode == REQUEST_NO_LOGIN_BACK && resultCode == LoginActivity.RESULT_NOT_LOGGED_BACK) {
            try {
                lpTabHostView.setCurrentTab(0, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every result, including the ones handled above, is also forwarded to the visible tab
        // fragment, so fragments see results for activities started through this activity.
        if (!TextUtils.isEmpty(mCurrentTabFragmentTag)) {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(mCurrentTabFragmentTag);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    private void changeTabFragment(final String tab) {
        // Hides the outgoing fragment first, so only one tab's fragment stays visible in
        // sub_tab_content.
        hideMainTab(this.mCurrentTabFragmentTag);
        // An existing fragment is shown again and told it was selected. Otherwise a new one is
        // created by reflection and added with the class name as its tag, so later lookups find
        // it.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tab);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            fragment.onSelect();
        } else {
            fragment = HomeActivity.creatFragment(tab);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.sub_tab_content, fragment, tab).commit();
            }
        }
        mCurrentTabFragmentTag = tab;
    }

    //隐藏
    private void hideMainTab(String tag) {
        // A null tag, as on the very first switch, means there is nothing to hide.
        if (tag != null) {
            FragmentManager manager = getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment != null) {
                manager.beginTransaction().hide(fragment).commit();
                ((BaseFragment) fragment).onNoSelect();
            }
        }
    }

    public static BaseFragment creatFragment(String tag) {
        try {
            // The class named by tag needs an accessible no-argument constructor. Reflection
            // failures are logged and give null, and callers then add nothing.
            Class<?> clazz = Class.forName(tag);
            return (BaseFragment) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit the app. With presses at t=0 and t=1500, the
            // gap of 1500 is at most 2000, so the app exits; at t=2500 the toast shows again and
            // resets exitTime. Since exitTime starts at 0, the first press always shows the toast.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                LPAppManager.getAppManager().AppExit(HomeActivity.this);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void getUnderwayOrder() {
        HashMap<String, String> map = new HashMap<>();
        // Sends the stored token; the reply is routed by the "get_underway_order" tag in
        // onSuccessResponse.
        map.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        NetUtils.sendPostReQuest(map, DUrl.REQUEST_GET_UNDERWAY_ORDER,
                "get_underway_order", this, true);
    }

    /**
     * 检测版本更新
     */
    private void upDateVersion() {
        HashMap<String, String> map = new HashMap<>();
        // Reports the installed version code with version_type 0; the reply comes back tagged
        // "update_version".
        map.put("version_code", String.valueOf(Utils.getAppVersionCode()));
        map.put("version_type", String.valueOf(0));
        NetUtils.sendPostReQuest(map, DUrl.REUQEST_UPDATE_VERSION,
                "update_version", this, true);
    }

    @Override
    protected void onDestroy() {
        // moReceiver is set only in init, so the null check avoids unregistering a receiver that
        // was never registered.
        if (moReceiver != null) {
            unregisterReceiver(moReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 关闭软键盘
     */
    protected void hideSoftKeyboard() {
        // Does nothing when the window's soft-input mode is SOFT_INPUT_STATE_HIDDEN or when no
        // view has focus, since hiding needs the focused view's window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

}
