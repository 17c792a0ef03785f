package unnamed

typealias LocalBroadcaster = androidx.localbroadcastmanager.content.LocalBroadcastManager
