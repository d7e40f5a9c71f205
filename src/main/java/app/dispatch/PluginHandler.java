/*
 * Runs many unrelated roles from one class. The int kind chosen at construction picks the branch
 * that the interface methods take, and the untyped payload holds the one object that role works
 * on, such as a surface producer, list layout, pending result, preference file, call result or
 * 10-byte reader. Methods that read payload cast it without a check, so calling a method that does
 * not match the constructor used throws ClassCastException. Channel calls enter through
 * onMethodCall and are answered on the given result, future callbacks go through onSuccess and
 * onFailure, and the rest delegate straight to the payload. The ProviderMetadata constructor
 * resets the preference stores held statically by ProviderInitializer.
 */
package app.dispatch;

import app.dispatch2.FeatureFlag;
import app.dispatch2.IntBitMath;
import app.dispatch2.Limits;
import app.dispatch2.PreferenceStore;
import app.dispatch2.PrefsBase;
import app.dispatch2.ProviderInitializer;

import async.FrameFilter;
import async.PendingResult;
import async.Results;

import bytes.ByteReader;

import channel.CallHandler;
import channel.CallResult;
import channel.JsonCodec;
import channel.MethodInvocation;

import checks.Checks;

import component.ComponentProvider;

import config.ProviderMetadata;

import core.BitOps;
import core.CanceledException;
import core.ImageProxy;

import engine.MessageSink;

import extract.InputReader;

import future.FutureListener;

import holders.ContextHolder;

import id3.Id3Reader;

import loading.LoadAction;
import loading.LoadCallback;
import loading.LoadTask;
import loading.TaskLoader;

import media.TagMetadata;

import messaging.ChannelWrapper;

import network.ConnectivityChecker;

import numeric.ArrayMath;

import permission.PermissionCallback;

import processtext.ProcessTextHandler;

import quirks.DeviceQuirk;

import recycler.KeyProvider;
import recycler.ListLayout;
import recycler.ListLayoutParams;

import render.RenderSurface;

import reply.ReplyResult;

import services.ContextService;

import settings.SettingsSource;

import shared.ProcessTextChannel;
import shared.SourceSpec;

import source.LoadState;

import text.ArrayText;

import textview.TextViewHelper;

import util.Helpers;

import video.VideoEncoderSession;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.flutter.view.TextureRegistry;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance serves one role. The constructor decides it, so the same object must not be passed
 * to interfaces whose methods expect a different payload type.
 */
public class PluginHandler implements CallHandler, LoadCallback, FutureListener, KeyProvider, RenderSurface, SettingsSource, PermissionCallback, ComponentProvider {
    /**
     * Selects the branch in onSuccess, onFailure and onMethodCall; it is final, so an instance
     * never changes role.
     */
    public final int kind;
    /**
     * Its runtime type depends on the constructor; release sets it to null, after which the
     * surface methods throw NullPointerException.
     */
    public Object payload;

    public PluginHandler(int kind, Object obj) {
        this.kind = kind;
        this.payload = obj;
    }

