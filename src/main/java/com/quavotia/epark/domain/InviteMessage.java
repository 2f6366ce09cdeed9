package com.quavotia.epark.domain;

/**
 * 申请与通知: one friend application, group invitation or group notice, as NewFriendAdapter shows
 * it. The reason holds the sender's JSON (userPic, nickName, hello); a group notice has a group id.
 */
public class InviteMessage {

	private String from;
	private String reason;
	private String groupId;
	private InviteMesageStatus status;

	public InviteMessage(String from, String reason, String groupId, InviteMesageStatus status) {
		this.from = from;
		this.reason = reason;
		this.groupId = groupId;
		this.status = status;
	}

	public String getFrom() {
		return from;
	}

	public String getReason() {
		return reason;
	}

	public String getGroupId() {
		return groupId;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public enum InviteMesageStatus {
		/** 已同意 */
		AGREED,
		/** 被邀请加好友 */
		BEINVITEED,
		/** 被申请加入群 */
		BEAPPLYED,
		/** 被邀请加入群 */
		GROUPINVITATION
	}
}
