/*
 * Launches a callback activity by class name through an explicit intent into the com.telvano.words
 * package, the way another app reaches it. It checks that the manifest resolves it and that it is
 * already finishing once setup ends. start is public so HostExample can reuse it.
 */
package com.telvano.words.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat's explicit intents reach the callback activities, which finish. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {
    public static Activity start(String name) throws ClassNotFoundException {
        Intent intent = new Intent().setComponent(new ComponentName("com.telvano.words", name));
        // resolveActivity gives null for an activity the manifest does not declare, which then
        // fails on the next line with NullPointerException rather than an assertion message.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(name, info.activityInfo.name);
        // setup() runs create, start and resume, so an activity that finishes while being created
        // already reports isFinishing(); asSubclass throws ClassCastException if the class is not
        // an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
            .setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void callbacksStartAndFinish() throws ClassNotFoundException {
        start("com.telvano.words.wxapi.WXEntryActivity");
        Activity pay = start("com.telvano.words.wxapi.WXPayEntryActivity");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
