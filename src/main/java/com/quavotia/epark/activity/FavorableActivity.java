/*
 * Shows one promotional image from the server, or a no-data text in its place. setDataToView posts
 * an empty request tagged "get_favorable". onSuccessResponse reads the reply's "path": a non-empty
 * path is loaded into the image view by Universal Image Loader and hides the text, while an empty
 * path shows the text instead.
 */
package com.quavotia.epark.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;
import com.quavotia.epark.utils.DUrl;
import com.ralnoza.net.NetUtils;
import com.ralnoza.utils.LPJsonUtil;
import com.ralnoza.utils.LPTextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FavorableActivity extends BaseActivity {
    private ImageView moIvImg;
    private TextView mTvNoData;

    @Override
    public int getContentView() {
        return R.layout.act_favorable;
    }

    @Override
    public int getTitleBarType() {
        return FLAG_TXT_BACK;
    }

    @Override
    public void initTitle() {
        setTitleText("优惠资讯");
    }

    @Override
    public void initView() {
        moIvImg = (ImageView) get(R.id.moIvImg);
        mTvNoData = (TextView) get(R.id.mTvNoData);
    }

    @Override
    public void setDataToView() {

        super.setDataToView();
        // The request carries no parameters.
        HashMap<String, String> params = new HashMap<>();
        NetUtils.sendPostReQuest(params, DUrl.REQUEST_GET_FAVORABLE, "get_favorable", FavorableActivity.this, true);
    }

    @Override
    public void onSuccessResponse(Object tag, Object responseInfo) {
        super.onSuccessResponse(tag, responseInfo);

        if (tag.toString().equals("get_favorable")) {
            JSONObject array = null;
            try {
                array = new JSONObject(String.valueOf(responseInfo));
                //app内显示图片
                String path = LPJsonUtil.getString(array, "path");
                // Exactly one of the two views is left visible, chosen by whether the path is
                // empty.
                if (!LPTextUtil.isEmpty(path)) {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(path, moIvImg);
                    moIvImg.setVisibility(View.VISIBLE);
                    mTvNoData.setVisibility(View.GONE);
                } else {
                    moIvImg.setVisibility(View.GONE);
                    mTvNoData.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON leaves both views as the layout first set them.
                e.printStackTrace();
            }

        }

    }
}
