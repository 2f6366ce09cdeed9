// Stand-in for AMap's input tips (the search SDK needs AMap's servers): matches the keyword
// against the names and districts of a small seed of places held here, the query's city first
// (or only, with the city limit), and answers on the main looper with code 1000.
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

    /** Name, district, latitude, longitude (GCJ-02). */
    private static final String[][] PLACES = {
            {"兰州站", "甘肃省兰州市城关区", "36.0317", "103.8452"},
            {"兰州西站", "甘肃省兰州市七里河区", "36.0683", "103.7564"},
            {"中山桥", "甘肃省兰州市城关区", "36.0647", "103.8240"},
            {"东方红广场", "甘肃省兰州市城关区", "36.0580", "103.8413"},
            {"兰州大学", "甘肃省兰州市城关区", "36.0518", "103.8607"},
            {"白塔山公园", "甘肃省兰州市城关区", "36.0685", "103.8232"},
            {"兰州中川国际机场", "甘肃省兰州市永登县", "36.5152", "103.6206"},
            {"深圳市民中心", "广东省深圳市福田区", "22.5439", "114.0595"},
            {"福田站", "广东省深圳市福田区", "22.5378", "114.0555"},
            {"华强北", "广东省深圳市福田区", "22.5455", "114.0880"},
            {"深圳北站", "广东省深圳市龙华区", "22.6096", "114.0292"},
            {"深圳湾公园", "广东省深圳市南山区", "22.5170", "113.9570"},
            {"深圳宝安国际机场", "广东省深圳市宝安区", "22.6393", "113.8107"},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = findTips();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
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
            if (!place[0].contains(keyword) && !place[1].contains(keyword)) {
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
