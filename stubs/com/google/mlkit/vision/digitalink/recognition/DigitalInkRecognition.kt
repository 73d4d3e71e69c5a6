// Stand-in for ML Kit Digital Ink Recognition (not served). A model is the word list that
// RemoteModelManager downloads; recognize gives every word of it as a candidate, nearest first by
// how far its letter count lies from the ink's stroke count (a stroke a letter), ties in file order.
package com.google.mlkit.vision.digitalink.recognition

import android.app.ActivityThread
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.abs

/** The stand-in's own threads, apart from the main thread and its callers' workers. */
internal val modelExecutor = Executors.newCachedThreadPool()

/** The app is looked up on each call, so each new app starts with no model. */
internal fun DigitalInkRecognitionModel.downloadedFile() =
    File(ActivityThread.currentApplication().noBackupFilesDir, identifier.languageTag)

class DigitalInkRecognitionModelIdentifier private constructor(val languageTag: String) {
    companion object {
        @JvmField
        val EN_US = DigitalInkRecognitionModelIdentifier("en-US")
    }
}

class DigitalInkRecognitionModel private constructor(val identifier: DigitalInkRecognitionModelIdentifier) {
    class Builder(private val identifier: DigitalInkRecognitionModelIdentifier) {
        fun build() = DigitalInkRecognitionModel(identifier)
    }

    companion object {
        @JvmStatic
        fun builder(identifier: DigitalInkRecognitionModelIdentifier) = Builder(identifier)
    }
}

class DigitalInkRecognizerOptions private constructor(val model: DigitalInkRecognitionModel) {
    class Builder(private val model: DigitalInkRecognitionModel) {
        fun build() = DigitalInkRecognizerOptions(model)
    }

    companion object {
        @JvmStatic
        fun builder(model: DigitalInkRecognitionModel) = Builder(model)
    }
}

object DigitalInkRecognition {
    @JvmStatic
    fun getClient(options: DigitalInkRecognizerOptions) = DigitalInkRecognizer(options.model)
}

class DigitalInkRecognizer internal constructor(private val model: DigitalInkRecognitionModel) {
    /**
     * ink is read only for its stroke count and context is ignored, while ML Kit reads the points
     * themselves and can use the pre-context and writing area.
     */
    fun recognize(ink: Ink, context: RecognitionContext): Task<RecognitionResult> =
        Tasks.call(modelExecutor) {
            val words = model.downloadedFile().readLines().filter { it.isNotBlank() }
            RecognitionResult(words.sortedBy { abs(it.length - ink.strokes.size) }.map(::RecognitionCandidate))
        }
}

class RecognitionResult(val candidates: List<RecognitionCandidate>)

/**
 * Carries only text; ML Kit's candidates can also carry a score.
 */
class RecognitionCandidate(val text: String)

class Ink private constructor(val strokes: List<Stroke>) {
    class Point private constructor(val x: Float, val y: Float, val timestamp: Long) {
        companion object {
            @JvmStatic
            fun create(x: Float, y: Float, timestamp: Long) = Point(x, y, timestamp)
        }
    }

    class Stroke private constructor(val points: List<Point>) {
        class Builder {
            private val points = mutableListOf<Point>()
            fun addPoint(point: Point) = apply { points += point }
            fun build() = Stroke(points.toList())
        }

        companion object {
            @JvmStatic
            fun builder() = Builder()
        }
    }

    class Builder {
        private val strokes = mutableListOf<Stroke>()
        fun addStroke(stroke: Stroke) = apply { strokes += stroke }
        fun build() = Ink(strokes.toList())
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class WritingArea(val width: Float, val height: Float)

/** The stand-in ranks by stroke count alone, so the context is not kept. */
class RecognitionContext private constructor() {
    class Builder {
        fun setPreContext(preContext: String) = this
        fun setWritingArea(writingArea: WritingArea) = this
        fun build() = RecognitionContext()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
