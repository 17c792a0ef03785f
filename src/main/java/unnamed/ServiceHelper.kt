/*
 * Implements many interfaces in one class, and the results of get and handleMessage depend on the
 * type given at construction. Most overrides are no-ops or return null. collapseRepeatedFrames
 * trims repeated runs from a stack trace. parseSettings turns a settings JSON object into
 * AppSettings. fetchInstallationIds awaits a token and an id, using empty strings when either
 * fails. The companion adds formatFrame, which renders one stack frame as text, plus a nullable
 * shared instance field.
 */
package unnamed

import android.content.Context
import androidx.fragment.app.q
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.Executors

class ServiceHelper : ClockSource, SettingsCallback, DatabaseConfigFactory, ConfigListener, EventHandler, SessionListener, CrashHandler, ReportSender, JsonEncoder, FormatProvider {
    val type : Int

    constructor(type : Int){
        this.type = type
    }

    /**
     * The fragment argument is ignored, and only the type is set, to 8.
     */
    constructor(fragment : q) {
        this.type = 8
    }

    override fun getPayload(): ByteArray? {
        return null
    }

    override fun getName(): String? {
        return null
    }

    override fun flush() {
        // No-op.
    }

    override fun collapseRepeatedFrames(frames : Array<StackTraceElement>): Array<StackTraceElement> {
        // Maps each frame to the index where it was last seen, so the distance back from a repeat
        // gives the length of a candidate repeated run.
        var mostRecentIndices = HashMap<StackTraceElement, Int>()
        var newStackTrace = frames.copyOf()
        var trimmedLength = 0
        var repeats = 1
        var j = 0
        while(j < frames.size){
            val frame = frames[j]
            val previousIndex = mostRecentIndices.get(frame)
            var isRepeat = false
            var next = j
            if(previousIndex != null){
                val distance = j - previousIndex
                // The candidate run must fit within the remaining frames before it is compared
                // element by element.
                isRepeat = j + distance <= frames.size
                if (isRepeat) {
                    for (part in 0 until distance) {
                        if (frames[previousIndex+part] != frames[j+part]) {
                            isRepeat = false
                            break
                        }
                    }
                }
                if (isRepeat) {
                    // At most ten consecutive copies of a repeated run are kept.
                    if (repeats < 10) {
                        // For frames A B A B A B: at j=2 the distance is 2 and A B matches, so it
                        // is copied and repeats becomes 2. At j=4 it matches again, repeats
                        // becomes 3, and all six frames are kept.
                        System.arraycopy(frames, j, newStackTrace, trimmedLength, distance)
                        trimmedLength += distance
                        repeats += 1
                    }
                    // next points at the run's last frame, so j = next + 1 resumes right after the
                    // run whether or not the run was copied.
                    next = j + distance - 1
                }
            }
            if (!isRepeat) {
                newStackTrace[trimmedLength] = frames[j]
                trimmedLength += 1
                // A non-repeating frame resets the count, so a later repetition can again keep up
                // to ten copies.
                repeats = 1
            }
            mostRecentIndices[frame] = j
            j = next + 1
        }

        // When nothing was dropped, the original array is returned instead of the working copy.
        return if (trimmedLength < frames.size) newStackTrace.copyOfRange(0, trimmedLength) else frames
    }
    override fun propagate(event : PropagatedException) : Nothing {
        throw event
    }

    /**
     * Each lookup fails independently: a failed getToken or getId yields an empty string for that
     * field instead of throwing.
     */
    suspend fun fetchInstallationIds(installations: InstallationsApi): InstallationId {
        val token: String = try {
            awaitResult((installations as InstallationsClient).getToken()).token
        } catch (e: Exception) {
            ""
        }
        val id: String = try {
            awaitResult((installations as InstallationsClient).getId())
        } catch (e: Exception) {
            ""
        }
        return InstallationId(id, token)
    }

    override fun onReset() {
        // No-op.
    }

    override fun log(message: String, timestamp: Long) {
        // No-op.
    }

    override fun createOpenHelper(configuration : OpenHelperConfiguration) : OpenHelper {
        return FrameworkOpenHelper(configuration.context as Context, configuration.name as String?, configuration.callback as DatabaseCallback, configuration.useNoBackupDirectory)
    }

