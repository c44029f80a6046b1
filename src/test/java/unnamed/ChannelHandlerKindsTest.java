/*
 * Robolectric tests of ChannelHandler. Its first constructor argument selects the behaviour, and
 * its second is the object that behaviour works on. Each test builds handlers of one kind and
 * checks one interface method: JSON handled replies, frame counts and listener events, cue output,
 * track candidates, view matching, timestamp scaling, and caption bytes read from SEI data.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelHandlerKindsTest {
    @Test
    public void handleReplyReportsHandledFlag() throws Exception {
        List<Boolean> got = new ArrayList<>();
        // The outer handler passes the handled flag on to the inner one, which wraps the key event
        // callback.
        ChannelHandler h = new ChannelHandler(0, new ChannelHandler(0, (KeyEventCallback) got::add));
        h.handleReply(new JSONObject("{\"handled\": true}"));
        // A null reply and a reply without handled both report false.
        h.handleReply(null);
        h.handleReply(new JSONObject("{\"other\": true}"));
        assertEquals(List.of(true, false, false), got);
    }

    @Test
    public void applyToAddsFrameCountsAndTellsListeners() {
        SessionStats stats = new SessionStats();
        FrameCounts counts = new FrameCounts();
        counts.droppedFrames = 2;
        counts.skippedFrames = 1;
        new ChannelHandler(3, counts).applyTo(stats);
        // Applying twice shows that the counts add: 2+2 dropped frames and 1+1 skipped frames.
        new ChannelHandler(3, counts).applyTo(stats);
        assertEquals("4 2", stats.droppedFrames + " " + stats.skippedFrames);
        List<Object> got = new ArrayList<>();
        PlayerListener listener = new PlayerListener() {
            public void onMediaInfoChanged(MediaInfo m) { got.add(m); }
            public void onAudioAttributesChanged(AudioAttributesInfo a) { got.add(a); }
            public void onDeviceStateChanged(DeviceState s) { got.add(s); }
            public void onMetadata(ParseResult r) { got.add(r); }
            public void onItemsChanged(List items) { got.add(items); }
        };
        PlayerStateHolder holder = new PlayerStateHolder();
        holder.state = new PlayerStateHolder.State();
        holder.state.mediaInfo = new MediaInfo();
        Object[] payloads = {new MediaInfo(), AudioAttributesInfo.DEFAULT, new DeviceState(), holder, new ParseResult(List.of()), List.of()};
        // Kinds 7 to 12 each send their payload to one listener method, in payload order.
        for (int i = 0; i < payloads.length; i++) new ChannelHandler(7 + i, payloads[i]).applyTo(listener);
        // For the holder, the listener receives the state's mediaInfo rather than the holder
        // itself.
        assertEquals(List.of(payloads[0], payloads[1], payloads[2], holder.state.mediaInfo, payloads[4], payloads[5]), got);
    }

    @Test
    public void acceptOutputsCuesEndingFromOutputStartTime() {
        SampleQueueOutput output = new SampleQueueOutput();
        ChannelHandler h = new ChannelHandler(24, output);
        TimedCues early = new TimedCues(), late = new TimedCues();
        early.startTime = 100;
        early.endTime = 499;
        late.endTime = 500;
        early.cues = late.cues = ItemList.builder().build();
        h.accept(early);
        // Every cue becomes a sample, but only cues whose endTime reaches outputStartTime are
        // written. After the start time becomes 500, early (ending at 499) is sampled but not
        // written, while late (ending at 500) is written.
        output.outputStartTime = 500;
        h.accept(early);
        h.accept(late);
        assertEquals(3, output.samples.size());
        assertEquals(List.of(output.samples.get(0), output.samples.get(2)), output.written);
        EncodedSample s = (EncodedSample) output.samples.get(0);
        // The sample time is the cue start time, 100, and the bytes are the CueSerializer encoding
        // with 0.
        assertEquals(100, s.timeUs);
        assertArrayEquals(CueSerializer.encode(0, early.cues), s.bytes);
    }

    @Test
    public void createTracksMakesOneCandidatePerTrack() {
        SelectionParameters p = new SelectionParameters();
        TrackGroupInfo group = new TrackGroupInfo();
        group.length = 2;
        // Makes one candidate per track in the group, here 2, and takes each support value from
        // the array by track index.
        RegularItemList list = new ChannelHandler(0, p).createTracks(1, group, new int[] {4, 3});
        assertEquals(2, list.size());
        TrackCandidate c = (TrackCandidate) list.get(1);
        // The second candidate has renderer 1, track 1 and support 3.
        assertEquals("1 1 3", c.rendererIndex + " " + c.trackIndex + " " + c.support);
        assertSame(p, c.parameters);
        assertSame(group, c.group);
    }

    @Test
    public void matchesViewByClass() {
        ChannelHandler h = new ChannelHandler(0, new Class[] {TextView.class, ImageView.class});
        assertTrue(h.matchesView(new ImageView(RuntimeEnvironment.getApplication())));
        assertFalse(h.matchesView(new View(RuntimeEnvironment.getApplication())));
        // An empty class array matches no view.
        assertFalse(new ChannelHandler(0, new Class[0]).matchesView(new View(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void scaleTimestampIsClampedToStream() {
        StreamInfo info = new StreamInfo();
        info.sampleRate = 44100;
        info.totalSamples = 100000;
        ChannelHandler h = new ChannelHandler(0, info);
        // 500000 microseconds at 44100 Hz is 22050 samples. Negative times clamp to 0, and times
        // past the end clamp to totalSamples - 1, which is 99999.
        assertEquals(22050, h.scaleTimestamp(500000));
        assertEquals(0, h.scaleTimestamp(-5));
        assertEquals(99999, h.scaleTimestamp(10_000_000));
    }

    @Test
    public void readSampleGivesEachOutputTheCcData() {
        CaptionReader reader = new CaptionReader();
        // Both outputs must each receive the caption bytes.
        reader.outputs = new SampleQueueOutput[] {new SampleQueueOutput(), new SampleQueueOutput()};
        // A type 5 message to skip, then GA94 cc_data with 2 triples, then the trailing bits.
        byte[] sei = TrackParserTest.b(5, 2, 1, 2, 4, 17, 0xB5, 0, 0x31, "GA94", 3, 0x42, 0xFF, 1, 2, 3, 4, 5, 6, 0xFF, 0x80);
        // Kind 23 reads the sample at time 7 and writes one sample per output that carries only
        // the six cc_data bytes.
        new ChannelHandler(23, reader).readSample(7, new ByteReader(sei, sei.length));
        for (SampleQueueOutput o : reader.outputs) {
            assertEquals(1, o.written.size());
            EncodedSample s = (EncodedSample) o.written.get(0);
            assertEquals(7, s.timeUs);
            assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, s.bytes);
        }
        // Without the process flag (0x40) nothing is output.
        new ChannelHandler(0, reader).readSample(8, new ByteReader(new byte[] {0x02, 0, 1, 2, 3, 4, 5, 6}, 8));
        assertEquals(1, reader.outputs[0].written.size());
    }
}
