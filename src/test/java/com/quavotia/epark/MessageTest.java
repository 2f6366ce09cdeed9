/*
 * Drives the message and complaint screens under Robolectric and checks each effect twice: on
 * screen, and in the signed-in user's stored lists such as sys_notices, park_orders and accuses,
 * which the app's requests change. Each test signs in with its own mobile number and builds its
 * first activity. It calls settle() after every action whose result goes through a request, and
 * only then asserts. The two helpers read and tap the message list through its header-wrapped
 * adapter, so adapter indices and ListView positions stay apart. Screens started from a list are
 * opened with next(), and popups come from the Robolectric shadows.
 */
package com.quavotia.epark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavotia.epark.activity.ComplaintDetailsActivity;
import com.quavotia.epark.activity.ComplaintListActivity;
import com.quavotia.epark.activity.ComplaintsActivity;
import com.quavotia.epark.activity.MyMessageListActivity;
import com.quavotia.epark.activity.OrderMsgDetailsActivity;
import com.quavotia.epark.activity.SystemMsgDetailsActivity;
import com.quavotia.epark.standin.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message jobs (my messages: read, edit mode with delete and select-all; system and order
 * notices) and the complaint jobs (send, list, details; the form's checks).
 */
public class MessageTest extends AppTestCase {

    /**
     * The list has header views, so ListView.getAdapter() returns a HeaderViewListAdapter.
     * Unwrapping it gives the app's own adapter, whose index 0 is the first message and not the
     * header. The casts fail if the list is set up without any header or footer.
     */
    private static BaseAdapter messages(Activity list) {
        return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.lpListView)).getAdapter()).getWrappedAdapter();
    }

    /** Taps the message row at index, below the list's own header. */
    private static void tap(Activity list, int index) {
        ListView view = list.findViewById(R.id.lpListView);
        // performItemClick counts header rows as positions but the unwrapped adapter does not, so
        // with one header, message 0 is position 1.
        view.performItemClick(null, index + view.getHeaderViewsCount(), 0);
        settle();
    }

    /**
     * Reads one system notice, then deletes two rows and marks the rest read in edit mode. At
     * least three rows are needed so that some remain after the two are deleted.
     */
    @Test
    public void messagesReadAndDeleted() {
        User user = signedIn("13900000101");
        MyMessageListActivity<?> list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        settle();
        int count = messages(list).getCount();
        assertTrue(count >= 3);
        // The stored first notice starts unread. Its row is looked up by id below rather than
        // assumed to be row 0.
        Map<String, Object> first = user.list("sys_notices").get(0);
        assertEquals(false, first.get("read"));
        for (int i = 0; i < count; i++) {
            if (((Map<?, ?>) messages(list).getItem(i)).get("id").equals(first.get("id"))) {
                tap(list, i);
            }
        }
        // The tap marks the stored notice read and opens its details screen, which shows the same
        // content.
        assertEquals(true, first.get("read"));
        SystemMsgDetailsActivity details = next(list, SystemMsgDetailsActivity.class);
        assertEquals(first.get("content"), ((TextView) details.findViewById(R.id.system_msg_tv_content)).getText().toString());

        // lpActNext switches the list into edit mode, which shows the my_msg_ll_edit bar.
        list.findViewById(R.id.lpActNext).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.my_msg_ll_edit).getVisibility());
        // Freshly built row views are clicked here. The pick has to be held by the adapter rather
        // than by these views, because the delete below removes exactly two rows.
        messages(list).getView(0, null, null).findViewById(R.id.item_my_msg_iv_check).performClick();
        messages(list).getView(1, null, null).findViewById(R.id.item_my_msg_iv_check).performClick();
        list.findViewById(R.id.my_msg_ll_del).performClick();
        settle();
        // The stored notices and the reloaded list both drop by two.
        assertEquals(count - 2, user.list("sys_notices").size());
        assertEquals(count - 2, messages(list).getCount());
        // the reloaded rows, still in edit mode, none picked: read sends nothing
        list.findViewById(R.id.my_msg_tv_read).performClick();
        settle();
        // select all, then mark them read
        list.findViewById(R.id.my_msg_tv_check_all).performClick();
        list.findViewById(R.id.my_msg_tv_read).performClick();
        settle();
        // Every remaining stored notice must now be read, so select-all picked every reloaded row.
        for (Map<String, Object> notice : user.list("sys_notices")) {
            assertEquals(true, notice.get("read"));
        }
    }

    /**
     * An order added to park_orders before the list loads shows up as the last row with
     * notice_type "1". Tapping that row starts the order details screen with the order id as
     * relation_record_id.
     */
    @Test
    public void orderNoticeOpensTheOrder() {
        User user = signedIn("13900000102");
        Map<String, Object> order = new HashMap<>();
        order.put("id", "9001");
        order.put("status", "5");
        order.put("show_number", "202612019001");
        order.put("park_name", "福华路路边停车场");
        order.put("updated_at", "2026-12-01 10:00:00");
        user.list("park_orders").add(order);
        MyMessageListActivity<?> list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        settle();
        int last = messages(list).getCount() - 1;
        assertEquals("1", ((Map<?, ?>) messages(list).getItem(last)).get("notice_type"));
        tap(list, last);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderMsgDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9001", intent.getStringExtra("relation_record_id"));
    }

    /**
     * Sends a complaint from the empty complaint list and reads it back. With no complaints the
     * list shows mTvEmpty, and the form's type popup and text produce a stored accuse. Pausing and
     * resuming the list makes it reload.
     */
    @Test
    public void complaintSentListedAndOpened() {
        User user = signedIn("13900000103");
        ActivityController<ComplaintListActivity> controller = Robolectric.buildActivity(ComplaintListActivity.class).setup();
        ComplaintListActivity list = controller.get();
        settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.mTvEmpty).getVisibility());
        list.findViewById(R.id.lpActNext).performClick();
        ComplaintsActivity form = next(list, ComplaintsActivity.class);
        form.findViewById(R.id.complaints_iv_type).performClick();
        // The type choice is a PopupWindow, found through the application shadow. Choosing
        // pop_tv_park is what stores accuse_type "1".
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        types.getContentView().findViewById(R.id.pop_tv_park).performClick();
        settle();
        ((TextView) form.findViewById(R.id.complaints_et)).setText("车位被占用");
        form.findViewById(R.id.complaints_tv_confirm_change).performClick();
        settle();
        assertTrue(form.isFinishing());
        assertEquals("1", user.list("accuses").get(0).get("accuse_type"));

        // A pause and resume makes the list reload, as coming back from the form would. The list
        // then holds the one complaint, and position 0 opens it.
        controller.pause().resume();
        settle();
        ListView rows = list.findViewById(R.id.mLvComplaint);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        ComplaintDetailsActivity details = next(list, ComplaintDetailsActivity.class);
        assertEquals("车位被占用", ((TextView) details.findViewById(R.id.mTvContent)).getText().toString());

        // a reload with no rows leaves no stale row to tap
        user.list("accuses").clear();
        controller.pause().resume();
        settle();
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.mTvEmpty).getVisibility());
    }

    /**
     * The form refuses a send twice: first for a missing type, then, with pop_tv_other chosen, for
     * missing text. The settle before the last check lets any request land, and none may have
     * stored an accuse.
     */
    @Test
    public void emptyComplaintRefused() {
        User user = signedIn("13900000104");
        ComplaintsActivity form = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
        form.findViewById(R.id.complaints_tv_confirm_change).performClick();
        assertEquals(form.getString(R.string.toast_complaints_type_error), latestToast());
        form.findViewById(R.id.complaints_iv_type).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_tv_other).performClick();
        settle();
        form.findViewById(R.id.complaints_tv_confirm_change).performClick();
        assertEquals(form.getString(R.string.toast_complaints_content_error), latestToast());
        settle();
        assertTrue(user.list("accuses").isEmpty());
    }
}
