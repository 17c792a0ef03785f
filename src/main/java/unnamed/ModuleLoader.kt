package unnamed

import android.content.Context
import com.chaquo.python.Python
import com.chaquo.python.android.AndroidPlatform
import java.io.File

/**
 * Kind 3 loads the app's Python core: detectEnvironment finds the modules shipped with the app,
 * loadNativeCore imports them (the module main, holding NCMusicPlayer, when none was found).
 */
class ModuleLoader(@JvmField val context: Context, private val kind: Int) {

    private val modules = ArrayList<String>()

    fun detectEnvironment() {
        val dir = File(AndroidPlatform(context).path)
        dir.listFiles()?.filter { it.isFile && it.name.endsWith(".py") }?.mapTo(modules) { it.nameWithoutExtension }
    }

    fun loadNativeCore() {
        val py = Python.getInstance()
        val names = modules.ifEmpty { listOf("main") }
        // Importing is idempotent: a module already loaded is returned as it is.
        names.forEach { py.getModule(it) }
    }
}
