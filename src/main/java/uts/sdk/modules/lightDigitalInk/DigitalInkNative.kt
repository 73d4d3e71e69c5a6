/*
 * Wraps the on-device English (US) digital ink recognizer behind three string-callback entry
 * points: check whether the model is present, prepare it by downloading and warming it up, and
 * recognize strokes. Check runs on the main looper with a five-second task timeout. Prepare and
 * recognize block on one worker thread through awaitUntil against an absolute deadline, then post
 * their result back to the main thread. Caught failures are reduced by failureCode to short codes,
 * which recognize wraps in an error JSON object and otherwise returns as a JSON array of candidate
 * texts.
 */
package uts.sdk.modules.lightDigitalInk

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognition
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModel
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModelIdentifier
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognizer
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognizerOptions
import com.google.mlkit.vision.digitalink.recognition.Ink
import com.google.mlkit.vision.digitalink.recognition.RecognitionContext
import com.google.mlkit.vision.digitalink.recognition.WritingArea

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object DigitalInkNative {
    private const val TAG = "LightDigitalInk"
    private val main = Handler(Looper.getMainLooper())
    /**
     * One thread runs prepare and recognize jobs in submission order, so a recognize queued behind
     * a long download waits for it; its own deadline only starts once it runs.
     */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * Read and changed only inside main.post blocks, so no lock is needed; a non-empty list means
     * a prepare attempt is in flight.
     */
    private val prepareCallbacks = mutableListOf<(String) -> Unit>()
    private val model: DigitalInkRecognitionModel by lazy {
        DigitalInkRecognitionModel
            .builder(DigitalInkRecognitionModelIdentifier.EN_US)
            .build()
    }
    private val manager: RemoteModelManager by lazy { RemoteModelManager.getInstance() }
    /**
     * Created on first access; prepare touches it so the client already exists before the first
     * recognize.
     */
    private val recognizer: DigitalInkRecognizer by lazy {
        DigitalInkRecognition.getClient(
            DigitalInkRecognizerOptions.builder(model).build()
        )
    }

    fun checkModel(callback: (String) -> Unit) {
        main.post {
            try {
                // Tasks.withTimeout fails the task with a TimeoutException after five seconds,
                // which failureCode turns into "check-timeout".
                Tasks.withTimeout(
                    manager.isModelDownloaded(model),
                    5,
                    TimeUnit.SECONDS
                ).addOnCompleteListener { task ->
                    callback(
                        if (!task.isSuccessful) task.exception?.failureCode("check-failed") ?: "check-failed"
                        else if (task.result) "ready" else "missing"
                    )
                }
            } catch (error: LinkageError) {
                // LinkageError is an Error, not an Exception, so it needs its own catch;
                // failureCode maps it to "unavailable".
                callback(error.failureCode("check-failed"))
            } catch (error: Exception) {
                callback(error.failureCode("check-failed"))
            }
        }
    }

    /**
     * Concurrent callers join the pending attempt, so only one download runs at a time.
     */
    fun prepare(callback: (String) -> Unit) {
        main.post {
            prepareCallbacks += callback
            // Later callers only queue; for example, three calls before completion give one
            // download and three callbacks with the same result.
            if (prepareCallbacks.size > 1) return@post

            worker.execute {
                val result = try {
                    // One 120-second budget covers both the check and the download; if the check
                    // took 30 s, the download gets 90 s.
                    val deadline = SystemClock.elapsedRealtime() + 120_000L
                    val downloaded = awaitUntil(manager.isModelDownloaded(model), deadline)
                    if (!downloaded) {
                        awaitUntil(manager.download(model, DownloadConditions.Builder().build()), deadline)
                    }
                    recognizer
                    "ready"
                } catch (error: LinkageError) {
                    error.failureCode("download-failed")
                } catch (error: Exception) {
                    error.failureCode("download-failed")
                }
                main.post {
                    // Clearing before any callback runs means a prepare call made afterwards
                    // starts a new attempt instead of joining the finished one.
                    val callbacks = prepareCallbacks.toList()
                    prepareCallbacks.clear()
                    callbacks.forEach { item -> item(result) }
                }
            }
        }
    }

    fun recognize(payload: String, callback: (String) -> Unit) {
        worker.execute {
            val result = try {
                // This single budget covers both the model check and the recognition itself.
                val deadline = SystemClock.elapsedRealtime() + 10_000L
                val data = JSONObject(payload)
                val ink = readInk(data.getJSONArray("strokes"))
                val width = data.getDouble("width").toFloat()
                val height = data.getDouble("height").toFloat()
                // require throws IllegalArgumentException, which failureCode maps to
                // "invalid-ink"; NaN, infinite, zero and negative sizes are rejected.
                require(width.isFinite() && height.isFinite() && width > 0 && height > 0)
                val context = RecognitionContext.builder()
                    .setPreContext("")
                    .setWritingArea(WritingArea(width, height))
                    .build()
                // A missing model gives {"error":"model-missing"}; recognize never starts a
                // download itself.
                if (!awaitUntil(manager.isModelDownloaded(model), deadline)) errorResult("model-missing")
                else JSONArray(
                    awaitUntil(recognizer.recognize(ink, context), deadline).candidates
                        .take(10)
                        .map { it.text }
                ).toString()
            } catch (error: LinkageError) {
                errorResult(error.failureCode("recognition-failed"))
            } catch (error: Exception) {
                errorResult(error.failureCode("recognition-failed"))
            }
            main.post { callback(result) }
        }
    }

    private fun readInk(strokes: JSONArray): Ink {
        require(strokes.length() in 1..24000)
        val ink = Ink.builder()
        var points = 0

        for (strokeIndex in 0 until strokes.length()) {
            val stroke = strokes.getJSONArray(strokeIndex)
            // At most 24000 points across all strokes
            require(stroke.length() in 1..(24000 - points))
            // With 23990 points already counted, the next stroke may hold at most 10; an empty
            // stroke is rejected too.
            points += stroke.length()
            val builder = Ink.Stroke.builder()
            for (pointIndex in 0 until stroke.length()) {
                val point = stroke.getJSONArray(pointIndex)
                val x = point.getDouble(0).toFloat()
                val y = point.getDouble(1).toFloat()
                require(x.isFinite() && y.isFinite())
                // Each point is read as [x, y, t] with t as a long; elements after the third are
                // ignored, and missing ones throw JSONException.
                builder.addPoint(Ink.Point.create(x, y, point.getLong(2)))
            }
            ink.addStroke(builder.build())
        }
        return ink.build()
    }

    /**
     * Turns the absolute deadline into the remaining milliseconds. On expiry Tasks.await throws
     * TimeoutException, and a task failure arrives wrapped, which is why failureCode walks the
     * cause chain.
     */
    private fun <T> awaitUntil(task: Task<T>, deadline: Long): T {
        val milliseconds = deadline - SystemClock.elapsedRealtime()
        // When the deadline has already passed, this fails at once instead of waiting zero or
        // negative time.
        if (milliseconds <= 0L) throw TimeoutException()
        return Tasks.await(task, milliseconds, TimeUnit.MILLISECONDS)
    }

    private fun errorResult(code: String): String = JSONObject().put("error", code).toString()

    private fun Throwable.failureCode(fallback: String): String {
        // Includes this throwable itself and at most seven of its causes.
        val causes = generateSequence(this) { it.cause }.take(8).toList()
        val kitCode = causes.filterIsInstance<MlKitException>().firstOrNull()?.errorCode
        // Maps ML Kit SDK error codes onto the module's result codes
        val timeout = kitCode == 4 ||
            causes.any { it is TimeoutException || it is SocketTimeoutException }
        val network = causes.any { it is ConnectException || it is UnknownHostException }
        // The first matching branch wins, so a linkage error outranks a timeout and a timeout
        // outranks a network failure; "invalid-ink" applies only to recognize, and only when the
        // outermost exception is a JSON or argument error.
        val code = when {
            causes.any { it is LinkageError } -> "unavailable"
            timeout && fallback == "check-failed" -> "check-timeout"
            timeout -> "timeout"
            kitCode == 17 || network -> "network"
            kitCode == 101 -> "storage"
            kitCode == 14 ||
                kitCode == 100 -> "unavailable"
            fallback == "recognition-failed" &&
                (this is JSONException || this is IllegalArgumentException) -> "invalid-ink"
            else -> fallback
        }
        // Logs the class of the deepest cause it walked.
        Log.w(TAG, "ML Kit operation failed ($code, SDK code $kitCode, cause ${causes.last()::class.java.simpleName})")
        return code
    }
}
