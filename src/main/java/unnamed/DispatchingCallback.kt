/*
 * One class implements many single-method callback interfaces and picks its behaviour from type
 * and the two untyped slots first and second, whose meaning depends on the interface called and,
 * in some methods, on type. resolve builds instances from a container, and apply loads a batch of
 * stored events with their metadata from SQLite. execute deletes events or records dropped counts,
 * the invoke overloads forward Media3 analytics events, and the rest relay events, track info and
 * preference changes.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Trace
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.FlagSet
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.TrackInfoAccess
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent

class DispatchingCallback(
    private val type: Int,
    private val first: Any?,
    private val second: Any?
) : InstanceFactory, ListenerSet.Event<Any>, ListenerSet.IterationFinishedEvent<Any>,
    TrackInfoFactory, EventSink, DatabaseFunction,
    Preference.OnPreferenceChangeListener, CriticalSection {

    /**
     * Builds the text track info variant: type 13, with the language in first and the selector
     * parameters in second, as the else branch of create expects.
     */
    constructor(parameters: DefaultTrackSelector.Parameters, language: String) : this(13, language, parameters)

    /**
     * With type 0, first is a trace section name and second a Registration whose factory is
     * resolved inside that section. Any other type reads a version from the container's Context
     * and pairs it with first as the name.
     */
    override fun resolve(container: InstanceContainer): Any? {
        when (type) {
            0 -> {
                val name = first as String
                val registration = second as Registration
                try {
                    Trace.beginSection(name)
                    return registration.factory.resolve(container)
                } finally {
                    // Runs even when the factory throws, so every beginSection is matched by an
                    // endSection.
                    Trace.endSection()
                }
            }
            else -> {
                val context = container.get(Context::class.java) as Context
                val version = (second as VersionReader).read(context)
                return LibraryInfo(first as String, version)
            }
        }
    }

    /**
     * Loads up to loadBatchSize events for the given transport context and tops the batch up with
     * events of other priorities. It then attaches each event's rows from event_metadata and
     * returns the list with those events rebuilt.
     */
    override fun apply(obj: Any?): Any? {
        val database = obj as SQLiteDatabase
        val eventStore = first as EventStore
        val config = eventStore.config
        val batchSize = config.loadBatchSize
        val transportContext = second as TransportContext
        val list = eventStore.loadEvents(database, transportContext, batchSize)
        // Fill the remaining batch with events of the other priorities.
        for (priority in Priority.values()) {
            if (priority != transportContext.priority) {
                // Recomputed each round from the growing list: with loadBatchSize 200 and 150
                // events loaded, the next priority may add at most 50, and once the batch is full
                // the loop stops.
                val size = config.loadBatchSize - list.size
                if (size <= 0) {
                    break
                }
                list.addAll(eventStore.loadEvents(database, transportContext.withPriority(priority), size))
            }
        }
        // Groups metadata rows by event id, creating each id's set the first time that id appears.
        val map = HashMap<Long, MutableSet<MetadataEntry>>()
        // Builds the WHERE clause from the loaded ids. For example, ids 3, 7 and 9 give event_id
        // IN (3,7,9), with commas only between ids.
        val sb = StringBuilder("event_id IN (")
        for (index in 0 until list.size) {
            sb.append(list[index].id)
            if (index < list.size - 1) {
                sb.append(',')
            }
        }
        sb.append(')')
        val cursor = database.query("event_metadata", arrayOf("event_id", "name", "value"), sb.toString(), null, null, null, null)
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                var hashSet = map[eventId]
                if (hashSet == null) {
                    hashSet = HashSet()
                    map[eventId] = hashSet
                }
                hashSet.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            cursor.close()
        }
        val listIterator = list.listIterator()
        while (listIterator.hasNext()) {
            val persistedEvent = listIterator.next()
            if (!map.containsKey(persistedEvent.id)) {
                continue
            }
            val builder = persistedEvent.event.toBuilder()
            val id = persistedEvent.id
            for (entry in map[id]!!) {
                builder.addMetadata(entry.name, entry.value)
            }
            val rebuilt = builder.build()
            // ListIterator.set replaces the element in place, keeping its id, transport context
            // and position while swapping in the event with metadata added.
            listIterator.set(PersistedEvent.create(id, persistedEvent.transportContext, rebuilt))
        }
        return list
    }

    /**
     * Fans one event out to both sinks, first before second.
     */
    override fun onEvent(event: EventPayload) {
        (first as EventSink).onEvent(event)
        (second as EventSink).onEvent(event)
    }

    /**
     * Type 12 asks TrackInfoAccess for video track info with the parameters in first and an
     * IntArray in second. Other types ask for text track info with the two slots the other way
     * round, as the secondary constructor sets them.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(rendererIndex: Int, trackGroup: TrackGroup, formatSupports: IntArray): List<Nothing> {
        return when (type) {
            12 -> TrackInfoAccess.video(first as DefaultTrackSelector.Parameters, second as IntArray, rendererIndex, trackGroup, formatSupports)
            else -> TrackInfoAccess.text(second as DefaultTrackSelector.Parameters, first as String, rendererIndex, trackGroup, formatSupports)
        } as List<Nothing>
    }

    /**
     * With type 18, deletes the given events from the events table in one statement. Otherwise,
     * for each log source key in second, it records that key's count as events dropped with reason
     * INVALID_PAYLOD, through the uploader's metrics recorder.
     */
    override fun execute(): Any? {
        when (type) {
            18 -> {
                val eventStore = (first as EventUploader).eventStore as EventStore
                val events = second as Iterable<*>
                // With no events, no statement is compiled and nothing is deleted.
                if (events.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + EventStore.toIdList(events)
                    eventStore.getDatabase().compileStatement(sql).execute()
                }
                return null
            }
            else -> {
                val uploader = first as EventUploader
                for (entry in (second as Map<*, *>).entries) {
                    val count = (entry.value as Int).toLong()
                    val reason = LogEventDropped.Reason.INVALID_PAYLOD
                    val logSource = entry.key as String
                    (uploader.metricsRecorder as EventStore).recordLogEventDropped(count, reason, logSource)
                }
                return null
            }
        }
    }

    /**
     * Forwards one analytics event to a listener: first holds the EventTime in every branch and
     * second the payload chosen by type. For example, 9 passes a VideoSize to onVideoSizeChanged;
     * unmatched codes fall through to track selection parameters.
     */
    override fun invoke(listener: Any) {
        when (type) {
            1 -> {
                val parameters = second as PlaybackParameters
                val analyticsListener = listener as AnalyticsListener
                analyticsListener.onPlaybackParametersChanged(first as AnalyticsListener.EventTime, parameters)
            }
            2 -> {
                val commands = second as Player.Commands
                val analyticsListener = listener as AnalyticsListener
                analyticsListener.onAvailableCommandsChanged(first as AnalyticsListener.EventTime, commands)
            }
            4 -> {
                val audioAttributes = second as AudioAttributes
                val analyticsListener = listener as AnalyticsListener
                analyticsListener.onAudioAttributesChanged(first as AnalyticsListener.EventTime, audioAttributes)
            }
            5 -> {
                val metadata = second as Metadata
                val analyticsListener = listener as AnalyticsListener
                analyticsListener.onMetadata(first as AnalyticsListener.EventTime, metadata)
            }
            6 -> {
                val tracks = second as Tracks
                val analyticsListener = listener as AnalyticsListener
                analyticsListener.onTracksChanged(first as AnalyticsListener.EventTime, tracks)
            }
            7 -> {
                val cues = second as List<*>
                val analyticsListener = listener as AnalyticsListener
                analyticsListener.onCues(first as AnalyticsListener.EventTime, cues.map { it as androidx.media3.common.text.Cue })
            }
            8 -> {
                val deviceInfo = second as DeviceInfo
                val analyticsListener = listener as AnalyticsListener
                analyticsListener.onDeviceInfoChanged(first as AnalyticsListener.EventTime, deviceInfo)
            }
            9 -> {
                val videoSize = second as VideoSize
                val analyticsListener = listener as AnalyticsListener
                analyticsListener.onVideoSizeChanged(first as AnalyticsListener.EventTime, videoSize)
            }
            10 -> {
                val cueGroup = second as CueGroup
                val analyticsListener = listener as AnalyticsListener
                analyticsListener.onCues(first as AnalyticsListener.EventTime, cueGroup)
            }
            else -> {
                val parameters = second as TrackSelectionParameters
                val analyticsListener = listener as AnalyticsListener
                analyticsListener.onTrackSelectionParametersChanged(first as AnalyticsListener.EventTime, parameters)
            }
        }
    }

    /**
     * When a listener iteration finishes, calls the collector's lambda$setPlayer$1 by name through
     * LibraryPrivate.call with the player, the listener and the FlagSet.
     */
    override fun invoke(listener: Any, flagSet: FlagSet) {
        val player = second as Player
        val analyticsListener = listener as AnalyticsListener
        LibraryPrivate.call(first as DefaultAnalyticsCollector, "lambda\$setPlayer\$1", player, analyticsListener, flagSet)
    }

    /**
     * Refreshes the sample-rate ListPreference held in second from the new value's string form;
     * returning true lets the preference store the change.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val fragment = first as SettingsFragment.AudioSettingsFragment
        fragment.updateSampleRates(newValue.toString(), second as ListPreference)
        return true
    }
}
