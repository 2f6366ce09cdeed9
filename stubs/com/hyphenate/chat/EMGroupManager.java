// Stand-in for Hyphenate's group manager (a sign-in and messaging service that can't be had here):
// the groups this device knows, by id. With no chat service none is ever joined, so none is known.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    EMGroupManager() {
    }

    /** The group with this id, null when it is not known. */
    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }
}
