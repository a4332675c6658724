/*
 * Registers an Expo module named "UploadService" that exposes four JavaScript-callable functions.
 * The start, update and stop functions each build a new UploadService around the React context, so
 * the module keeps no service instance between calls. The update function writes a status for a
 * record through DatabaseHelper. The isRunning function reports the state of
 * BackgroundOrchestratorService.
 */
package unnamed

import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.kotlin.modules.Module
import unnamed.ModuleDefinition

public class UploadServiceModule : Module() {

    /**
     * This is recomputed on each access, and the non-null assertion throws if the runtime has no
     * React context at that moment.
     */
    private val reactContext: ReactApplicationContext
        get() = appContext.hostingRuntimeContext.reactContext!!

    override fun definition() = ModuleDefinition {
        Name("UploadService")

        Function("start") { uuid: String, fileUrl: String, recordId: Int, partSize: Int, uploadUrl: String, mimeType: String ->
            val uploadService = UploadService(
                reactApplicationContext = reactContext
            )
            uploadService.startUpload(
                uuid = uuid,
                fileUrl = fileUrl,
                recordId = recordId,
                partSize = partSize,
                uploadUrl = uploadUrl,
                mimeType = mimeType
            )
        }

        Function("update") { currentUuid: String, status: Int, recordId: Int ->
            val uploadService = UploadService(
                reactApplicationContext = reactContext
            )
            // The service is built here only to get its context for the database write, and no
            // upload method is called.
            DatabaseHelper.update(
                context = uploadService.reactApplicationContext,
                currentUuid = currentUuid,
                status = status,
                recordId = recordId
            )
        }

        Function("stop") {
            // The stop call goes to a newly made instance, not to the one that start created.
            UploadService(
                reactApplicationContext = reactContext
            ).stop()
        }

        Function("isRunning") {
            BackgroundOrchestratorService.isRunning()
        }
    }
}
