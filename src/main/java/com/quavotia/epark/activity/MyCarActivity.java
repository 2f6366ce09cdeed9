/*
 * Lists the user's bound cars, lets the user remove them by sliding an item, and shows a notice
 * whose wording depends on the cars' is_active values. Each onResume reloads the whole list, and
 * onResponse sorts replies by rt_code and passes successes to onSuccessResponse, which fills the
 * adapter or drops a deleted item. A delete is a two-step exchange: a slide or notice callback
 * stores the item's index in miPisition, deleteCar posts the request, and the "del_my_car" reply
 * removes that index from both the adapter and mlList.
 */
package com.quavotia.epark.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.adapter.HorizontalSlideAdapter;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DResultCodes;
import com.quavotia.epark.utils.DConstants;
import com.quavotia.epark.utils.DUrl;
import com.quavotia.epark.widget.HorizontalSlideDeleteListView;
import com.quavotia.epark.widget.TimeAlertDialog;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPActivityUtil;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's notice callback, so a notice tap on an item opens the rejection dialog
 * here.
 */
public class MyCarActivity extends BaseActivity implements HorizontalSlideAdapter.OnNoticeListener {

    private HorizontalSlideAdapter moAdapter;
    private HorizontalSlideDeleteListView moLv;
    private TextView moTvNoData ;// 网络访问成功，无数据显示提示语
    private TextView mTvNotice ;// 系统提示说明

    /**
     * Index of the item awaiting deletion; -1 means none, and the "del_my_car" handler ignores
     * replies while it is -1.
     */
    private int miPisition = -1 ;// 人为删除使用

    private static final int REQUEST_ADD_CAR = 1060;
    /**
     * Last list parsed from the server. Delete requests read an item's "id" and "is_active" from
     * it by the adapter position, so its order must match the adapter's.
     */
    private ArrayList<Map<String, Object>> mlList ;

    /**
     * noteMsg adds a fourth line; it is shown only when some car has is_active equal to 3, and
     * noteMsg2 is shown otherwise.
     */
    String noteMsg = "温馨提示：\n1、可随时解绑车牌号\n2、向左滑动解绑车辆\n3、请您在6个月内开具停车缴费记录发票\n4、点击右侧铃铛，查看拒绝原因";
    String noteMsg2 = "温馨提示：\n1、可随时解绑车牌号\n2、向左滑动解绑车辆\n3、请您在6个月内开具停车缴费记录发票";

    @Override
    protected boolean onPageNext() {
        // AddCarActivity is opened for a result, and onResume refreshes the list when this screen
        // comes back.
        LPActivityUtil.startActivityForResult(this, AddCarActivity.class, null, REQUEST_ADD_CAR);
        return super.onPageNext();
    }

    @Override
    public void initTitle() {
        setNextImagResource(R.drawable.park_add);
        setTitleText(R.string.my_car);
    }

    @Override
    public void initView() {
        moLv = (HorizontalSlideDeleteListView) get(R.id.my_vehicle_lv);
        moTvNoData = (TextView) get(R.id.mTvNoData);
        mTvNotice = (TextView) get(R.id.mTvNotice);
    }

    @Override
    public void setDataToView() {
        super.setDataToView();
        moTvNoData.setText("当前无关联车辆");
        // The delete callback goes in through the constructor, while the notice callback is set
        // separately just after.
        moAdapter = new HorizontalSlideAdapter(this, new onDelClick());
        moLv.setAdapter(moAdapter);
        moAdapter.setOnNoticeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume keeps the list current after adding a car or returning from
        // another screen.
        getMyAllCar();
    }

    @Override
    public int getContentView() {
        return R.layout.act_my_vehicle;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_ALL_IMG;
    }

