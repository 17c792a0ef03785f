package unnamed

import android.content.Context
import android.net.Uri

import androidx.documentfile.provider.DocumentFile

/**
 * A document inside a folder tree the user granted (kind 3), read through androidx.documentfile.
 * The ads graph (AppComponent.java) only passes it on.
 */
open class SafDocument(val kind: Int, val context: Context, val uri: Uri) {
    private val document: DocumentFile? get() = DocumentFile.fromTreeUri(context, uri)

    fun exists() = document?.exists() == true

    fun child(displayName: String): SafDocument? = document?.findFile(displayName)?.let { SafDocument(kind, context, it.uri) }
}
