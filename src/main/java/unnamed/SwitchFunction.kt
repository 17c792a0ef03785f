/*
 * A zero-argument function whose work is chosen by id, with captured cast to a different type in
 * each branch. It can validate a preferences file, wrap a data flow, create a store, register a
 * file as active, pack a version into one number, or read the Android ID. Any id other than 0 to 4
 * goes to the Android ID branch.
 */
package unnamed

import android.provider.Settings

import java.io.File
import java.math.BigInteger

import kotlin.jvm.internal.Lambda

class SwitchFunction(val id : Int,
                     val captured : Any ) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        return when (id) {
            0 -> {
        val file = (captured as Function0<File>).invoke()
        // A failed check throws IllegalStateException carrying the message below.
        check(file.extension == "preferences_pb") {
            "File extension for file: " + file +
                    " does not match required extension for Preferences" +
                    " file: " + "preferences_pb"
        }
        file
    }
            1 -> DataFlowHolder(captured as DataFlow)
            2 -> StoreFactory.createStore(captured as PreferencesData)
            3 -> {
        val file = (captured as DataStoreFiles).fileProducer.invoke()
        val absolutePath = file.absolutePath
        // Holding the shared lock makes the check and the add one step. A second claim on the same
        // absolute path throws, and paths are never removed here.
        synchronized(DataStoreFiles.lock) {
            val set = DataStoreFiles.activeFiles
            check(!set.contains(absolutePath)) {
                ("There are multiple DataStores active for the same file: " + file + ". You should either " +
                 "maintain your DataStore as a singleton or confirm that there is " +
                 "no two DataStore's active on the same file (by confirming that " +
                 "the scope is cancelled).")
            }
            set.add(absolutePath)
        }
        file
    }
            4 -> {
        val version = captured as Version
        // Puts major, minor and patch in 32-bit fields: 1.2.3 gives 1·2^64 + 2·2^32 + 3.
        BigInteger.valueOf(version.major.toLong()).shiftLeft(32).or(BigInteger.valueOf(version.minor.toLong()))
            .shiftLeft(32).or(BigInteger.valueOf(version.patch.toLong()))
    }
            else -> {
                val context = (captured as AndroidIdProvider).context
                // A null result from Settings becomes "unknown".
                Settings.Secure.getString(context.contentResolver, "android_id") ?: "unknown"
            }
        }


    }
}
