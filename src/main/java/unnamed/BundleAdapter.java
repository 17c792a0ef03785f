/*
 * Adapts one object to several callback roles, and the int type picks the behaviour in the two
 * roles that branch on it. As a Bundleable.Creator it rebuilds media3 session, rating, timeline,
 * track and video-size objects from a Bundle. As a component creator it initializes the
 * datatransport runtime from the container's Context and returns a transport factory. The other
 * roles ignore type: the listener event reports a first rendered frame, the length counter
 * measures an Editable, and the error callback drops every exception.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;

import androidx.media3.common.Bundleable;
import androidx.media3.common.Player;
import androidx.media3.common.StarRating;
import androidx.media3.common.ThumbRating;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionCommands;
import androidx.media3.session.SessionResult;
import androidx.media3.session.SessionToken;

import com.google.android.material.textfield.TextInputLayout;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.firebase.datatransport.TransportRegistrar;

public final class BundleAdapter implements Bundleable.Creator, ListenerSet.Event, TextInputLayout.LengthCounter, ComponentCreator, ErrorCallback {
    /**
     * Only create and fromBundle read this. For example, type 5 makes fromBundle return a
     * StarRating, and type 18 makes create use the non-legacy destination.
     */
    public final int type;

    public BundleAdapter(int type) {
        this.type = type;
    }

    /**
     * The listener is cast without a check, so a ListenerSet holding anything other than a
     * Player.Listener throws ClassCastException here.
     */
    @Override
    public void invoke(Object listener) {
        ((Player.Listener) listener).onRenderedFirstFrame();
    }

    @Override
    public Object create(TaskContext container) {
        // Only 18 selects CCTDestination.INSTANCE. Type 19 and every other value, including the
        // bundle types such as 5, go to LEGACY_INSTANCE, so create never fails on an unknown type.
        switch (this.type) {
            case 18:
                return transportFactory(container, CCTDestination.INSTANCE);
            case 19:
                return transportFactory(container, CCTDestination.LEGACY_INSTANCE);
            default:
                return transportFactory(container, CCTDestination.LEGACY_INSTANCE);
        }
    }

    // The bodies of TransportRegistrar's component factories.
    private static Object transportFactory(TaskContext container, CCTDestination destination) {
        // The runtime is initialized from the container's Context before getInstance is called, so
        // the singleton is set up before newFactory binds a factory to the destination. This runs
        // again on every create call.
        TransportRuntime.initialize((Context) container.get(Context.class));
        return TransportRuntime.getInstance().newFactory(destination);
    }

    @Override
    public void onError(Exception exception) {
        // failures are ignored
    }

    @Override
    public Object fromBundle(Bundle bundle) {
        // Each case hands the Bundle to one class's static fromBundle. Types 4 and 6, and any
        // value outside 0 to 16, decode a VideoSize. For example, type 12 yields a TrackGroupArray
        // while type 40 yields a VideoSize.
        switch (this.type) {
            case 0:
                return SessionCommand.fromBundle(bundle);
            case 1:
                return SessionCommands.fromBundle(bundle);
            case 2:
                return SessionResult.fromBundle(bundle);
            case 3:
                return SessionToken.fromBundle(bundle);
            case 4:
            case 6:
            default:
                return VideoSize.fromBundle(bundle);
            case 5:
                return StarRating.fromBundle(bundle);
            case 7:
                return ThumbRating.fromBundle(bundle);
            case 8:
                return Timeline.fromBundle(bundle);
            case 9:
                return Timeline.Period.fromBundle(bundle);
            case 10:
                return Timeline.Window.fromBundle(bundle);
            case 11:
                return TrackGroup.fromBundle(bundle);
            case 12:
                return TrackGroupArray.fromBundle(bundle);
            case 13:
                return TrackSelectionOverride.fromBundle(bundle);
            case 14:
                return TrackSelectionParameters.fromBundle(bundle);
            case 15:
                return Tracks.fromBundle(bundle);
            case 16:
                return Tracks.Group.fromBundle(bundle);
        }
    }

    @Override
    public int countLength(Editable editable) {
        // A null Editable counts as 0 characters instead of throwing; otherwise the count is the
        // plain character length.
        return editable == null ? 0 : editable.length();
    }
}