    /**
     * Leaves payload null, so only methods that never read payload are usable on such an instance.
     */
    public PluginHandler(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Appends the marker after the two parts with nothing between them, e.g. makeKey("ab", "cd")
     * gives "abcd|*".
     */
    public static String makeKey(String first, String second) {
        return first + "" + second + "|*";
    }

    /**
     * Expects payload to be a list of DeviceQuirk objects and returns their simple class names in
     * list order, e.g. two entries give "A | B"; an empty list gives an empty string.
     */
    public static String describeHandlers(PluginHandler pluginHandler) {
        ArrayList arrayList = new ArrayList();
        Iterator it = ((ArrayList) pluginHandler.payload).iterator();
        while (it.hasNext()) {
            arrayList.add(((DeviceQuirk) it.next()).getClass().getSimpleName());
        }
        return String.join(" | ", arrayList);
    }

    /**
     * Builds a key by concatenating the joined text of the four metadata arrays. When the main
     * store has no entry for that key, it clears the main, config and cache preferences and stores
     * a value under the key, so the reset runs once per distinct key.
     */
    public PluginHandler(ProviderMetadata providerMetadata) {
        this.kind = 1;
        this.payload = providerMetadata;
        StringBuilder sb = new StringBuilder();
        String[] primary = (String[]) providerMetadata.primary;
        String primaryText;
        // A null array, or one that ArrayText.join turns into null, falls back to a fixed text, so
        // the key always has four parts in the same order.
        if (primary == null || (primaryText = ArrayText.join(primary)) == null) {
            byte[] bytes = {};
            decodeBytes(bytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            primaryText = new String(bytes, charset).intern();
        }
        sb.append(primaryText);
        String[] secondary = (String[]) providerMetadata.secondary;
        String secondaryText;
        if (secondary == null || (secondaryText = ArrayText.join(secondary)) == null) {
            byte[] bytes = {};
            decodeBytes(bytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            secondaryText = new String(bytes, charset).intern();
        }
        sb.append(secondaryText);
        String[][] groups = (String[][]) providerMetadata.groups;
        if (groups != null) {
            for (String[] group : groups) {
                // Each group must be non-null before it is joined; the groups are appended one
                // after another with no separator.
                Checks.requireValue(group);
                sb.append(ArrayText.join(group));
            }
        } else {
            byte[] bytes = {};
            decodeBytes(bytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            sb.append(new String(bytes, charset).intern());
        }
        // Reads extra back through the payload field, which was set above to the same metadata
        // object.
        String[] extra = (String[]) ((ProviderMetadata) this.payload).extra;
        String extraText;
        if (extra == null || (extraText = ArrayText.join(extra)) == null) {
            byte[] bytes = {};
            decodeBytes(bytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            extraText = new String(bytes, charset).intern();
        }
        String key = sb.append(extraText).toString();
        byte[] bytes = {};
        ProviderInitializer.decode(bytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        Checks.checkNotNull(key, new String(bytes, charset).intern());
        PreferenceStore preferenceStore = ProviderInitializer.mainStore;
        // Each store is checked for null before use; throw null only runs if throwUninitialized
        // returned, and keeps the branch from falling through with a null store.
        if (preferenceStore == null) {
            byte[] nameBytes = {};
            ProviderInitializer.decode(nameBytes, new byte[]{});
            Checks.throwUninitialized(new String(nameBytes, charset).intern());
            throw null;
        }
        // A missing value means this key has not been seen, so the stores are wiped before the key
        // is recorded; a present value skips every reset.
        if (preferenceStore.read(key) == null) {
            byte[] unusedBytes = {};
            ProviderInitializer.decode(unusedBytes, new byte[]{});
            new String(unusedBytes, charset).intern();
            PrefsBase mainPrefs = ProviderInitializer.mainStore;
            if (mainPrefs == null) {
                byte[] nameBytes = {};
                ProviderInitializer.decode(nameBytes, new byte[]{});
                Checks.throwUninitialized(new String(nameBytes, charset).intern());
                throw null;
            }
            // apply() writes asynchronously, and clearing first means only the key written next
            // survives in the main store.
            SharedPreferences.Editor edit = mainPrefs.prefs.edit();
            edit.clear();
            edit.apply();
            PreferenceStore preferenceStore2 = ProviderInitializer.mainStore;
            if (preferenceStore2 == null) {
                byte[] nameBytes = {};
                ProviderInitializer.decode(nameBytes, new byte[]{});
                Checks.throwUninitialized(new String(nameBytes, charset).intern());
                throw null;
            }
            byte[] valueBytes = {83};
            ProviderInitializer.decode(valueBytes, new byte[]{});
            // Recording the key makes later constructions with the same metadata skip the reset.
            preferenceStore2.write(key, new String(valueBytes, charset).intern());
            PrefsBase configPrefs = ProviderInitializer.configStore;
            if (configPrefs == null) {
                byte[] nameBytes = {};
                ProviderInitializer.decode(nameBytes, new byte[]{});
                Checks.throwUninitialized(new String(nameBytes, charset).intern());
                throw null;
            }
            // The config and cache stores are cleared after the main store has been written, so
            // all three start empty apart from the new key.
            SharedPreferences.Editor edit2 = configPrefs.prefs.edit();
            edit2.clear();
            edit2.apply();
            PrefsBase cachePrefs = ProviderInitializer.cacheStore;
            if (cachePrefs == null) {
                byte[] nameBytes = {};
                ProviderInitializer.decode(nameBytes, new byte[]{});
                Checks.throwUninitialized(new String(nameBytes, charset).intern());
                throw null;
            }
            SharedPreferences.Editor edit3 = cachePrefs.prefs.edit();
            edit3.clear();
            edit3.apply();
        }
    }

    public PluginHandler(MessageSink messageSink) {
        // Wraps the sink in a channel named "flutter/system" that encodes messages with the JSON
        // codec.
        this.kind = 22;
        this.payload = new ChannelWrapper(messageSink, "flutter/system", JsonCodec.INSTANCE, null);
    }

    /**
     * Copies the list, so later changes to the caller's list do not affect the findInstance
     * lookups.
     */
    public PluginHandler(List list) {
        this.kind = 13;
        this.payload = new ArrayList(list);
    }

    public PluginHandler(int kind) {
        this.kind = kind;
        // Kind 16 gets the 10-byte reader that parseId3Metadata uses as its header buffer; every
        // other kind gets a counter starting at zero.
        if (kind != 16) {
            this.payload = new AtomicInteger(0);
        } else {
            this.payload = new ByteReader(10);
        }
    }

    public PluginHandler(String str) {
        this.kind = 3;
        // Calling getClass() throws NullPointerException right away on a null string instead of
        // later in appendJoined, which uses this string as the separator.
        str.getClass();
        this.payload = str;
    }

    public PluginHandler(TextView textView) {
        this.kind = 23;
        this.payload = new TextViewHelper(textView);
    }

    public PluginHandler(Context context, int kind) {
        try {
            this.kind = kind;
            switch (kind) {
                // Reads the application's meta-data bundle from the manifest and substitutes
                // Bundle.EMPTY when there is none, so isSessionsEnabled never sees a null bundle.
                case 24: {
                    Checks.checkNotNull(context, "context");
                    Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                    this.payload = metaData == null ? Bundle.EMPTY : metaData;
                    return;
                }
                default: {
                    // Files in the no-backup directory are not restored from backup, so a missing
                    // marker file next to non-empty preferences shows that the preferences came
                    // back from a restore.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
                    this.payload = sharedPreferences;
                    File file = new File(context.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup");
                    if (!file.exists()) {
                        try {
                            // createNewFile returns true only when this call created the file, so
                            // the restore check runs at most once per installation.
                            if (file.createNewFile()) {
                                boolean empty;
                                synchronized (this) {
                                    empty = sharedPreferences.getAll().isEmpty();
                                }
                                // The preference reads and the clear each run while holding this
                                // instance's lock, so other synchronized access on the same
                                // instance cannot interleave with them.
                                if (!empty) {
                                    Log.i("FirebaseMessaging", "App restored, clearing state");
                                    synchronized (this) {
                                        // commit() writes synchronously, so the state is already
                                        // cleared when the constructor returns.
                                        sharedPreferences.edit().clear().commit();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // A failure to create the marker is only logged at debug level; the
                            // preferences are kept and construction still succeeds.
                            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                                Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
                            }
                        }
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions such as a missing package entry from getApplicationInfo
            // without wrapping them.
            throw sneakyThrow(thrown);
        }
    }

    public PluginHandler(Activity activity, Uri uri) {
        this.kind = 18;
        this.payload = uri;
    }

    // Transforms data in place with key; the result is read back as text by the callers.
    public static void decodeBytes(byte[] data, byte[] key) {
        // The transform is written in place: out is set to the same array as data, so callers read
        // the result from the array they passed in.
        byte[] input = data;
        byte[] out = null;
        int state = -585497720;
        int tailIndex = 0;
        int offset = 0;
        int remainder = 0;
        byte[] keyBytes = null;
        // Each pass derives a case value from state and sets a new state inside the case; the loop
        // ends only when the case that returns is reached.
        while (true) {
            int masked = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int folded = ~((~shifted | 0xf1cb17fb | masked) - (shifted & 0xf1cb17fb | masked));
            int scrambled = -1081514022 - (folded & 2 | -10362931 - folded);
            int next = BitOps.select(scrambled | 0xe67a7917, scrambled, -428181225);
            int flag = 1;
            state = 2100390411;
            switch (next) {
                case -1819084085: {
                    // Processes the trailing bytes that do not fill a four-byte word, indexing
                    // them from the end of the array by tailIndex.
                    int length = out.length;
                    int negIndex = 0 - tailIndex;
                    int length1 = out.length;
                    int index = 0 - negIndex;
                    byte outByte = out[(length1 & ~index) - (~length1 & index)];
                    int length2 = out.length;
                    byte keyByte = keyBytes[(length2 | negIndex) - (0x9bfb9859 & ~negIndex & length2) + ((negIndex | 0x9bfb9859) & length2)];
                    out[(length | negIndex) * 2 - (length ^ negIndex)] = (byte) ((byte) ((byte) ((byte) 2 * (byte) (keyByte | outByte))
                            - (byte) keyByte) - (byte) outByte);
                    remainder = 4 - (5 - tailIndex | tailIndex & 2);
                    long current = tailIndex;
                    long limit = 2;
                    int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                    if (below == 0) {
                        state = -897645243;
                    }
                    if (below != 0) {
                        continue;
                    }
                    break;
                }
                case -1350640889: {
                    // Sets up the working arrays and starts offset at zero before any word is
                    // processed.
                    int length = data.length;
                    int negRemainder = 0 - data.length % 4;
                    if ((length | negRemainder) - (0x3831aa16 & ~negRemainder & length) + ((negRemainder | 0x3831aa16) & length) <= 0) {
                        flag = 0;
                    }
                    keyBytes = key;
                    out = input;
                    offset = 0;
                    state = flag != 0 ? -1469476344 : flag != 0 ? -897645243 : 1251644638;
                    continue;
                }
                case -477594107: {
                    int length = out.length;
                    int negIndex = 0 - tailIndex;
                    int index = (length | negIndex) - (0xe14783f0 & ~negIndex & length) + ((negIndex | 0xe14783f0) & length);
                    byte target = keyBytes[index];
                    int length1 = out.length;
                    byte source = keyBytes[(negIndex | length1) * 2 - (length1 ^ negIndex)];
                    int negated = (byte) 0 - (byte) target;
                    int combined = negated | source;
                    keyBytes[index] = (byte) ((byte) ((byte) combined - (byte) ((byte) 2 * (byte) negated))
                            + (byte) (source ^ negated ^ combined));
                    state = -1057239115;
                    continue;
                }
                case 769572960:
                    return;
                case 783648904: {
                    // Builds one int from the four key bytes at offset to offset+3 and one from
                    // the data bytes at the same positions. It combines them with a + b - 2(a &
                    // b), which equals a ^ b, and stores the result's four bytes back low byte
                    // first.
                    int index3 = offset + 4 + (-1 - offset | 0xfffffffc);
                    byte keyHigh = (byte) keyBytes[index3];
                    int keyHighBits = (keyHigh & 0x1000000) * (keyHigh | 0x1000000) + (keyHigh & 0xfeffffff) * (~keyHigh & 0x1000000);
                    int offsetBit = offset & 2;
                    int index2 = offset + 2 - offsetBit;
                    int keyByte2 = keyBytes[index2] & 0xff;
                    int keyBits2 = keyByte2 * (~keyByte2 & 0x10000);
                    int keyUpper = ~((0x1bdaa809 | ~keyBits2 | keyHighBits) - (keyBits2 & 0x1bdaa809 | keyHighBits));
                    int index1 = offset + 1 - (offset & 1);
                    int keyByte1 = keyBytes[index1] & 0xff;
                    int keyBits1 = keyByte1 * (~keyByte1 & 0x100);
                    int keyPartial = ~((keyUpper | (~keyBits1 | 0x4f34c9ef)) - (keyBits1 & 0x4f34c9ef | keyUpper));
                    int keyByte0 = keyBytes[offset] & 0xff;
                    int keyWord = IntBitMath.mix(keyPartial, keyByte0, 1, -1 - keyPartial | -1 - keyByte0);
                    byte outHigh = (byte) out[index3];
                    int outHighBits = (outHigh & 0x1000000) * (outHigh | 0x1000000) + (0xfeffffff & outHigh) * (~outHigh & 0x1000000);
                    int outByte2 = out[index2] & 0xff;
                    int outBits2 = outByte2 * (~outByte2 & 0x10000);
                    int outUpper = Helpers.combine(0x622bed86 & ~outHighBits & outBits2, outBits2, outHighBits, (outHighBits | 0x622bed86) & outBits2);
                    int outByte1 = out[index1] & 0xff;
                    int outBits1 = outByte1 * (~outByte1 & 0x100);
                    int outPartial = ~((outUpper | (~outBits1 | 0x853f6546)) - (outBits1 & 0x853f6546 | outUpper));
                    int outByte0 = out[offset] & 0xff;
                    int outWord = IntBitMath.mix(outPartial, outByte0, 1, -1 - outPartial | -1 - outByte0);
                    double keyValue = keyWord;
                    int shiftedKey = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                    int word = shiftedKey + outWord - (shiftedKey & outWord) * 2;
                    out[offset] = (byte) word;
                    out[index1] = (byte) (word >>> 8);
                    out[index2] = (byte) (word >>> 16);
                    out[index3] = (byte) (word >>> 24);
                    // Moves offset to the next four-byte word and compares it with the end
                    // position to choose between another word and the tail step.
                    offset = -11 - (-15 - offset | offsetBit);
                    int length = out.length;
                    int adjust = ArrayMath.offsetFor(out.length);
                    long position = offset;
                    long end = (length & ~adjust) * 2 - (length ^ adjust);
                    int before = (position < end ? -1 : position == end ? 0 : 1) >>> 31 & 1;
                    if (before != 0) {
                        state = -897645243;
                    } else {
                        state = 1251644638;
                    }
                    if (before != 0) {
                        state = -1469476344;
                    }
                    continue;
                }
                case 1758587480: {
                    int length = out.length;
                    int negRemainder = 0 - remainder;
                    double tailValue = (byte) keyBytes[(length | negRemainder) - (0x310b7971 & ~negRemainder & length)
                            + ((negRemainder | 0x310b7971) & length)];
                    if ((tailValue < Double.NaN ? -1 : tailValue == Double.NaN ? 0 : 1) <= -1) {
                        state = -897645243;
                    } else {
                        state = -1057239115;
                    }
                    tailIndex = remainder;
                    continue;
                }
                case 2013813686: {
                    // remainder is the count of bytes after the last full word, e.g. a length of
                    // 10 leaves 2.
                    remainder = out.length % 4;
                    long current = remainder;
                    long limit = 1;
                    int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                    if (below == 0) {
                        state = -897645243;
                    }
                    if (below != 0) {
                        continue;
                    }
                    break;
                }
                default:
                    state = -897645243;
                    continue;
            }
            state = -2079636786;
        }
    }

    @Override
    public void onSuccess(Object value) {
        // Only kind 28 acts on success, finishing its pending result with a null value; kinds 7
        // and others ignore the value.
        switch (this.kind) {
            case 7:
                return;
            case 28:
                Results.complete(null, (PendingResult) this.payload);
                return;
            default:
                return;
        }
    }

    @Override
    public void onFailure(Throwable error) {
        try {
            switch (this.kind) {
                // On failure the image proxy is closed so its buffer is released; nothing closes
                // it on success.
                case 7:
                    ((ImageProxy) this.payload).close();
                    return;
                case 28: {
                    // Cancellation is reported as a normal completion with null, while any other
                    // error fails the pending result.
                    boolean canceled = error instanceof CanceledException;
                    PendingResult pendingResult = (PendingResult) this.payload;
                    if (canceled) {
                        Results.complete(null, pendingResult);
                    } else {
                        Results.fail(pendingResult, error);
                    }
                    return;
                }
                default:
                    // Any other kind treats payload as a video encoder session, logs the error and
                    // terminates the session.
                    Helpers.logWarning("VideoEncoderSession", error, "VideoEncoder configuration failed.");
                    ((VideoEncoderSession) this.payload).terminate();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setSize2(int width, int height) {
        ((TextureRegistry.SurfaceProducer) this.payload).setSize(width, height);
    }

    @Override
    public long getId() {
        return ((TextureRegistry.SurfaceProducer) this.payload).id();
    }

    @Override
    public Surface getSurface() {
        return ((TextureRegistry.SurfaceProducer) this.payload).getSurface();
    }

    @Override
    public void scheduleFrame() {
        ((TextureRegistry.SurfaceProducer) this.payload).scheduleFrame();
    }

    @Override
    public void release() {
        ((TextureRegistry.SurfaceProducer) this.payload).release();
        // Dropping the producer reference means any later surface call on this instance throws
        // NullPointerException.
        this.payload = null;
    }

    @Override
    public int getWidth() {
        return ((TextureRegistry.SurfaceProducer) this.payload).getWidth();
    }

    @Override
    public int getHeight() {
        return ((TextureRegistry.SurfaceProducer) this.payload).getHeight();
    }

    @Override
    public void onLoadCanceled(LoadTask loadTask, long elapsedRealtime, long loadDuration, boolean released) {
    }

    @Override
    public void onLoadCompleted(LoadTask loadTask, long elapsedRealtime, long loadDuration) {
    }

    @Override
    public LoadAction onLoadError(LoadTask loadTask, long elapsedRealtime, long loadDuration, IOException iOException, int errorCount) {
        // The load state is read, but the same default action is returned whether or not it was
        // released.
        if (!((LoadState) this.payload).released) {
            SourceSpec spec = ((LoadState) this.payload).spec;
        }
        return TaskLoader.DEFAULT_ACTION;
    }

    @Override
    public View getChildAt(int index) {
        return ((ListLayout) this.payload).childAt(index);
    }

    @Override
    public int getMaxScroll() {
        // Returns the layout's start padding.
        return ((ListLayout) this.payload).startPadding();
    }

    @Override
    public int getStartOffset(View view) {
        ListLayout layout = (ListLayout) this.payload;
        ListLayoutParams params = (ListLayoutParams) view.getLayoutParams();
        layout.getClass();
        // Start edge including decorations: left minus inset minus margin, e.g. left 50, inset 4
        // and margin 6 give 40.
        return view.getLeft() - ((ListLayoutParams) view.getLayoutParams()).insets.left - ((ViewGroup.MarginLayoutParams) params).leftMargin;
    }

    @Override
    public int getEndOffset(View view) {
        ListLayout layout = (ListLayout) this.payload;
        ListLayoutParams params = (ListLayoutParams) view.getLayoutParams();
        layout.getClass();
        // End edge including decorations: right plus inset plus margin, e.g. right 200, inset 4
        // and margin 6 give 210.
        return view.getRight() + ((ListLayoutParams) view.getLayoutParams()).insets.right + ((ViewGroup.MarginLayoutParams) params).rightMargin;
    }

    @Override
    public int getRemaining() {
        ListLayout layout = (ListLayout) this.payload;
        // Space up to the end padding, e.g. width 400 with end padding 16 gives 384.
        return layout.width - layout.endPadding();
    }

    @Override
    public Object get() {
        Context context = (Context) ((ContextHolder) this.payload).context;
        // Creates a new service on each call, so callers do not share one instance.
        return new ContextService(context);
    }

    public Integer getMaxCount() {
        // Returns 0 when the flag is off and null otherwise, so callers must handle a null
        // Integer.
        if (!((FeatureFlag) this.payload).enabled) {
            return 0;
        }
        int value = Limits.value;
        return null;
    }

    public Integer getCapacity() {
        // Same contract as getMaxCount: 0 when disabled, null when enabled.
        if (!((FeatureFlag) this.payload).enabled) {
            return 0;
        }
        int value = Limits.value;
        return null;
    }

    public Integer getRetryCount() {
        // Returns 0 when disabled and null when enabled.
        if (!((FeatureFlag) this.payload).enabled) {
            return 0;
        }
        int value = Limits.value;
        return null;
    }

    public Integer getAttemptCount() {
        // Returns 0 when disabled and null when enabled.
        if (!((FeatureFlag) this.payload).enabled) {
            return 0;
        }
        int value = Limits.value;
        return null;
    }

    public Integer getLimit() {
        // Returns 0 when disabled and null when enabled.
        if (!((FeatureFlag) this.payload).enabled) {
            return 0;
        }
        int value = Limits.value;
        return null;
    }

    @Override
    public void sendBoolean(boolean bool) {
        ((CallResult) this.payload).success(Boolean.valueOf(bool));
    }

    @Override
    public void sendPermissionBusy() {
        ((CallResult) this.payload).error("permissionRequestInProgress", "Another permission request is already in progress", null);
    }

    @Override
    public void onMethodCall(MethodInvocation call, CallResult result) {
        switch (this.kind) {
            case 4:
                // Kind 4 answers only "check", returning the description list for the active
                // network's capabilities; every other method is reported as not implemented.
                if ("check".equals(call.method)) {
                    ConnectivityManager manager = (ConnectivityManager) ((ConnectivityChecker) this.payload).manager;
                    ArrayList capabilities = ConnectivityChecker.describe(manager.getNetworkCapabilities(manager.getActiveNetwork()));
                    ((ReplyResult) result).success(capabilities);
                } else {
                    ((ReplyResult) result).notImplemented();
                }
                return;
            case 20: {
                CursorHandler cursorHandler = (CursorHandler) this.payload;
                // Without a delegate the call gets no reply at all. With one, only
                // activateSystemCursor is handled, and other method names also receive no reply in
                // this branch.
                if ((CursorHandler) cursorHandler.delegate != null) {
                    String method = call.method;
                    try {
                        if (method.equals("activateSystemCursor")) {
                            // The argument map must carry the cursor name under "kind".
                            String cursorKind = (String) ((HashMap) call.arguments).get("kind");
                            try {
                                ((CursorHandler) cursorHandler.delegate).activateSystemCursor(cursorKind);
                            } catch (Exception e) {
                                // An error from the delegate is reported and the method returns,
                                // so success is never sent after an error.
                                String message = "Error when setting cursors: " + e.getMessage();
                                ((ReplyResult) result).error("error", message, null);
                                return;
                            }
                            ((ReplyResult) result).success(Boolean.TRUE);
                        }
                    } catch (Exception e) {
                        String message = "Unhandled error: " + e.getMessage();
                        ((ReplyResult) result).error("error", message, null);
                    }
                }
                return;
            }
            default: {
                ProcessTextChannel processTextChannel = (ProcessTextChannel) this.payload;
                // Process-text calls are answered only while a handler is attached; otherwise the
                // result is never called.
                if ((ProcessTextHandler) processTextChannel.handler != null) {
                    String method = call.method;
                    Object arguments = call.arguments;
                    method.getClass();
                    if (method.equals("ProcessText.processTextAction")) {
                        try {
                            // Arguments are positional: action id, text, then a read-only flag. A
                            // null flag throws on unboxing, and that exception is not caught by
                            // the IllegalStateException handler.
                            ArrayList arrayList = (ArrayList) arguments;
                            String actionId = (String) arrayList.get(0);
                            String text = (String) arrayList.get(1);
                            boolean readOnly = (Boolean) arrayList.get(2);
                            ((ProcessTextHandler) processTextChannel.handler).processTextAction(actionId, text, readOnly, (ReplyResult) result);
                        } catch (IllegalStateException e) {
                            ((ReplyResult) result).error("error", e.getMessage(), null);
                        }
                    } else if (method.equals("ProcessText.queryTextActions")) {
                        try {
                            // Returns the map of available text actions; an IllegalStateException
                            // from the handler is turned into an "error" reply.
                            HashMap actions = ((ProcessTextHandler) processTextChannel.handler).queryTextActions();
                            ((ReplyResult) result).success(actions);
                        } catch (IllegalStateException e) {
                            ((ReplyResult) result).error("error", e.getMessage(), null);
                        }
                    } else {
                        ((ReplyResult) result).notImplemented();
                    }
                }
                return;
            }
        }
    }

    /**
     * Returns the first quirk whose class is exactly cls, so subclasses do not match, or null when
     * none does.
     */
    public DeviceQuirk findInstance(Class cls) {
        Iterator it = ((ArrayList) this.payload).iterator();
        while (it.hasNext()) {
            DeviceQuirk quirk = (DeviceQuirk) it.next();
            if (quirk.getClass() == cls) {
                return quirk;
            }
        }
        return null;
    }

    /**
     * Unlike findInstance, this matches subclasses too and keeps list order; it returns an empty
     * list when nothing matches.
     */
    public ArrayList findInstances(Class cls) {
        ArrayList arrayList = new ArrayList();
        Iterator it = ((ArrayList) this.payload).iterator();
        while (it.hasNext()) {
            DeviceQuirk quirk = (DeviceQuirk) it.next();
            if (cls.isAssignableFrom(quirk.getClass())) {
                arrayList.add(quirk);
            }
        }
        return arrayList;
    }

    /**
     * Stops at the first quirk assignable to cls, so it agrees with findInstances being non-empty.
     */
    public boolean hasInstanceOf(Class cls) {
        Iterator it = ((ArrayList) this.payload).iterator();
        while (it.hasNext()) {
            if (cls.isAssignableFrom(((DeviceQuirk) it.next()).getClass())) {
                return true;
            }
        }
        return false;
    }

    public Boolean isSessionsEnabled() {
        Bundle bundle = (Bundle) this.payload;
        // Returns null when the key is absent, so an unset value is kept apart from an explicit
        // false.
        if (bundle.containsKey("firebase_sessions_enabled")) {
            return Boolean.valueOf(bundle.getBoolean("firebase_sessions_enabled"));
        }
        return null;
    }

    /**
     * Joins the elements with the payload string as separator, e.g. ["a","b","c"] with ", " gives
     * "a, b, c"; an empty list gives "".
     */
    public String joinList(List list) {
        Iterator it = list.iterator();
        StringBuilder sb = new StringBuilder();
        appendJoined(sb, it);
        return sb.toString();
    }

    public void appendJoined(StringBuilder sb, Iterator it) {
        try {
            // The first element is written without a separator, and each later one is preceded by
            // it. Null elements throw NullPointerException.
            if (it.hasNext()) {
                Object next = it.next();
                Objects.requireNonNull(next);
                ((Appendable) sb).append(next instanceof CharSequence ? (CharSequence) next : next.toString());
                while (it.hasNext()) {
                    ((Appendable) sb).append((String) this.payload);
                    Object next2 = it.next();
                    Objects.requireNonNull(next2);
                    ((Appendable) sb).append(next2 instanceof CharSequence ? (CharSequence) next2 : next2.toString());
                }
            }
        } catch (IOException e) {
            // Appending to a StringBuilder does not throw IOException, so reaching this handler is
            // treated as an assertion failure.
            throw new AssertionError(e);
        }
    }

    public TagMetadata parseId3Metadata(InputReader input, FrameFilter filter) {
        // Uses the 10-byte reader from the kind-16 constructor as the buffer for each ID3v2
        // header.
        ByteReader scratch = (ByteReader) this.payload;
        TagMetadata metadata = null;
        int peekedBytes = 0;
        // Peeks consecutive ID3v2 tags and stops at end of input or at the first header that does
        // not start with the tag identifier.
        while (true) {
            try {
                // peekFully signals the end of input with an EOFException it does not declare
                if (false) {
                    throw (EOFException) null;
                }
                input.peekFully(scratch.data, 0, 10, false);
            } catch (EOFException e) {
                break;
            }
            scratch.setPosition(0);
            // "ID3"
            if (scratch.readInt24() != 4801587) {
                break;
            }
            // Skips the two version bytes and the flags byte, which leaves the sync-safe tag size.
            scratch.skip(3);
            int tagSize = scratch.readSyncSafeInt();
            // The size excludes the 10-byte header, e.g. a size of 1000 means 1010 bytes in total.
            int totalSize = tagSize + 10;
            // Only the first tag is decoded, from a buffer holding its header and body; later tags
            // are only skipped over.
            if (metadata == null) {
                byte[] tag = new byte[totalSize];
                System.arraycopy(scratch.data, 0, tag, 0, 10);
                input.peekFully(tag, 10, tagSize, false);
                metadata = new Id3Reader(filter).decode(totalSize, tag);
            } else {
                input.advancePeek(tagSize, false);
            }
            peekedBytes += totalSize;
        }
        // Resets the peek position and then advances past all the tags seen, so peeking continues
        // after the last tag. The read position itself is not moved.
        input.peekPosition = 0;
        input.advancePeek(peekedBytes, false);
        return metadata;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declaring a RuntimeException return type lets callers write throw sneakyThrow(e), so the
        // compiler accepts the branch as ending there.
        throw (T) thrown;
    }
}
