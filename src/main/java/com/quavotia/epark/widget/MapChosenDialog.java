/*
 * Dialog with three map buttons; each button forwards its click to the matching ChoseMap method of
 * the listener given to the constructor.
 */
package com.quavotia.epark.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.quavotia.epark.R;

public class MapChosenDialog extends Dialog {
	public Button btnGaode;
	public Button btnBaidu;
	public Button btnTencent;
	/**
	 * 地图导航接口
	 */
	public ChoseMap chosemaplistener;

	/**
	 * The listener is stored before setListener runs, and each handler reads it at click time, so
	 * a null listener makes a button click throw NullPointerException.
	 */
	public MapChosenDialog(Context context, ChoseMap listener) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.chosemap_dialog);
		chosemaplistener = listener;
		initView();
		setListener();
	}

	private void initView () {
		btnGaode = (Button) findViewById(R.id.chose_gaode_map);
		btnBaidu = (Button) findViewById(R.id.chose_baidu_map);
		btnTencent = (Button) findViewById(R.id.chose_tencent_map);
	}

	private void setListener(){
		btnGaode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// None of the handlers dismiss the dialog, so the listener has to close it if
				// needed.
				chosemaplistener.choseGaode();
			}
		});
		btnBaidu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosemaplistener.choseBaidu();
			}
		});
		btnTencent.setOnClickListener(new View.OnClickListener() {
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
