/*
 * Puts many single-method callbacks into one class: the constructor stores a kind code and a
 * target object, and each interface method casts the target to the type that its callback needs.
 * The consume, d, get and invoke methods switch on kind to pick a branch. The create, score and
 * convert methods ignore kind and read the target directly. Callers must pair each kind with a
 * target of the matching type, or the cast throws ClassCastException when the callback runs.
 */
package dispatch;

import android.os.Bundle;

import com.ixvoro.iptv.presentation.fragments.alterex.select_show.AlterexShowSelectFragment;
import com.ixvoro.iptv.presentation.fragments.alterex_start.StartAlterexShowSelectFragment;
import com.ixvoro.iptv.presentation.viewmodels.alterex.select_show.AlterexShowSelectViewModel;
import com.google.common.collect.ImmutableList;

import actions.Callback;
import builders.ListBuilder;
import codec.CodecDetails;
import codec.CodecRegistry;
import codec.CodecScorer;
import events.BiCallback;
import extract.StreamInfo;
import extract.TimeConverter;
import logging.AppLogger;
import media.SourceFactory;
import player.Checks;
import player.DeviceDetails;
import player.FrameSize;
import player.Metadata;
import player.PlaybackParams;
import player.PlayerListener;
import player.TrackGroup;
import player.TrackSettings;
import selection.SelectionParameters;
import selection.TrackCandidate;
import selection.TrackCandidateFactory;
import selection.TrackChooser;
import selection.TrackPicker;
import session.SessionListener;
import showselect.SearchQueryEvent;
import startselect.StartSearchQueryEvent;
import subtitle.SubtitleSample;
import subtitle.SubtitleWriter;
import subtitle.TimedCues;
import support.Provider;
import text.CueSet;
import util.IterationCallback;
import util.ListenerEvent;
import util.MathUtil;
import util.ValueConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CallbackDispatcher implements BiCallback, ListenerEvent, ValueConsumer, IterationCallback, CodecScorer,
        TrackCandidateFactory, TimeConverter, Provider, androidx.fragment.app.u0_2, Callback {
    /**
     * Selects the branch in switching methods: 11, 17 or default in consume; 21 or default in d; 0
     * to 4 or default in get; 1 to 7 or default in invoke.
     */
    public final int kind;
    /**
     * Captured object handed to the callback; its required type depends on which interface method
     * is called and, for switching methods, on kind.
     */
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object first, Object second) {
        Checks.check(target);
        PlayerState firstState = (PlayerState) first;
        PlayerState secondState = (PlayerState) second;
        throw null;
    }

    /**
     * Kind 11 reports the captured error to the SessionListener passed in; kind 17 encodes cues
     * into a subtitle sample; any other kind appends the cues to a ListBuilder target.
     */
    @Override
    public void consume(Object value) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 11:
                {
                    // The target must really be an Exception, because it is cast to Exception when
                    // passed to onError.
                    Throwable error = (Throwable) target;
                    ((SessionListener) value).onError((Exception) error);
                    return;
                }
            case 17:
                {
                    SubtitleWriter writer = (SubtitleWriter) target;
                    TimedCues cues = (TimedCues) value;
                    // getClass() throws NullPointerException on null, so a missing writer or
                    // encoder fails here before a sample is built.
                    writer.getClass();
                    long startTimeUs = cues.startTimeUs;
                    writer.encoder.getClass();
                    byte[] data = com.google.crypto.tink.shaded.protobuf.h_2.m(cues.durationUs, cues.cues);
                    SubtitleSample sample = new SubtitleSample(startTimeUs, data);
                    // Every sample is kept in samples, whether or not it is written right away
                    // below.
                    writer.samples.add(sample);
                    long seekTimeUs = writer.seekTimeUs;
                    // -9223372036854775807L marks an unset seek time
                    if (seekTimeUs == -9223372036854775807L || cues.startTimeUs + cues.durationUs >= seekTimeUs) {
                        writer.writeSample(sample);
                    }
                    return;
                }
            default:
                ((ListBuilder) target).add((TimedCues) value);
                return;
        }
    }

    /**
     * Returns one TrackCandidate per track, in track-index order, all sharing the target
     * SelectionParameters; supports must hold at least group.length entries or indexing throws.
     */
    @Override
    public List create(int rendererIndex, TrackGroup group, int[] supports) {
        SelectionParameters parameters = (SelectionParameters) this.target;
        com.google.common.collect.w_2 ordering = TrackChooser.ORDERING;
        ListBuilder builder = ImmutableList.m();
        for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
            builder.add(new TrackCandidate(rendererIndex, group, trackIndex, parameters, supports[trackIndex]));
        }
        return builder.build();
    }

    /**
     * Handles the search-dialog result: the query falls back to an empty string when the key has
     * no value, then is passed to the fragment's view model as an event.
     */
    @Override
    public void d(Bundle bundle, String str) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 21:
                {
                    AlterexShowSelectFragment fragment = (AlterexShowSelectFragment) target;
                    int flags = AlterexShowSelectFragment.FLAGS;
                    String string = bundle.getString("alterexSearchDialogSearchQuery", "");
                    AlterexShowSelectViewModel model = fragment.getViewModel();
                    model.onEvent(new SearchQueryEvent(string));
                    return;
                }
            default:
                {
                    StartAlterexShowSelectFragment fragment = (StartAlterexShowSelectFragment) target;
                    int flags = StartAlterexShowSelectFragment.FLAGS;
                    String string = bundle.getString("alterexSearchDialogSearchQuery", "");
                    AppLogger.log("START Fragment: Search query received: " + string);
                    // Unlike kind 21, an empty query is logged but sends no event.
                    if (string.length() > 0) {
                        fragment.getViewModel().onEvent(new StartSearchQueryEvent(string));
                    }
                    return;
                }
        }
    }

    // 1 when the codec handles the format's MIME type, the format itself and its profile, else 0
    @Override
    public int score(Object candidate) {
        androidx.media3.common.b_2 format = (androidx.media3.common.b_2) this.target;
        CodecDetails codec = (CodecDetails) candidate;
        HashMap cache = CodecRegistry.CACHE;
        codec.getClass();
        String sampleMimeType = format.o;
        String mimeType = codec.mimeType;
        // String.equals(null) is false, so a format with no sample MIME type can match only
        // through the alternative type; supportsFormat and supportsProfile are called only after a
        // MIME match.
        return (!mimeType.equals(sampleMimeType) && !mimeType.equals(CodecRegistry.alternativeMimeType(format)) ? 0 : 1) == 0 || !codec.supportsFormat(format, false) || !codec.supportsProfile(format) ? 0 : 1;
    }

    // Converts a time in microseconds to a sample index within the stream
    @Override
    public long convert(long timeUs) {
        StreamInfo info = (StreamInfo) this.target;
        // Integer math floors the product, e.g. 500,000 us at 48,000 Hz gives 24,000; negative
        // times give 0 and times past the end give totalSamples - 1.
        return MathUtil.clamp(timeUs * info.sampleRate / 1000000L, 0L, info.totalSamples - 1L);
    }

    /**
     * Kinds 0 to 3 return the target itself, with the cast only checking its type; kind 4 and the
     * default read live values when get is called, not when the dispatcher was built.
     */
    @Override
    public Object get() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return (RendererProvider) target;
            case 1:
                return (TrackPicker) target;
            case 2:
                return (SourceFactory) target;
            case 3:
                return (BufferPolicy) target;
            case 4:
                return ((PlayerInternals) target).currentState;
            default:
                // Autoboxed to a Boolean, holding the flag's value at this moment.
                return ((AtomicBoolean) target).get();
        }
    }

    /**
     * Notifies one PlayerListener: each kind calls a single listener method with the target or a
     * value read from it.
     */
    @Override
    public void invoke(Object listener) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 1:
                {
                    Metadata metadata = (Metadata) target;
                    PlayerListener playerListener = (PlayerListener) listener;
                    int flags = PlayerImpl.FLAGS;
                    playerListener.onMetadataChanged(metadata);
                    return;
                }
            case 2:
                {
                    TrackSettings settings = (TrackSettings) target;
                    PlayerListener playerListener = (PlayerListener) listener;
                    int flags = PlayerImpl.FLAGS;
                    playerListener.onTrackSettingsChanged(settings);
                    return;
                }
            case 3:
                {
                    CueSet cueSet = (CueSet) target;
                    ((PlayerListener) listener).onCueSetChanged(cueSet);
                    return;
                }
            case 4:
                {
                    // Metadata is read from the component's owner when the event is dispatched, so
                    // a listener sees the latest value, not one captured earlier.
                    PlayerComponent component = (PlayerComponent) target;
                    ((PlayerListener) listener).onMetadataChanged(component.owner.mediaMetadata);
                    return;
                }
            case 5:
                {
                    PlaybackParams params = (PlaybackParams) target;
                    ((PlayerListener) listener).onPlaybackParamsChanged(params);
                    return;
                }
            case 6:
                {
                    List list = (List) target;
                    ((PlayerListener) listener).onCuesChanged(list);
                    return;
                }
            case 7:
                {
                    FrameSize frameSize = (FrameSize) target;
                    ((PlayerListener) listener).onFrameSizeChanged(frameSize);
                    return;
                }
            // Any kind outside 1 to 7, including 0, lands here and needs a DeviceDetails target.
            default:
                {
                    DeviceDetails details = (DeviceDetails) target;
                    ((PlayerListener) listener).onDeviceDetailsChanged(details);
                    return;
                }
        }
    }
}
