package com.quavotia.epark;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quavotia.epark.activity.HomeActivity;
import com.quavotia.epark.base.BaseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -B test -Dtest=Host): the app in its host, Robolectric, against the
 * stand-in server. The host makes EApplication, then the launcher activity is started as the
 * launcher would; each screen reached is printed. Not named like a test, so a plain mvn test skips
 * it.
 */
public class Host extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = show(launch);
        // the splash stays 1.5 s, then the first-run notice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        if (latestDialog() != null && latestDialog().isShowing()) {
            System.out.println("dialog: notice");
            latestDialog().findViewById(R.id.btn_pos).performClick();
            System.out.println("notice accepted");
        }
        HomeActivity home = (HomeActivity) show(shadowOf(welcome).getNextStartedActivity());
        settle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && !fragment.isHidden()) {
                System.out.println("tab: " + fragment.getClass().getSimpleName());
            }
        }
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("screen: " + type.getSimpleName());
        return activity;
    }
}
