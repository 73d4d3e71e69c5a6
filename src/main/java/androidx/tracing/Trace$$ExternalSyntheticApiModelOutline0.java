/*
 * Gathers static helpers that each wrap one platform or library call: building a JobInfo trigger
 * URI or a TracingConfig builder, setting an EditorInfo field, or forwarding to a RecyclerView or
 * foreground-service method; none of them keeps state.
 */
package androidx.tracing;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.webkit.TracingConfig;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.foreground.SystemForegroundService;

/* Outlined calls to platform APIs that are not present on every API level. */
public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * The body is empty, so a call has no effect.
     */
    public static void m_2() {
    }

    public static JobInfo.TriggerContentUri m(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    /**
     * Stores the caller's array by reference, so later edits to that array are seen through
     * editorInfo.
     */
    public static void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    public static void m(RecyclerView recyclerView, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        recyclerView.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    /**
     * Passes the foreground service type along with the id and notification.
     */
    public static void m(SystemForegroundService systemForegroundService, int id, Notification notification, int foregroundServiceType) {
        systemForegroundService.startForeground(id, notification, foregroundServiceType);
    }

    /**
     * Each call returns a new, separate builder.
     */
    public static TracingConfig.Builder m() {
        return new TracingConfig.Builder();
    }
}