    @Override
    public void onResponse(Object tag, Object response) {
        try {

            // 解析服务器返回的数据
            JSONObject json = new JSONObject(String.valueOf(response));

            // rt_code picks the branch: SUCCESS passes the "data" field on, RESPONSE_MSG shows the
            // server's rt_msg, and every other code, DELETE_CAR_ERROR included, shows the text
            // DResultCodes maps it to.
            int rt_code = LPJsonUtil.getInt(json, "rt_code");
            if (rt_code == DResultCodes.SUCCESS)
            {
                String data = LPJsonUtil.getString(json, "data");
                onSuccessResponse(String.valueOf(tag), data);
            }
            else if (rt_code == DResultCodes.RESPONSE_MSG)
            {
                String msg = LPJsonUtil.getString(json, "rt_msg");
                showToast(msg);
                cancelLoadingDialog();
            }
            else if (rt_code == DResultCodes.DELETE_CAR_ERROR)
            {
                String msg = DResultCodes.getText(rt_code);
                showToast(msg);
                cancelLoadingDialog();
            }else
            {
                if (rt_code == DResultCodes.NOT_LOGGED)
                {
                    // A NOT_LOGGED reply also broadcasts a "not_login" action before the toast is
                    // shown.
                    Intent it = new Intent("not_login");
                    sendBroadcast(it);
                }

                String msg = DResultCodes.getText(rt_code);
                showToast(msg);
                cancelLoadingDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparseable response shows the generic system error.
            showToast(R.string.system_error);// 系统解析错误
            return;
        }
    }

    @Override
    public void onSuccessResponse(Object tag, Object data) {

        if (tag.toString().equals("get_my_all_car")) {
            try {
                JSONObject json = new JSONObject(String.valueOf(data));

                // If "list" is missing, JSONException skips the rest and the screen keeps its
                // previous contents.
                mlList = LPJsonUtil.changeGsonToListMap(json.getString("list"));

                if (mlList != null && mlList.size() > 0) {

                    // Clearing first means a reload replaces the items instead of appending to
                    // them.
                    moAdapter.clear();
                    moAdapter.addAll(mlList);
                    moAdapter.notifyDataSetChanged();
                    moLv.setVisibility(View.VISIBLE);
                    moTvNoData.setVisibility(View.GONE);

                    boolean isHas = false;
                    for (Map<String,Object> map : mlList){

                        if (map.get("is_active") != null){

                            // is_active is parsed as an integer, so a string "3" counts, and one
                            // car at 3 is enough to stop the scan.
                            if (Integer.parseInt(map.get("is_active").toString()) == 3){

                                isHas = true ;
                                break;
                            }
                        }
                    }

                    // After a reload the notice is worked out again, and both outcomes set it.
                    if (isHas){

                        mTvNotice.setText(noteMsg);
                    }else{

                        mTvNotice.setText(noteMsg2);
                    }
                }
                else
                {
                    moLv.setVisibility(View.GONE);
                    moTvNoData.setVisibility(View.VISIBLE);
                    // With no cars the scan can find no status 3, so the shorter notice is used.
                    mTvNotice.setText(noteMsg2);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tag.toString().equals("del_my_car") && miPisition != -1){

            // The item is read from mlList before mlList.remove, so the adapter is handed that
            // same object; reversing the two lines would remove the wrong entry or run past the
            // end.
            moAdapter.remove(mlList.get(miPisition));
            mlList.remove(miPisition);
            // Resetting to -1 makes a repeated "del_my_car" reply do nothing.
            miPisition = -1 ;
            if (mlList.size() == 0) {
                moLv.setVisibility(View.GONE);
                moTvNoData.setVisibility(View.VISIBLE);
            }

            // This is the same scan as after a reload: removing the last car with status 3
            // switches the notice to noteMsg2.
            boolean isHas = false;
            for (Map<String,Object> map : mlList){

                if (map.get("is_active") != null){

                    if (Integer.parseInt(map.get("is_active").toString()) == 3){

                        isHas = true ;
                        break;
                    }
                }
            }

            if (isHas){

                mTvNotice.setText(noteMsg);
            }else{

                mTvNotice.setText(noteMsg2);
            }
        }
    }

    /**
     * 获得我的车辆
     */
    private void getMyAllCar() {

        HashMap<String, String> params = new HashMap<>();
        //session_token
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        params.put("limit", String.valueOf(DConstants.MAX_LIMIT_NUM));
        params.put("page", String.valueOf(1));
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_MY_ALL_CAR, "get_my_all_car", MyCarActivity.this, true);
    }

    /**
     * 删除添加的车
     */
    private void deleteCar(int piPosition) {

        // "id" and "is_active" are read from mlList by position, and toString is called on both,
        // so each item must carry them.
        HashMap<String, String> params = new HashMap<>();
        //session_token
        params.put("session_token", LPPrefsUtil.getInstance().getString("session_token"));
        //车辆信息id
        params.put("car_id", mlList.get(piPosition).get("id").toString());
        //车辆信息审核状态
        params.put("is_active", mlList.get(piPosition).get("is_active").toString());
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_DELETE_MY_CAR, "del_my_car", MyCarActivity.this, true);
    }

    /**
     * 删除按钮监听
     */
    private class onDelClick implements HorizontalSlideAdapter.OnDelListeners {

        @Override
        public void OnDelItem(int piPosition) {
            if (mlList != null) {
                // The index is stored before the dialog opens and the confirm button reads it
                // back; cancel leaves it set until the next delete or reply.
                miPisition = piPosition;

                final TimeAlertDialog dialog = new TimeAlertDialog(MyCarActivity.this).builder();
                dialog.setTitle("提示")
                        .setMsg("您确定要删除" + mlList.get(piPosition).get("plate_number") + "吗？删除后将无法开具发票。");
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteCar(miPisition);
                    }
                });
                dialog.show();
            }

        }
    }

    @Override
    public void onNoticeClickListener(final int piPosition, final String msg) {

        TimeAlertDialog dialog = new TimeAlertDialog(MyCarActivity.this).builder();
        // setCancelable(false) leaves the single button as the only way out, and pressing it
        // deletes that car; the reply then removes it just like a slide delete.
        dialog.setCancelable(false).setTitle("审核未通过")
                .setMsg("拒绝原因：" + msg+ "\n请重新提交审核")
                .setNegativeButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        miPisition = piPosition;
                        deleteCar(piPosition);
                    }
                });
        dialog.show();
    }

}
