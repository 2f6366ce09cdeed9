/*
 * Builds a notice dialog whose message carries two clickable links: one opens
 * ServiceAgreementActivity and the other opens PrivacyActivity. The constructor only reads the
 * default display. builder() inflates the layout and creates the Dialog, so it must be called
 * before setCancelable, the button setters or show, which all use what it creates. The setters
 * return this for chaining, and show() fills the message text just before showing.
 */
package com.quavotia.epark.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotia.epark.R;
import com.quavotia.epark.activity.PrivacyActivity;
import com.quavotia.epark.activity.ServiceAgreementActivity;
import com.ralnoza.utils.LPActivityUtil;

/**
 * 隐私协议弹框
 */
public class NoticeDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private Display display;

	public NoticeDialog(Context context){
		this.context = context;
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public NoticeDialog builder(){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
		lLayout_bg = (LinearLayout)view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView)view.findViewById(R.id.notice_title);

		txt_msg = (TextView)view.findViewById(R.id.notice_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		dialog  = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// The card width is 85% of the display width, so a 1080-pixel-wide display gives 918
		// pixels; the height wraps its content.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int)(display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public NoticeDialog setCancelable(boolean cancel){
		dialog.setCancelable(cancel);
		return this;
	}

	public void msg(TextView tv) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(context.getResources().getString(R.string.notice));
		ClickableSpan cp = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				LPActivityUtil.startActivity(context, ServiceAgreementActivity.class, null);
			}
		};

		ClickableSpan policy = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				//隐私协议
				LPActivityUtil.startActivity(context, PrivacyActivity.class, null);
			}
		};
		ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.btn_bg));
		// a span object can cover only one range, so the second link gets its own
		ForegroundColorSpan policyFcs = new ForegroundColorSpan(context.getResources().getColor(R.color.btn_bg));
		// The span ranges are fixed character offsets into R.string.notice: 66 to 72 and 73 to 79,
		// end exclusive. Editing that string means moving these numbers, and a string shorter than
		// 79 characters makes setSpan throw IndexOutOfBoundsException.
		ssb.setSpan(fcs,66,72,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(policyFcs,73,79,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(cp, 66, 72, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(policy, 73, 79, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(ssb);
		// Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public NoticeDialog setPositiveButton(final View.OnClickListener listener){
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The caller's listener runs before the dialog is dismissed; a null listener
                // throws when the button is tapped.
                listener.onClick(v);
                dialog.dismiss();
			}
		});

		return this;
	}

	public NoticeDialog setNegativeButton(final View.OnClickListener listener){
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Same order as the positive button: the listener runs first, then the dialog is
                // dismissed.
                listener.onClick(v);
                dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		// setText in msg replaces the whole text, so showing again does not duplicate the message.
		msg(txt_msg);
		dialog.show();
	}

}
