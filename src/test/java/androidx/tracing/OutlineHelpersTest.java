/*
 * Hands real platform objects to each overload of the statically imported m under Robolectric,
 * then reads the result back through the platform's own getters or Robolectric's shadows. It
 * checks a content trigger that keeps the given uri and flags, an EditorInfo holding the given
 * MIME types, and a RecyclerView whose attribute-source map gained minHeight. It also checks a
 * service whose last foreground notification is id 7 with the data-sync type, and that the
 * zero-argument overload gives something whose build() is not null.
 */
package androidx.tracing;

import static androidx.tracing.Trace$$ExternalSyntheticApiModelOutline0.m;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.foreground.SystemForegroundService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Each outline helper works on SDK 35 with the real classes. */
@RunWith(RobolectricTestRunner.class)
public class OutlineHelpersTest {
    @Test
    public void helpersReachTheirPlatformApis() {
        Uri uri = Uri.parse("content://media/external");
        JobInfo.TriggerContentUri trigger = m(uri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS);
        assertEquals(uri, trigger.getUri());
        assertEquals(JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS, trigger.getFlags());

        EditorInfo editorInfo = new EditorInfo();
        String[] types = {"image/png", "image/gif"};
        m(editorInfo, types);
        assertArrayEquals(types, editorInfo.contentMimeTypes);

        // View records where each attribute came from only while this static debug flag is set, so
        // without it the map read at the end stays empty and the last assertion fails.
        ReflectionHelpers.setStaticField(View.class, "sDebugViewAttributes", true);
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        int[] styleable = {android.R.attr.minHeight};
        AttributeSet attributes = Robolectric.buildAttributeSet().addAttribute(android.R.attr.minHeight, "12px").build();
        TypedArray typedArray = context.obtainStyledAttributes(attributes, styleable);
        m(recyclerView, context, styleable, attributes, typedArray, 0, 0);
        // Recycled only after the call that was handed it, since a recycled TypedArray must not be
        // read again.
        typedArray.recycle();
        assertTrue(recyclerView.getAttributeSourceResourceMap().containsKey(android.R.attr.minHeight));

        SystemForegroundService service = Robolectric.buildService(SystemForegroundService.class).get();
        Notification notification = new Notification.Builder(context, "work").build();
        // Robolectric's shadow reports the id of the last foreground notification, so a 7 there
        // can only come from this call.
        m(service, 7, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        assertEquals(7, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, service.getForegroundServiceType());

        // Only checks that build() gives an object; nothing else about it is read.
        assertTrue(m().build() != null);
    }
}
