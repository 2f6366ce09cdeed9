// Stand-in for AMap's input tips (the search SDK needs AMap's servers): matches the keyword
// against the names, districts and categories of a small seed of places held here, the query's
// city first (or only, with the city limit), and answers on the main looper with code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int resultCode);
    }

    /**
     * Name, district, latitude, longitude (GCJ-02), category (SearchDestinationActivity's words
     * among them).
     */
    private static final String[][] PLACES = {
            {"兰州站", "甘肃省兰州市城关区", "36.0317", "103.8452", "火车站"},
            {"兰州西站", "甘肃省兰州市七里河区", "36.0683", "103.7564", "火车站"},
            {"中山桥", "甘肃省兰州市城关区", "36.0647", "103.8240", "风景名胜"},
            {"东方红广场", "甘肃省兰州市城关区", "36.0580", "103.8413", "广场"},
            {"兰州大学", "甘肃省兰州市城关区", "36.0518", "103.8607", "高等院校"},
            {"白塔山公园", "甘肃省兰州市城关区", "36.0685", "103.8232", "公园"},
            {"兰州中川国际机场", "甘肃省兰州市永登县", "36.5152", "103.6206", "机场"},
            {"正宁路小吃街", "甘肃省兰州市城关区", "36.0560", "103.8302", "美食"},
            {"黄河边牛肉面馆", "甘肃省兰州市城关区", "36.0612", "103.8275", "美食"},
            {"金城饭店", "甘肃省兰州市城关区", "36.0575", "103.8390", "酒店"},
            {"西关商务酒店", "甘肃省兰州市城关区", "36.0608", "103.8150", "酒店"},
            {"东岗洗车美容店", "甘肃省兰州市城关区", "36.0490", "103.8805", "汽车美容"},
            {"七里河汽车美容中心", "甘肃省兰州市七里河区", "36.0655", "103.7870", "汽车美容"},
            {"城关区庆阳路储蓄所", "甘肃省兰州市城关区", "36.0595", "103.8330", "银行"},
            {"七里河区西津路支行", "甘肃省兰州市七里河区", "36.0670", "103.7780", "银行"},
            {"南滨河路加油站", "甘肃省兰州市城关区", "36.0560", "103.8600", "加油站"},
            {"安宁西路加油站", "甘肃省兰州市安宁区", "36.1010", "103.7300", "加油站"},
            {"雁滩汽车保养中心", "甘肃省兰州市城关区", "36.0700", "103.8850", "汽车保养"},
            {"西站汽车快修保养", "甘肃省兰州市七里河区", "36.0640", "103.7600", "汽车保养"},
            {"深圳市民中心", "广东省深圳市福田区", "22.5439", "114.0595", "政府机构"},
            {"福田站", "广东省深圳市福田区", "22.5378", "114.0555", "火车站"},
            {"华强北", "广东省深圳市福田区", "22.5455", "114.0880", "购物"},
            {"深圳北站", "广东省深圳市龙华区", "22.6096", "114.0292", "火车站"},
            {"深圳湾公园", "广东省深圳市南山区", "22.5170", "113.9570", "公园"},
            {"深圳宝安国际机场", "广东省深圳市宝安区", "22.6393", "113.8107", "机场"},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    /**
     * The context is unused in this stub, whereas AMap's Inputtips needs it to reach its servers
     * with the app's key.
     */
    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        // Unlike AMap, which does the request away from the calling thread, this stub does all the
        // matching on the calling thread and posts only the answer.
        final List<Tip> tips = findTips();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The code is always 1000 here, even when nothing matched, while AMap can
                    // answer with error codes.
                    listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private List<Tip> findTips() {
        List<Tip> inCity = new ArrayList<Tip>();
        List<Tip> elsewhere = new ArrayList<Tip>();
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        if (keyword.isEmpty()) {
            return inCity;
        }
        for (String[] place : PLACES) {
            if (!place[0].contains(keyword) && !place[1].contains(keyword) && !place[4].contains(keyword)) {
                continue;
            }
            Tip tip = new Tip(place[0], place[1],
                    new LatLonPoint(Double.parseDouble(place[2]), Double.parseDouble(place[3])));
            if (query.city == null || query.city.isEmpty() || place[1].contains(query.city)) {
                inCity.add(tip);
            } else if (!query.cityLimit) {
                elsewhere.add(tip);
            }
        }
        inCity.addAll(elsewhere);
        return inCity;
    }
}
