// Stand-in for ML Kit's RemoteModelManager and DownloadConditions (ML Kit Digital Ink Recognition
// and Google's model server are not served). The "server" is the folder named by the system
// property mlkit.models, with one file a model, named by its language tag; a download copies that
// file into the app's no-backup files folder.
package com.google.mlkit.common.model

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModel
import com.google.mlkit.vision.digitalink.recognition.downloadedFile
import com.google.mlkit.vision.digitalink.recognition.modelExecutor
import java.io.File

class DownloadConditions private constructor() {
    class Builder {
        fun build() = DownloadConditions()
    }
}

class RemoteModelManager private constructor() {
    fun isModelDownloaded(model: DigitalInkRecognitionModel): Task<Boolean> =
        Tasks.call(modelExecutor) { model.downloadedFile().isFile }

    /**
     * conditions is ignored and the copy runs at once, whereas ML Kit holds a download until its
     * conditions, such as Wi-Fi, are met.
     */
    fun download(model: DigitalInkRecognitionModel, conditions: DownloadConditions): Task<Void> =
        Tasks.call<Void>(modelExecutor) {
            val source = System.getProperty("mlkit.models")?.let { File(it, model.identifier.languageTag) }
            // 17 is ML Kit's NETWORK_ISSUE, what a download gives when the server can't be reached.
            if (source == null || !source.isFile) throw MlKitException("Model server unreachable", 17)
            source.copyTo(model.downloadedFile(), overwrite = true)
            null
        }

    companion object {
        private val instance = RemoteModelManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
