/*
 * Sends one JSON POST with the email, new password, device id and device type. It then parses the
 * reply and hands the status code and body to MultiActionTask kind 3. Timeouts, unknown hosts and
 * other exceptions become Portuguese messages through fail.
 */
package unnamed

import net.elritix.ncmusic.EsqueciSenhaActivity
import org.json.JSONObject
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException

/**
 * kind 2: asks for a password reset; the new password takes effect once the mailed link is opened.
 * Every outcome is posted to activity.mainHandler.
 */
class PasswordResetTask(
    val kind: Int,
    val activity: EsqueciSenhaActivity,
    val email: String,
    val newPassword: String,
    val deviceId: String
) : Runnable {
    override fun run() {
        try {
            val connection = URL("https://accounts.example/api/reset-password").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json")
            connection.doOutput = true
            // Both waits are 8 seconds, and going past either raises the SocketTimeoutException
            // caught below.
            connection.connectTimeout = 8000
            connection.readTimeout = 8000
            val json = JSONObject().apply {
                put("email", email)
                put("new_password", newPassword)
                put("device_id", deviceId)
                put("device_type", "android")
            }
            OutputStreamWriter(connection.outputStream).use { it.write(json.toString()) }
            val responseCode = connection.responseCode
            // HttpURLConnection throws here for error statuses, so the body then comes from
            // errorStream, or is empty when there is none.
            val responseText = try {
                connection.inputStream.bufferedReader().readText()
            } catch (e: Exception) {
                connection.errorStream?.bufferedReader()?.readText() ?: ""
            }
            // An empty or non-JSON body becomes an empty object, so MultiActionTask still gets the
            // status code.
            val jsonResponse = try {
                JSONObject(responseText)
            } catch (e: Exception) {
                JSONObject()
            }
            activity.mainHandler.post(MultiActionTask(activity, responseCode, jsonResponse, 3))
        } catch (e: SocketTimeoutException) {
            fail("Tempo limite de conexão. Verifique sua internet.")
        } catch (e: UnknownHostException) {
            fail("Sem conexão com a internet.")
        } catch (e: Exception) {
            fail("Erro inesperado: ${e.message}")
        }
    }

    /**
     * Turns the loading state off and shows the message, both on the main thread.
     */
    private fun fail(message: String) {
        activity.mainHandler.post {
            activity.setLoading(false)
            activity.mostrarErro(message)
        }
    }
}
