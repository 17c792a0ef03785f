/*
 * Files copied in by put become reachable through the Uris built by document() and tree(). query,
 * getType and openFile each turn a Uri into a file by taking the text after the first colon of its
 * last path segment. On first use, put registers the provider with Robolectric under the
 * external-storage documents authority. For each file ffprobe can measure, it also records the
 * duration in ShadowMediaMetadataRetriever, keyed by both the file path and the document Uri.
 * Insert, update and delete change nothing: insert returns null and the other two report zero
 * rows.
 */
package net.elritix.ncmusic

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import java.io.File
import java.io.FileNotFoundException
import java.net.URLConnection
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowContentResolver

/**
 * The device's shared storage as the system's documents provider serves it to the pickers and to
 * other apps: a document id "primary:Music/x.mp3" is that path under the external storage directory.
 */
class SharedStorage : ContentProvider() {
    /**
     * There is nothing to set up; the files are read from disk on every call.
     */
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // A Uri whose file is missing gives an empty cursor, not an error.
        val file = fileOf(uri)
        // With a null projection the cursor carries only the display name and size.
        val columns = projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        return MatrixCursor(columns).apply {
            if (file.exists()) addRow(columns.map {
                when (it) {
                    OpenableColumns.DISPLAY_NAME -> file.name
                    OpenableColumns.SIZE -> file.length()
                    DocumentsContract.Document.COLUMN_MIME_TYPE -> getType(uri)
                    // For a tree Uri with no document, the last segment is the tree's own id.
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID -> uri.lastPathSegment
                    else -> null
                }
            })
        }
    }

    /**
     * Directories report the document-folder type. Files are first typed by the JDK's name table,
     * then by TYPES, and finally fall back to a generic binary type.
     */
    override fun getType(uri: Uri): String = fileOf(uri).let {
        if (it.isDirectory) DocumentsContract.Document.MIME_TYPE_DIR
        else URLConnection.guessContentTypeFromName(it.name) ?: TYPES[it.extension.lowercase()] ?: "application/octet-stream"
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = fileOf(uri)
        // Directories and missing files both throw FileNotFoundException.
        if (!file.isFile) throw FileNotFoundException(uri.toString())
        // The requested mode is not used; every file opens read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    companion object {
        const val AUTHORITY = "com.android.externalstorage.documents"
        /**
         * These types are only used when the JDK's name table returns null for a name.
         */
        private val TYPES = mapOf("mkv" to "video/x-matroska", "3gp" to "video/3gpp", "wma" to "audio/x-ms-wma", "amr" to "audio/amr")

        // A document Uri ends with its document id; a tree Uri without a document, with the tree's.
        private fun fileOf(uri: Uri) = File(Environment.getExternalStorageDirectory(), uri.lastPathSegment!!.substringAfter(':'))

        /** Copies [source] (a file, or a folder with all it holds) into [folder] of the shared storage. */
        fun put(source: File, folder: String): String {
            // Registers the provider only when none is known for the authority yet, so later calls
            // reuse the first one.
            if (ShadowContentResolver.getProvider(Uri.parse("content://$AUTHORITY")) == null) {
                Robolectric.setupContentProvider(SharedStorage::class.java, AUTHORITY)
            }
            // A missing source is reported before anything is copied.
            if (!source.exists()) throw FileNotFoundException(source.path)
            val path = "$folder/${source.name}"
            val copy = File(Environment.getExternalStorageDirectory(), path)
            // Existing files at the destination are replaced; for a folder, its contents are
            // merged into the destination.
            source.copyRecursively(copy, overwrite = true)
            copy.walk().filter { it.isFile }.forEach { file ->
                // The media framework reads each file's duration, whether by path or by document Uri.
                val duration = duration(file) ?: return@forEach
                // The id is the path relative to external storage; a copy at Music/Album/x.mp3
                // gets "primary:Music/Album/x.mp3".
                val uri = document("primary:" + file.relativeTo(Environment.getExternalStorageDirectory()).path)
                ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_DURATION, duration)
                // Keying by the context-and-Uri data source covers apps that open the file through
                // its document Uri instead of its path.
                ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, duration)
            }
            // For put(File("a.mp3"), "Music"), the result is "primary:Music/a.mp3", which can be
            // passed to document() or tree().
            return "primary:$path"
        }

        private fun duration(file: File): String? {
            // ffprobe must be on the PATH; if it is not, start throws IOException, which put does
            // not catch.
            val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.path).start()
            val seconds = probe.inputStream.bufferedReader().readText().trim().toDoubleOrNull()
            // An output of "12.3456" becomes "12345" (ms). A non-zero exit or unparseable output
            // gives null, and that file's duration is skipped.
            return if (probe.waitFor() == 0 && seconds != null) (seconds * 1000).toLong().toString() else null
        }

        fun document(id: String): Uri = DocumentsContract.buildDocumentUri(AUTHORITY, id)

        fun tree(id: String): Uri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, id)
    }
}
