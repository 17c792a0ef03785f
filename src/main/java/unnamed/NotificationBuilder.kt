/*
 * Keeps notification settings as plain properties and flag bits, and copies them into a
 * NotificationCompat.Builder in a single build call. setStyle and addAction go to the inner
 * builder at once and return this for chaining. Title, text, priority, visibility, showWhen,
 * silent, the icon and the flags are read only when build runs, so later changes don't alter a
 * Notification already built.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat

/**
 * NotificationCompat.Builder with its fields as properties, the way the build inlined it: the
 * fields are kept here and handed to the real builder in [build]. [notification] carries the icon
 * and the flags set through [setFlag].
 */
open class NotificationBuilder(context: Context, channelId: String) {
    private val builder = NotificationCompat.Builder(context, channelId)
    val notification = Notification()
    var contentTitle: CharSequence? = null
    var contentText: CharSequence? = null
    var priority = NotificationCompat.PRIORITY_DEFAULT
    var visibility = NotificationCompat.VISIBILITY_PRIVATE
    var showWhen = true
    var silent = false

    fun setFlag(flag: Int, on: Boolean) {
        // true ORs the bit in; false clears only that bit with and-inv, leaving the others as they
        // were.
        notification.flags = if (on) notification.flags or flag else notification.flags and flag.inv()
    }

    fun setStyle(style: NotificationCompat.Style?) = apply { builder.setStyle(style) }

    fun addAction(icon: Int, title: CharSequence?, intent: PendingIntent?) = apply { builder.addAction(icon, title, intent) }

    fun build(): Notification {
        val flags = notification.flags
        return builder.setSmallIcon(notification.icon).setContentTitle(contentTitle).setContentText(contentText)
            .setPriority(priority).setVisibility(visibility).setShowWhen(showWhen).setSilent(silent)
            .setOngoing(flags and Notification.FLAG_ONGOING_EVENT != 0)
            .setOnlyAlertOnce(flags and Notification.FLAG_ONLY_ALERT_ONCE != 0)
            .setAutoCancel(flags and Notification.FLAG_AUTO_CANCEL != 0)
            .build()
    }

    companion object {
        private const val MAX_CHARSEQUENCE_LENGTH = 5 * 1024

        /**
         * A 6000-character text is cut to its first 5120 characters, while null or shorter text is
         * returned unchanged.
         */
        @JvmStatic fun limitCharSequenceLength(cs: CharSequence?): CharSequence? =
            if (cs != null && cs.length > MAX_CHARSEQUENCE_LENGTH) cs.subSequence(0, MAX_CHARSEQUENCE_LENGTH) else cs
    }
}
