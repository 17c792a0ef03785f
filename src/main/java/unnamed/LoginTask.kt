/*
 * Sends a login request and posts the outcome to activity.mainHandler. run builds a JSON body with
 * the email, password, device id and a fixed device type, then POSTs it. It reads the reply from
 * the input stream, or from the error stream when that read throws, as HttpURLConnection does for
 * error statuses. The status code and parsed reply go to LoginResponseTask. Timeouts and
 * unresolved hosts go to LoginNetworkErrorTask with codes 0 and 1, and any other exception goes to
 * LoginErrorRunnable; each task also gets keepLoggedIn.
 */
package unnamed

import net.elritix.ncmusic.LoginActivity
import org.json.JSONObject
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException

class LoginTask(
        private val activity: LoginActivity,
        private val email: String,
        private val password: String,
        private val deviceId: String,
        private val keepLoggedIn: Boolean
) : Runnable {
    override fun run() {
        try {
            val url = URL("https://music-api.example/api/login")
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json")
            connection.doOutput = true
            // Both limits are 8000 ms, and going past either throws SocketTimeoutException, which
            // is caught below with code 0.
            connection.connectTimeout = 8000
            connection.readTimeout = 8000
            val data = JSONObject()
            data.put("email", email)
            data.put("password", password)
            data.put("device_id", deviceId)
            data.put("device_type", "android")
            val writer = OutputStreamWriter(connection.outputStream)
            // use closes the writer once the body is written, and reading responseCode afterwards
            // waits for the server's status.
            writer.use { it.write(data.toString()) }
            val responseCode = connection.responseCode
            val responseText =
                    try {
                        connection.inputStream.bufferedReader().readText()
                    } catch (e: Exception) {
                        // A missing error stream gives empty reply text, which the next step turns
                        // into an empty JSONObject.
                        connection.errorStream?.bufferedReader()?.readText() ?: ""
                    }
            val responseJson =
                    try {
                        JSONObject(responseText)
                    } catch (e: Exception) {
                        // Reply text that is not valid JSON, including empty text, becomes an
                        // empty object, so the response task still gets the status code.
                        JSONObject()
                    }
            activity.mainHandler.post(
                    LoginResponseTask(
                            activity,
                            responseCode,
                            responseJson,
                            email,
                            password,
                            keepLoggedIn
                    )
            )
        } catch (e: SocketTimeoutException) {
            // 0: the request timed out
            activity.mainHandler.post(
                    LoginNetworkErrorTask(
                            activity,
                            keepLoggedIn,
                            0
                    )
            )
        } catch (e: UnknownHostException) {
            // 1: the host could not be resolved
            activity.mainHandler.post(
                    LoginNetworkErrorTask(
                            activity,
                            keepLoggedIn,
                            1
                    )
            )
        } catch (e: Exception) {
            // Any other exception thrown above, including one from the post call, reaches
            // LoginErrorRunnable together with the exception itself.
            activity.mainHandler.post(LoginErrorRunnable(activity, keepLoggedIn, e))
        }
    }
}
