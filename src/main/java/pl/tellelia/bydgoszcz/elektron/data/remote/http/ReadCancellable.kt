package pl.tellelia.bydgoszcz.elektron.data.remote.http

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Runs the call and hands its response to [block], which reads it on OkHttp's thread; the
 * response is closed afterwards. Cancelling the coroutine cancels the call.
 */
suspend fun <T> Call.readCancellable(block: (Response) -> T): T =
    suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { cancel() }
        // The cancellation handler is registered before enqueue, so a cancel that comes before the
        // response still cancels the call.
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                cont.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response even when block throws. The error then resumes the
                // caller instead of escaping on OkHttp's thread.
                val result = runCatching { response.use(block) }
                result.fold({ cont.resume(it) }, { cont.resumeWithException(it) })
            }
        })
    }
