/*
 * Implements several single-method callback interfaces in one class, picking its behaviour from a
 * kind code fixed at construction and casting the stored payload to whatever that kind expects.
 * applyTo either folds event data into a SessionStats target or forwards it to a PlayerListener.
 * accept either writes timed cues out or adds them to a builder. readSample passes sample data to
 * a VideoStreamReader's or CaptionReader's output lists. onMethodCall serves two method channels:
 * kind 16 queues per-device cable work through a CableTransferManager, and any other kind drives
 * hotspot, multicast, identity and lock-task features of the MainActivity payload.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.privario.vr_organizer.MainActivity;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelHandler implements ReplyHandler, ListenerEvent, ValueConsumer, TrackCandidateFactory, ViewMatcher, TimestampScaler, CallHandler {

  /**
   * Chooses the branch in applyTo, accept, readSample and onMethodCall; handleReply, createTracks,
   * matchesView and scaleTimestamp ignore it and cast the payload directly.
   */
  public final int kind;
  /**
   * Its runtime type must match kind, for example a TrackFormat for kind 2 or a MainActivity for
   * the default onMethodCall branch, since every use casts without checking.
   */
  public final Object payload;

  /**
   * Only loadData is kept, and kind is fixed at 4 so that applyTo copies its dataType into the
   * stats; the other arguments are not stored.
   */
  public ChannelHandler(EventContext eventContext, RequestTicket requestTicket, LoadData loadData, IOException ioException, boolean canceled) {
    kind = 4;
    payload = loadData;
  }


  @Override
  public void handleReply(Object reply) {
    // Here the payload is itself a ChannelHandler, and the KeyEventCallback is that handler's own
    // payload, two levels down.
    ChannelHandler channel = (ChannelHandler) payload;
    // A null reply, or a JSON reply whose handled field is missing or not boolean, reports the key
    // event as not handled.
    boolean handled = false;
    if (reply != null) {
      try {
        handled = ((JSONObject) reply).getBoolean("handled");
      } catch (JSONException e) {
        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
      }
    }
    ((KeyEventCallback) channel.payload).onKeyEventHandled(handled);
  }

  @Override
  public void applyTo(Object target) {
    SessionStats stats;
    PlayerListener listener;
    switch (kind) {
      case 2:
        TrackFormat format = (TrackFormat) payload;
        stats = (SessionStats) target;
        stats.format = format;
        break;
      case 3:
        FrameCounts counts = (FrameCounts) payload;
        stats = (SessionStats) target;
        // Counts accumulate rather than replace: events with 3 and then 2 dropped frames add 5 to
        // the stats.
        stats.droppedFrames += counts.droppedFrames;
        stats.skippedFrames += counts.skippedFrames;
        break;
      case 4:
        LoadData loadData = (LoadData) payload;
        stats = (SessionStats) target;
        stats.dataType = loadData.dataType;
        break;
      // Kind 5 comes from the constructor that takes a time, and its payload is not read here.
      case 5:
        // Nothing to apply for this event.
        break;
      case 7:
        listener = (PlayerListener) target;

        listener.onMediaInfoChanged((MediaInfo) payload);
        break;
      case 8:
        AudioAttributesInfo attributes = (AudioAttributesInfo) payload;
        listener = (PlayerListener) target;

        listener.onAudioAttributesChanged(attributes);
        break;
      case 9:
        listener = (PlayerListener) target;

        listener.onDeviceStateChanged((DeviceState) payload);
        break;
      case 10:
        PlayerStateHolder holder = (PlayerStateHolder) payload;
        listener = (PlayerListener) target;

        // Only the media info inside the holder's state is passed on, not the holder itself.
        listener.onMediaInfoChanged(holder.state.mediaInfo);
        break;
      case 11:
        ParseResult parseResult = (ParseResult) payload;
        listener = (PlayerListener) target;
        listener.onMetadata(parseResult);
        break;
      // Every kind not listed above, such as 0, 1 or 6, lands here and must carry a List payload
      // and a PlayerListener target.
      default:
        {
          List items = (List) payload;
          listener = (PlayerListener) target;
          listener.onItemsChanged(items);
        }
    }
  }

  @Override
  public void accept(Object o) {
    switch (kind) {
      case 24:
        SampleQueueOutput output = (SampleQueueOutput) payload;
        TimedCues timedCues = (TimedCues) o;
        // The sample is keyed by the cue start time and carries the cues encoded together with
        // their duration.
        long startTime = timedCues.startTime;
        ItemList cues = timedCues.cues;
        byte[] encoded = CueSerializer.encode(timedCues.duration, cues);
        EncodedSample sample = new EncodedSample(startTime, encoded);
        // Every sample is stored in output.samples, including those not output right away.
        output.samples.add(sample);
        // A sample is output at once when no start time is set or its cues end at or after the
        // start; with a start of 1000, cues ending at 900 are only stored.
        long outputStartTime = output.outputStartTime;
        // -9223372036854775807L marks an unset start time.
        if (outputStartTime == -9223372036854775807L || timedCues.endTime >= outputStartTime) {
          output.outputSample(sample);
        }
        break;
      default:
        // Every kind other than 24 treats the payload as a list builder and appends the cue entry
        // as it is.
        ItemListBuilder builder = (ItemListBuilder) payload;
        TimedCues entry = (TimedCues) o;
        builder.add(entry);
    }
  }

  @Override
  public RegularItemList createTracks(int index, TrackGroupInfo group, int[] formats) {
    SelectionParameters parameters = (SelectionParameters) payload;
    ItemListBuilder builder = ItemList.builder();
    for (int t = 0; t < group.length; t++)
      builder.add(new TrackCandidate(index, group, t, parameters, formats[t]));
    return builder.build();
  }

  @Override
  public boolean matchesView(View view) {
    // Returns true at the first class the view is an instance of, so subclasses match too; an
    // empty array matches nothing.
    for (Class cls : (Class[]) payload)
      if (cls.isInstance(view))
        return true;
    return false;
  }

  @Override
  public long scaleTimestamp(long timeUs) {
    StreamInfo info = (StreamInfo) payload;
    // Converts microseconds to a sample index and bounds it to 0 through totalSamples - 1 with
    // Numbers.constrainValue; at 48000 Hz, 500000 us gives 24000.
    return Numbers.constrainValue(timeUs * info.sampleRate / 1000000L, 0L, info.totalSamples - 1L);
  }

  public void readSample(long pts, ByteReader reader) {
    // Kind 15 feeds the VideoStreamReader's seiOutputs; kind 23 uses consume on a CaptionReader's
    // outputs, and every other kind uses consumeCcData on them.
    switch (kind) {
      case 15:
        SampleReader.consume(pts, reader, ((VideoStreamReader) payload).seiOutputs);
        break;
      case 23:
        SampleReader.consume(pts, reader, ((CaptionReader) payload).outputs);
        break;
      default:
        SampleReader.consumeCcData(pts, reader, ((CaptionReader) payload).outputs);
    }
  }

  @Override
  public void onMethodCall(MethodCall call, MethodResult result) {
    switch (kind) {
      case 16:
        {
          // All three maps are keyed by the serial passed as the "seri" argument and are reached
          // from calls arriving here.
          CableTransferManager manager = (CableTransferManager) payload;
          ConcurrentHashMap progress = manager.progress;
          ConcurrentHashMap cancelFlags = manager.cancelFlags;
          ConcurrentHashMap executors = manager.executors;
          try {
            String method = call.method;
            if (method != null) {
              // Tasks for one serial run in order on that serial's single-thread executor.
              switch (method) {
                case "cihazlar":
                  result.success(manager.listDevices());
                  return;
                case "ilerleme":
                  {
                    // A serial with no recorded progress reports 0; a missing argument throws and
                    // is answered through the "KABLO" error below.
                    Object serial = Objects.requireNonNull(call.argument("seri"));
                    Long value = (Long) progress.get(serial);
                    long current = 0L;
                    if (value != null) {
                      current = value;
                    }
                    result.success(current);
                    return;
                  }
                case "kabuk":
                  {
                    String serial = (String) Objects.requireNonNull(call.argument("seri"));
                    CallTask task = new CallTask(call, 0);
                    // The get-then-putIfAbsent step leaves one stored executor per serial even if
                    // two calls race; the call that loses uses the stored executor instead of its
                    // own.
                    Object executor = executors.get(serial);
                    if (executor == null) {
                      executor = Executors.newSingleThreadExecutor();
                      Object existing = executors.putIfAbsent(serial, executor);
                      if (existing != null) {
                        executor = existing;
                      }
                    }
                    ((ExecutorService) executor).execute(new QueuedTask(manager, serial, task, result, 0));
                    return;
                  }
                case "gonder":
                  {
                    String serial = (String) Objects.requireNonNull(call.argument("seri"));
                    // Progress and the cancel flag are reset on the calling thread before the task
                    // is queued.
                    progress.put(serial, 0L);
                    cancelFlags.put(serial, Boolean.FALSE);
                    TransferTask task = new TransferTask(call, manager, serial, 0);
                    Object executor = executors.get(serial);
                    if (executor == null) {
                      executor = Executors.newSingleThreadExecutor();
                      Object existing = executors.putIfAbsent(serial, executor);
                      if (existing != null) {
                        executor = existing;
                      }
                    }
                    ((ExecutorService) executor).execute(new QueuedTask(manager, serial, task, result, 0));
                    return;
                  }
                case "al":
                  {
                    String serial = (String) Objects.requireNonNull(call.argument("seri"));
                    progress.put(serial, 0L);
                    cancelFlags.put(serial, Boolean.FALSE);
                    // Follows the same steps as "gonder" but builds the task with the other
                    // TransferTask constructor.
                    TransferTask task = new TransferTask(manager, serial, call);
                    Object executor = executors.get(serial);
                    if (executor == null) {
                      executor = Executors.newSingleThreadExecutor();
                      Object existing = executors.putIfAbsent(serial, executor);
                      if (existing != null) {
                        executor = existing;
                      }
                    }
                    ((ExecutorService) executor).execute(new QueuedTask(manager, serial, task, result, 0));
                    return;
                  }
                case "sec":
                  manager.select(result);
                  return;
                case "yaz":
                  {
                    String serial = (String) Objects.requireNonNull(call.argument("seri"));
                    CallTask task = new CallTask(call, 1);
                    Object executor = executors.get(serial);
                    if (executor == null) {
                      executor = Executors.newSingleThreadExecutor();
                      Object existing = executors.putIfAbsent(serial, executor);
                      if (existing != null) {
                        executor = existing;
                      }
                    }
                    ((ExecutorService) executor).execute(new QueuedTask(manager, serial, task, result, 0));
                    return;
                  }
                case "unut":
                  {
                    String uri = (String) Objects.requireNonNull(call.argument("uri"));
                    SharedPreferences preferences = manager.preferences;
                    Set stored = preferences.getStringSet("eklenenler", EmptyItemSet.INSTANCE);
                    // The stored set is copied before removal because Android forbids changing the
                    // set returned by getStringSet; removing an absent uri still writes the set
                    // and succeeds.
                    Set set = new LinkedHashSet(stored);
                    set.remove(uri);
                    preferences.edit().putStringSet("eklenenler", set).apply();
                    result.success(null);
                    return;
                  }
                case "iptal":
                  {
                    Object serial = Objects.requireNonNull(call.argument("seri"));
                    // Only the flag is set here; the call succeeds even for a serial with no
                    // transfer.
                    cancelFlags.put(serial, Boolean.TRUE);
                    result.success(null);
                    return;
                  }
                case "videolar":
                  manager.listVideos(result);
                  return;
                default:
                  break;
              }
            }
            // Reached for a null method name or any name not handled above.
            result.notImplemented();
          } catch (Exception e) {
            // Any exception thrown on this thread, including a missing required argument, becomes
            // a "KABLO" error carrying the exception message.
            result.error("KABLO", e.getMessage(), null);
          }
          return;
        }
      default:
        {
          MainActivity activity = (MainActivity) payload;
          try {
            String method = call.method;
            if (method != null) {
              switch (method) {
                case "startHotspot":
                  activity.startHotspot(result);
                  return;
                case "stopHotspot":
                  WifiManager.LocalOnlyHotspotReservation reservation = activity.hotspotReservation;
                  // Closing is skipped when no reservation is held, so stopping twice still
                  // succeeds.
                  if (reservation != null) reservation.close();
                  activity.hotspotReservation = null;
                  result.success(null);
                  return;
                case "hotspotInfo":
                  result.success(activity.cachedNetworkInfo);
                  return;
                case "cokluYayinKilidi":
                  WifiManager.MulticastLock currentLock = activity.multicastLock;
                  // A lock is created only when none exists or the old one is no longer held, so
                  // repeated calls do not pile up locks.
                  if (currentLock == null || !currentLock.isHeld()) {
                    WifiManager wifiManager = (WifiManager) Objects.requireNonNull(
                        activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
                    WifiManager.MulticastLock lock = wifiManager.createMulticastLock("vro-eslesme");
                    // Without reference counting, one release frees the lock however many times it
                    // was acquired.
                    lock.setReferenceCounted(false);
                    lock.acquire();
                    activity.multicastLock = lock;
                  }
                  result.success(null);
                  return;
                case "androidKimligi":
                  // Settings.Secure.getString returns null when the setting is absent, and that
                  // null is passed to the result as is.
                  String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                  result.success(androidId);
                  return;
                case "getWifiInfo":
                  result.success(activity.networkStatus());
                  return;
                case "startLockTask":
                  activity.startLockTask();
                  result.success(null);
                  return;
                case "stopLockTask":
                  activity.stopLockTask();
                  result.success(null);
                  return;
                default:
                  break;
              }
            }

            result.notImplemented();
          } catch (Exception e) {
            // The same catch-all as the cable branch, reported under the "DEVICE" code.
            result.error("DEVICE", e.getMessage(), null);
          }
        }
    }
    return;
  }

  public ChannelHandler(int newKind, Object obj) {
    kind = newKind;
    payload = obj;
  }

  /**
   * The event context is not stored; only kind and payload are kept.
   */
  public ChannelHandler(EventContext eventContext, Object obj, int newKind) {
    kind = newKind;
    payload = obj;
  }

  /**
   * Fixes kind 5, which applyTo skips; the time is not stored.
   */
  public ChannelHandler(EventContext eventContext, Object obj, long time) {
    kind = 5;
    payload = obj;
  }

}