    /**
     * Types 1, 2 and 3 each return a fixed value. Every other type, including 8, builds a new
     * ThreadPool over a fresh single-thread executor on each call.
     */
    override fun get(): Any? {
        if (type == 1) {
            return "com.google.android.datatransport.events"
        }
        if (type == 2) {
            return Constants.defaultKey
        }
        if (type == 3) {
            return Transformers.defaultTransformer
        }
        return ThreadPool(0, Executors.newSingleThreadExecutor())
    }

    @Throws(JSONException::class)
    override fun parseSettings(currentTimeProvider : CurrentTimeProvider, v : JSONObject) : AppSettings {
        // Read but not used.
        v.optInt("settings_version", 0)
        // The defaults for missing keys are a 3600-second cache, 10.0 uploads per minute, a
        // backoff base of 1.2 and a 60-second backoff step.
        val cacheDuration = v.optInt("cache_duration", 3600)
        val onDemandUploadRatePerMinute = v.optDouble("on_demand_upload_rate_per_minute", 10.0)
        var onDemandBackoffBase = v.optDouble("on_demand_backoff_base", 1.2)
        val onDemandBackoffStepDuration = v.optInt("on_demand_backoff_step_duration_seconds", 60)
        var sessionData: SessionSettings? = null
        if (v.has("session")) {
            val sessionJson = v.getJSONObject("session")
            sessionData = SessionSettings(sessionJson.optInt("max_custom_exception_events", 8), 2)
        } else {
            // Without a session object, the same default of 8 comes from an empty JSONObject, and
            // the second argument is 2 in both branches.
            sessionData = SessionSettings(JSONObject().optInt("max_custom_exception_events", 8), 2)
        }
        // getJSONObject throws JSONException when features is missing, unlike the optional keys
        // read above.
        val features = v.getJSONObject("features")
        val featureFlagData = FeatureFlags(features.optBoolean("collect_reports", true), features.optBoolean("collect_anrs", false), features.optBoolean("collect_build_ids", false))
        val expiresAtMillis: Long
        if (v.has("expires_at")) {
            expiresAtMillis = v.optLong("expires_at")
        } else {
            // Without expires_at, the expiry is cache_duration from now; for example, the default
            // 3600 gives the current time plus 3,600,000 ms.
            expiresAtMillis = cacheDuration.toLong() * 1000 + System.currentTimeMillis()
        }
        return AppSettings(expiresAtMillis, sessionData, featureFlagData, onDemandUploadRatePerMinute, onDemandBackoffBase, onDemandBackoffStepDuration)
    }

    private fun onIgnored(value : Int, payload : Any?) {
    }
    /**
     * For type 19 this returns first. Otherwise, for values 6 to 8, a non-null payload that isn't a
     * Throwable makes the cast throw ClassCastException.
     */
    override fun handleMessage(value : Int, payload : Any?) {
        if (type == 19) {
            return
        }
        if (value == 6 || value == 7 || value == 8) {
            payload as Throwable?
        }
        return
    }


    companion object {

        fun Any.verifierFor(desiredMode: VerificationMode): ValidatedValue {

            // Wraps the receiver in a ValidatedValue together with the requested mode and Logger.
            return ValidatedValue(this, desiredMode, Logger)
        }


        /**
         * Renders class.method followed by "(Native Method)", "(File:line)", "(File)" when the
         * line number is negative, or "(Unknown Source)" when the file name is null or empty. A
         * null element throws NullPointerException through !!.
         */
        fun formatFrame(element: StackTraceElement?): String {
            val sb = StringBuilder()
            sb.append(element!!.className).append(".").append(element.methodName)
            if (element.isNativeMethod) {
                sb.append("(Native Method)")
            } else if (element.fileName != null && element.fileName.length > 0) {
                sb.append("(").append(element.fileName)
                if (element.lineNumber >= 0) {
                    sb.append(":").append(element.lineNumber)
                }
                sb.append(")")
            } else {
                sb.append("(Unknown Source)")
            }
            return sb.toString()
        }

        public var privateDynamicConfigModule__instance: ServiceHelper? = null
    }
}
