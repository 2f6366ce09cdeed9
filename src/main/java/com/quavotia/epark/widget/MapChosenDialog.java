package com.quavotia.epark.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.quavotia.epark.R;

/**
 * Buttons are wired in the constructor, so they work before show. Clicks do not dismiss the
 * dialog; the caller must.
 */
public class MapChosenDialog extends Dialog {
	public Button btn1;
	public Button btn2;
	public Button btn3;
	/**
	 * 地图导航接口
	 */
	public ChoseMap chosemaplistener;

	/**
	 * The listener must be non-null, because each click calls it without a check.
	 */
	public MapChosenDialog(Context context, ChoseMap listener) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.chosemap_dialog);
		chosemaplistener = listener;
		initView();
		setListener();
	}

	private void initView () {
		btn1 = (Button) findViewById(R.id.chose_gaode_map);
		btn2 = (Button) findViewById(R.id.chose_baidu_map);
		btn3 = (Button) findViewById(R.id.chose_tencent_map);
	}

	private void setListener(){
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosemaplistener.choseGaode();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosemaplistener.choseBaidu();
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosemaplistener.choseTencent();
			}
		});
	}
	/**
	 * 地图选择接口
	 */
	public interface ChoseMap {
		void choseGaode();
		void choseBaidu();
		void choseTencent();
	}
}
