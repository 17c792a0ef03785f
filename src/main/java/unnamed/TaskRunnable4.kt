/*
 * Runnable that reads its five untyped fields as arguments chosen by taskType. Type 0 sends an
 * account sign-up as JSON over HTTP and hands the outcome to the activity's mainHandler. Type 1
 * passes an audio track and its helpers to releaseAudioTrack. Any other value calls a static
 * SessionToken method by name with the five values in order. Each field must hold the type its
 * branch casts it to.
 */
package unnamed

import android.content.Context
import android.media.AudioTrack
import android.os.Handler
import androidx.media3.session.legacy.MediaControllerCompat
import androidx.media3.session.legacy.MediaSessionCompat
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.SettableFuture
import net.elritix.ncmusic.CriarContaActivity
import org.json.JSONObject
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException

class TaskRunnable4(
    val target: Any?,
    val value1: Any?,
    val value2: Any?,
    val value3: Any?,
    val value4: Any?,
    val taskType: Int
) : Runnable {

    override fun run() {

        when (taskType) {

            // 🔹 Cadastro principal do app
            0 -> {

                // These casts sit outside the try, so a wrong argument type throws
                // ClassCastException out of run instead of posting an error task.
                val activity = target as CriarContaActivity
                val name = value1 as String
                val email = value2 as String
                val password = value3 as String
                val deviceId = value4 as String

                try {

                    val url = URL("https://accounts.example/api/register")
                    val connection = url.openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.doOutput = true
                    // Connect and read each get 8000 ms; going past either raises
                    // SocketTimeoutException, which is reported below as network error variant 0.
                    connection.connectTimeout = 8000
                    connection.readTimeout = 8000

                    val json = JSONObject().apply {
                        put("name", name)
                        put("email", email)
                        put("password", password)
                        put("device_id", deviceId)
                        put("device_type", "android")
                        put("language", "Português")
                    }

                    // use closes the writer, which finishes the request body before the status is
                    // read.
                    OutputStreamWriter(connection.outputStream).use {
                        it.write(json.toString())
                    }

                    val responseCode = connection.responseCode

                    // HttpURLConnection throws from inputStream on error statuses, so in that case
                    // the body comes from errorStream, or is an empty string when there is none.
                    val responseText = try {
                        connection.inputStream.bufferedReader().use { it.readText() }
                    } catch (e: Exception) {
                        connection.errorStream?.bufferedReader()?.use { it.readText() } ?: ""
                    }

                    // An empty or non-JSON body yields an empty JSONObject, so MultiActionTask
                    // always receives the status code together with an object.
                    val jsonResponse = try {
                        JSONObject(responseText)
                    } catch (e: Exception) {
                        JSONObject()
                    }

                    activity.mainHandler.post(
                        MultiActionTask(activity, responseCode, jsonResponse, 0)
                    )

                } catch (e: SocketTimeoutException) {

                    // Timeouts post variant 0 and unknown hosts post variant 1; both catches come
                    // before the general one, which posts DownloadRunnable 7 with the exception.
                    activity.mainHandler.post(
                        SignUpNetworkErrorTask(activity, 0)
                    )

                } catch (e: UnknownHostException) {

                    activity.mainHandler.post(
                        SignUpNetworkErrorTask(activity, 1)
                    )

                } catch (e: Exception) {

                    activity.mainHandler.post(
                        DownloadRunnable(7, activity, e)
                    )
                }
            }

            // 🔹 Chamada auxiliar do DefaultAudioSink
            1 -> {

                val audioTrack = target as AudioTrack
                val audioSinkRef = value1 as AudioSink.Listener
                val audioHandler = value2 as Handler
                val configRef = value3 as AudioSink.AudioTrackConfig
                val sinkConfig = value4 as ConditionVariable

                // Hands the track, listener, handler, track config and condition variable to
                // releaseAudioTrack unchanged.
                releaseAudioTrack(
                    audioTrack,
                    audioSinkRef,
                    audioHandler,
                    configRef,
                    sinkConfig
                )
            }

            // 🔹 Chamada auxiliar do SessionToken
            else -> {

                val context = target as Context
                val packageName = value1 as String
                val token = value2 as MediaSessionCompat.Token
                val controller = value3 as MediaControllerCompat
                val callback = value4 as SettableFuture<Any?>

                // Forwards the context, package name, compat token, controller and future to a
                // SessionToken static method through LibraryPrivate.callStatic.
                LibraryPrivate.callStatic(SessionToken::class.java, "lambda\$createSessionToken\$0",
                    context,
                    packageName,
                    token,
                    controller,
                    callback
                )
            }
        }
    }
}
