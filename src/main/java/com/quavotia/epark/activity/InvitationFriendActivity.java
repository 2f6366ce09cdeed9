/*
 * Contact-picker screen with a "complete" title button. It reads an optional groupId extra:
 * without one it marks that a new group is being created, and with one it loads that group's
 * current members through the chat SDK's group manager.
 */
package com.quavotia.epark.activity;

import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.quavotia.epark.R;
import com.quavotia.epark.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class InvitationFriendActivity extends BaseActivity {

	protected boolean isCreatingNewGroup;
	public static final int RESULT_CREATE_GROUPE = 1161;
	private List<String> existMembers;//已经存在的群成员


	@Override
	protected boolean onPageNext() {
		return super.onPageNext();
	}

	@Override
	public int getTitleBarType() {
		return FLAG_ALL_TXT;
	}

	@Override
	public int getContentView() {
		return R.layout.act_invitation_friend;
	}

	@Override
	public void initTitle() {
		setTitleText(R.string.Select_the_contact);
		setNextText(R.string.complete);
	}

	@Override
	public void initView() {

	}

	@Override
	public void setDataToView() {
		super.setDataToView();
		String groupId = getIntent().getStringExtra("groupId");
		if(groupId == null){
			isCreatingNewGroup = true;
		}else{
			EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
			existMembers = group.getMembers();
		}
		// existMembers is never null afterwards, whether a new group is being created or the group
		// gave no member list.
		if(existMembers == null) {
			existMembers = new ArrayList<String>();
		}
	}

	public void back(View v) {
		finish();
	}
}
