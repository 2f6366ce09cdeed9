/*
 * Holds shared public static final String constants, grouped by name prefix: account states, list
 * item identifiers, two action names, message keys, and one robot message attribute key. The class
 * has no methods and no instance state, so it only supplies fixed values that callers compare
 * against or pass along.
 */
package com.quavotia.epark.db;

/**
 * 常量
 *
 */
public class Constant {

    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";

    public static final String NEW_FRIEND_MSG="new_friend_msg";
    public static final String UPDATE_FRIEND_INFO="update_friend_info";

    public static final String NOT_LOGIN="not_login";
    public static final String NEW_MSG="new_msg";

    //机器人消息自定义attr
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

}
