// Stand-in for Hyphenate's chat group (a sign-in and messaging service that can't be had here):
// its name and its members' user names.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupName;
    private final List<String> members;

    EMGroup(String groupName, List<String> members) {
        this.groupName = groupName;
        this.members = members;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    /** Everyone in the group. */
    public int getAffiliationsCount() {
        return members.size();
    }
}
