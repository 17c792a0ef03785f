package unnamed

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Maps a granted folder tree of the primary shared storage (for example
 * content://com.android.externalstorage.documents/tree/primary%3AMusic%2FX) to its directory
 * (/storage/emulated/0/Music/X); null for any other tree. The ads graph's Java reads the provider
 * fields and helpers below under this name; nothing here builds those (compile only).
 */
object ContentUriResolver {
    @JvmStatic fun resolveFile(context: Context, treeUri: Uri): File? {
        if (treeUri.authority != "com.android.externalstorage.documents") return null
        val docId = try { DocumentsContract.getTreeDocumentId(treeUri) } catch (e: Exception) { return null }
        if (docId.substringBefore(':') != "primary") return null
        return File(Environment.getExternalStorageDirectory(), docId.substringAfter(':', ""))
    }

    @JvmField val provider: Any? = null
    @JvmField val SIGNALS: Any? = null
    @JvmField val i: Any? = null

    @JvmStatic fun <T> withTimeout(future: Any?, timeout: Long, unit: TimeUnit, scheduler: Any?): T =
        throw UnsupportedOperationException("stand-in: Google Mobile Ads SDK internal")

    @JvmStatic fun <T> catching(input: Any?, exceptionType: Class<*>, fallback: Any?, executor: Any?): T =
        throw UnsupportedOperationException("stand-in: Google Mobile Ads SDK internal")
}
