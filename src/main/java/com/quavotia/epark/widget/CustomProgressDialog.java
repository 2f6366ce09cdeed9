package com.quavotia.epark.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotia.epark.R;

/**
 * <p>
 * 加载提示框
 * </p>
 */
public class CustomProgressDialog extends Dialog {

	/**
	 * 消息显示
	 */
	private TextView tvMsg;

	private ImageView img;

	/**
	 * 
	 * <p>
	 * 实例化加载提示框
	 * </p>
	 * 
	 * @param context
	 * @param msg
	 */
	private CustomProgressDialog(Context context, String msg) {

		// Uses the loading_dialog style as the default theme.
		this(context, R.style.loading_dialog, msg);

	}

	private CustomProgressDialog(Context context, int theme, String msg) {

		super(context, theme);

		setContentView(R.layout.dialog_progress);

		tvMsg = (TextView) findViewById(R.id.textview_message);

		img = (ImageView) findViewById(R.id.img);

		Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);

		// The animation starts at construction, before show is called.
		img.startAnimation(anim);

		if (tvMsg != null) {
			tvMsg.setText(msg);
		}

	}

	/**
	 * 
	 * <p>
	 * 创建加载提示框实例，可在需要显示加载框的地方调用
	 * </p>
	 * 
	 * @param context
	 *            上下文环境
	 * @param msg
	 *            显示消息
	 */
	public static CustomProgressDialog getInstance(Context context, String msg) {

		// Every call builds a new dialog; no instance is shared.
		return new CustomProgressDialog(context, msg);

	}

	/**
	 *  
	 * <p>
	 * 设置提示消息
	 * </p>
	 * 
	 * @param msg
	 *            要显示的消息
	 */
	public void setMsg(String msg) {

		if (tvMsg != null) {
			tvMsg.setText(msg);
		}

	}

	/**
	 * 
	 * <p>
	 * 设置此loading是否可以用back退出
	 * </p>
	 * 
	 * @param canBack
	 *            是否可以用back退出
	 */
	public void setCanBack(boolean canBack) {
		// Decides whether the back key can cancel the dialog.
		this.setCancelable(canBack);
	}

}
