/*
 * Drives a first launch with Robolectric. The splash shows the first-run notice after a delay.
 * Accepting it clears the first-run flag and starts HomeActivity on its first tab with the home
 * fragment. Declining only finishes the splash. Started intents come off the shadow's queue in
 * launch order, so each test reads them in the order they were started.
 */
package com.quavotia.epark;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quavotia.epark.activity.HomeActivity;
import com.quavotia.epark.activity.ServiceAgreementActivity;
import com.quavotia.epark.activity.WelcomeActivity;
import com.quavotia.epark.widget.TabHostView;
import com.ralnoza.utils.LPPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * First start: the splash, the first-run notice, then the home tabs.
 */
public class StartTest extends AppTestCase {

    /**
     * The test expects no dialog right after setup, and a showing notice once the main looper has
     * idled 1500 ms.
     */
    private WelcomeActivity splash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(latestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(latestDialog().isShowing());
        return welcome;
    }

    @Test
    public void acceptingTheNoticeOpensHome() {
        WelcomeActivity welcome = splash();
        // the agreement link in the notice opens its page
        TextView msg = latestDialog().findViewById(R.id.notice_msg);
        // Collects every clickable span over the whole message; links[0] is the first, which is
        // expected to start the agreement page.
        ClickableSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.length(), ClickableSpan.class);
        links[0].onClick(msg);
        Intent agreement = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ServiceAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // Building the agreement page from its intent only checks that it starts; latestDialog()
        // below must still return the notice.
        Robolectric.buildActivity(ServiceAgreementActivity.class, agreement).setup();

        latestDialog().findViewById(R.id.btn_pos).performClick();
        assertFalse(LPPrefsUtil.getInstance().getBoolean("is_first", true));
        assertTrue(welcome.isFinishing());
        // The agreement intent was already taken off the queue above, so this is the launch that
        // follows it.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle();
        TabHostView tabs = home.findViewById(R.id.lpTabHostView);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("com.quavotia.epark.fragment.HomeFragment"));
    }

    @Test
    public void decliningTheNoticeCloses() {
        WelcomeActivity welcome = splash();
        latestDialog().findViewById(R.id.btn_neg).performClick();
        assertTrue(welcome.isFinishing());
        // Null means nothing was launched; the flag still reads true, either unset and falling
        // back to the default or left true.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(LPPrefsUtil.getInstance().getBoolean("is_first", true));
    }
}
