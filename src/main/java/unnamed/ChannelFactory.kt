package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * The notification-channel and foreground-start helpers the build outlined from androidx.core:
 * startForegroundService is ContextCompat.startForegroundService under each of its names. The ads
 * graph (AppComponent.java) also builds a ChannelFactory around its provider set, which it only
 * hands on.
 */
open class ChannelFactory(@JvmField val providers: Any?) {
    companion object {
        @JvmStatic fun startForegroundService(context: Context, intent: Intent) = ContextCompat.startForegroundService(context, intent)
        @JvmStatic fun startServiceInForeground(context: Context, intent: Intent) = ContextCompat.startForegroundService(context, intent)

        // Left empty by the outlining; the channels need no group.
        @JvmStatic fun prepareChannel() {}
        @JvmStatic fun ensureGroup() {}

        @JvmStatic fun createChannel() = NotificationChannel("MediaPlaybackChannel", "Reprodução de mídia", NotificationManager.IMPORTANCE_LOW)
    }
}

typealias Builder = ChannelFactory
typealias CompatHelper = ChannelFactory

object ChannelRegistrar {
    @JvmStatic fun configureChannel(channel: NotificationChannel) {
        channel.description = "Controles da música em reprodução"
        channel.setShowBadge(false)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    }
}

object ChannelBuilder {
    @JvmStatic fun create() = NotificationChannel("nc_music_download", "Downloads", NotificationManager.IMPORTANCE_LOW)
    @JvmStatic fun configure(channel: NotificationChannel) {
        channel.description = "Progresso dos downloads"
    }
    @JvmStatic fun configureExtras(channel: NotificationChannel) {
        channel.setShowBadge(false)
        channel.enableVibration(false)
    }
    @JvmStatic fun startForegroundService(context: Context, intent: Intent) = ContextCompat.startForegroundService(context, intent)
}
