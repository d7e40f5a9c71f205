/*
 * Creates VGuard instances by loading native libraries through ReLinker and then handing control
 * to VGuardProvider, either directly on the deprecated synchronous path or through a chain of load
 * callbacks on the builder path. Failures become VGException objects routed to a
 * VGExceptionHandler, taken first from the context if it implements that interface and otherwise
 * from the Builder. Message and library-name strings are rebuilt at run time by decode from one
 * shared byte table, with table entries choosing the length, start value and offset. Builder
 * gathers settings with defaults; Callback and RelinkLogger are inner classes bound to one factory
 * instance.
 */
package com.caldefen.android.vguard;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.caldefen.android.InitCallback;
import com.caldefen.android.LoadCallback;
import com.caldefen.android.SdkConfig;
import com.caldefen.android.TroubleshootingChecker;
import com.caldefen.android.VGuardCore;
import com.caldefen.android.VGuardProvider;
import com.caldefen.android.WrappedCallback;

import java.lang.ref.WeakReference;

import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;

/**
 * VGuard factory to instantiate VGuard instance
 */
public class VGuardFactory {
    /**
     * Shared delta table for decode; entries such as 22, 37, 124 and 174 serve both as deltas and
     * as arguments that select which string decode produces.
     */
    private static final byte[] encodedStrings = {120, -123, -120, 99, 14, -47, 19, -18, 13, 29, -28, -3, -18, 4, -4, -8, 1, -1, -5,
            2, -29, 1, 7, -16, 11, -2, -6, 6, 70, -88, 17, -10, -7, 83, -88, 4, 2, 0, 6, 70, -88, 14, -2, -4, 6, 68,
            -83, 12, -8, 2, -6, 2, 1, -6, 6, 70, -86, 1, 9, -6, 6, 70, -51, -20, -8, 2, -6, 2, 5, -14, 81, -9, -70, -3,
            -5, -2, 83, -81, -3, 2, 12, 0, -2, -11, -14, 88, -66, -14, 77, -54, -26, -6, 17, -20, 10, -11, 12, -4, 3, 0,
            23, -30, -6, 2, 37, -46, -1, 2, -4, 81, -80, -4, 81, -46, -29, -11, -1, 9, -6, 6, 26, -30, 6, -17, 16, -18,
            -8, 51, -52, 20, -3, -12, -5, 10, -7, 0, 68, -6, 13, -53, -31, 16, -3, -3, 42, 25, 6, -5, 27, -28, 16, -16,
            -1, 10, -14, 44, -52, -6, 2, 1, -9, -9, -45, 0, -7, 14, -20, 3, 83, -74, -11, 82, -79, -8, 8, -1};
    /**
     * Seeds one decode length in reportException; because it is a non-final static, changing it
     * alters that decoded string for every instance.
     */
    private static int lengthSeed = 61;
    public static boolean debug = false;
    public VGuardCore vguardCore;
    private final String decodedText;
    private final RelinkLogger relinkLogger;

    public VGuardFactory() {
        // Entry 174 sets both the length (first + 5) and, shifted left by 2, the start value (118
        // - 4 * first) of the stored text; reportException repeats the same call.
        final byte first = encodedStrings[174];
        this.decodedText = decode(first, first << 2, 158);
        this.relinkLogger = new RelinkLogger();
    }

    /**
     * Decodes a string from the encoded table.
     */
    private static String decode(final int lengthBase, final int valueBase, final int indexBase) {
        // The first character is 118 - valueBase; index starts at 161 - indexBase and is
        // incremented before each read, so with indexBase 158 the first delta comes from entry 4.
        int value = 118 - valueBase;
        int index = 161 - indexBase;
        final byte[] data = VGuardFactory.encodedStrings;
        // Produces lengthBase + 5 characters; a lengthBase below -5 makes the array size negative
        // and throws NegativeArraySizeException.
        final int length = lengthBase + 5;
        final byte[] chars = new byte[length];
        final int last = length - 1;
        int pos = 0;
        while (true) {
            index++;
            chars[pos] = (byte) value;
            final int next = pos + 1;
            if (pos == last) {
                // Interning returns the canonical instance, so repeated decodes with the same
                // arguments yield the same String object.
                return new String(chars, 0).intern();
            }
            // Each next byte is previous - delta - 1, the opposite sign to the receiver's rule:
            // value 100 with delta -3 gives 102.
            value = value - data[index] - 1;
            pos = next;
        }
    }

    /**
     * The context wins over the builder: if the context implements VGExceptionHandler, the
     * builder's handler is skipped even when set; with neither, the throwable only passes through
     * Log.getStackTraceString and goes no further.
     */
    private static void reportException(final Context context, final Builder builder, final Throwable thrown) {
        Log.getStackTraceString(thrown);
        final byte[] data = VGuardFactory.encodedStrings;
        final byte first = data[174];
        decode(first, first << 2, 158);
        decode(VGuardFactory.lengthSeed << 1, 35, 142);
        if (context instanceof VGExceptionHandler) {
            ((VGExceptionHandler)context).handleException(new VGException(decode(data[37], data[45], 146), thrown));
        }
        else if (builder != null && builder.getVgExceptionHandler() != null) {
            // This exception keeps the original throwable as its cause, unlike the one
            // handleFailure throws.
            builder.getVgExceptionHandler().handleException(new VGException(decode(data[37], data[45], 146), thrown));
        }
    }

    /**
     * Static accessor that lets other classes reach a factory's private logger.
     */
    public static RelinkLogger getRelinkLogger(final VGuardFactory vGuardFactory) {
        return vGuardFactory.relinkLogger;
    }

    /**
     * The failure is always reported first. Only when fatal is true is a new VGException thrown, and
     * that exception carries a decoded message but not t as its cause.
     */
    private void handleFailure(final Context context, final Builder builder, final Throwable t, final boolean fatal) throws Exception {
        reportException(context, builder, t);
        if (fatal) {
            final byte[] data = VGuardFactory.encodedStrings;
            throw new VGException(decode(data[37], data[45], 146));
        }
    }

    public static VGuard getInstance() {
        return VGuardProvider.provide();
    }

    /**
     * Returns true only if TroubleshootingChecker can be built and its getTroubleshootingId call
     * returns without throwing; any Exception is reported through reportException and becomes
     * false, while an Error still propagates.
     */
    private boolean checkTroubleshootingId(final Context context, final Builder builder) {
        try {
            new TroubleshootingChecker(context).vguard.getTroubleshootingId();
            return true;
        }
        catch (Exception thrown) {
            reportException(context, builder, thrown);
            return false;
        }
    }

    /**
     * Static entry point that forwards to the private check on the given factory.
     */
    public static boolean verifyTroubleshootingId(final VGuardFactory factory, final Context context, final Builder builder) {
        return factory.checkTroubleshootingId(context, builder);
    }

    @Deprecated
    public VGuard getVGuard(final Context context) throws Exception {
        // A null context is rejected before any library loads, with a VGException whose message is
        // decoded using table entries as arguments.
        if (context == null) {
            final byte[] data = VGuardFactory.encodedStrings;
            throw new VGException(decode(data[94], data[127], data[37]));
        }
        try {
            final ReLinkerInstance relinker = ReLinker.log(this.relinkLogger);
            final byte[] data = VGuardFactory.encodedStrings;
            // The two libraries load in order on the calling thread; if the first throws, the
            // second is not attempted.
            relinker.loadLibrary(context, decode(data[22], data[37], data[124]));
            ReLinker.log(this.relinkLogger).loadLibrary(context, decode(data[16], data[6], data[68]));
        }
        catch (Exception ex) {
            // With fatal true the failure is reported with no builder, so only a context
            // implementing VGExceptionHandler sees it, and then a new VGException is thrown to the
            // caller.
            this.handleFailure(context, null, ex, true);
        }
        // Reached only when both loads succeeded.
        return VGuardProvider.provide(context);
    }

    public void getVGuard(final Context context, final Builder builder) throws Exception {
        if (context == null) {
            final byte[] data = VGuardFactory.encodedStrings;
            throw new VGException(decode(data[94], data[127], data[37]));
        }
        // Callbacks are built innermost first: initCallback is wrapped by wrappedCallback, which
        // goes into loadCallback, the listener ReLinker receives; each gets this factory, context
        // and builder.
        final InitCallback initCallback = new InitCallback(this, context, builder, context, builder);
        try {
            final WrappedCallback wrappedCallback = new WrappedCallback(this, context, builder, initCallback);
            final LoadCallback loadCallback = new LoadCallback(this, context, builder, context, wrappedCallback);
            // force() makes ReLinker re-extract the library instead of reusing an earlier copy;
            // only one library is requested here, and its outcome goes to loadCallback.
            final ReLinkerInstance relinker = ReLinker.log(this.relinkLogger).force();
            final byte[] data = VGuardFactory.encodedStrings;
            relinker.loadLibrary(context, decode(data[22], data[37], data[124]), loadCallback);
        }
        catch (Exception ex) {
            // Unlike the deprecated overload, setup errors are reported but not thrown, so this
            // method returns normally.
            reportException(context, builder, ex);
        }
    }

    /**
     * Collects settings whose defaults are set in the constructor; every setter except
     * setFirstActivityClassName returns this for chaining.
     */
    public static class Builder
    {
        private boolean overlayDetectionEnabled;
        private boolean allowsArbitraryNetworking;
        private boolean debugable;
        private VGExceptionHandler exceptionHandler;
        private String firstActivityClassName;
        private MemoryConfiguration memoryConfiguration;
        private int networkRetry;
        private int retriesTime;
        private long retriesWaitTime;

        /**
         * Static accessors reading private fields, alongside the instance getters below.
         */
        public static boolean isDebugable(final Builder builder) {
            return builder.debugable;
        }

        public static String firstActivityClassNameOf(final Builder builder) {
            return builder.firstActivityClassName;
        }
        
        public Builder setAllowsArbitraryNetworking(final boolean allowsArbitraryNetworking) {
            this.allowsArbitraryNetworking = allowsArbitraryNetworking;
            return this;
        }
        
        public Builder setDebugable(final boolean debugable) {
            this.debugable = debugable;
            return this;
        }
        
        public void setFirstActivityClassName(final String firstActivityClassName) {
            this.firstActivityClassName = firstActivityClassName;
        }
        
        public Builder setMemoryConfiguration(final MemoryConfiguration memoryConfiguration) {
            this.memoryConfiguration = memoryConfiguration;
            return this;
        }
        
        public Builder setNetworkRetry(final int networkRetry) {
            this.networkRetry = networkRetry;
            return this;
        }
        
        public Builder setOverlayDetectionEnabled(final boolean overlayDetectionEnabled, final Activity activity) {
            this.overlayDetectionEnabled = overlayDetectionEnabled;
            // Writes a process-wide static, so the most recent call wins across all builders; the
            // WeakReference does not keep the activity alive, and the activity is stored even when
            // false is passed.
            SdkConfig.activityReference = new WeakReference<>(activity);
            return this;
        }
        
        public Builder setRetriesWaitTime(final long retriesWaitTime) {
            this.retriesWaitTime = retriesWaitTime;
            return this;
        }
        
        public Builder setSetupRetries(final int retriesTime) {
            this.retriesTime = retriesTime;
            return this;
        }
        
        public Builder setVGExceptionHandler(final VGExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }
        
        public String getFirstActivityClassName() {
            return this.firstActivityClassName;
        }
        
        public MemoryConfiguration getMemoryConfiguration() {
            return this.memoryConfiguration;
        }
        
        public int getNetworkRetry() {
            return this.networkRetry;
        }
        
        public int getRetriesTime() {
            return this.retriesTime;
        }
        
        public long getRetriesWaitTime() {
            return this.retriesWaitTime;
        }
        
        public VGExceptionHandler getVgExceptionHandler() {
            return this.exceptionHandler;
        }
        
        public boolean isAllowsArbitraryNetworking() {
            return this.allowsArbitraryNetworking;
        }
        
        public boolean isOverlayDetectionEnabled() {
            return this.overlayDetectionEnabled;
        }
        
        /**
         * Defaults: retriesTime 1, retriesWaitTime 50, networkRetry -1, debugging, overlay
         * detection and arbitrary networking off, memory configuration DEFAULT; exceptionHandler
         * and firstActivityClassName stay null.
         */
        public Builder() {
            this.debugable = false;
            this.memoryConfiguration = MemoryConfiguration.DEFAULT;
            this.allowsArbitraryNetworking = false;
            this.retriesTime = 1;
            this.retriesWaitTime = 50L;
            this.networkRetry = -1;
            this.overlayDetectionEnabled = false;
        }
    }

    /**
     * Inner, not static, so each instance is tied to the enclosing factory and calls its
     * handleFailure; success does nothing unless a subclass overrides it.
     */
    public abstract class Callback implements ReLinker.LoadListener
    {
        private final Builder builder;
        private final Context context;

        private Callback(final Context context, final Builder builder) {
            this.context = context;
            this.builder = builder;
        }

        /**
         * The marker byte is not stored; this overload only forwards context and builder to the
         * private constructor.
         */
        public Callback(final Context context, final Builder builder, final byte marker) {
            this(context, builder);
        }

        @Override
        public void failure(final Throwable t) {
            try {
                // With fatal false the failure is reported through the handler chain without a new
                // VGException; anything a handler still throws is printed to the stack trace.
                VGuardFactory.this.handleFailure(this.context, this.builder, t, false);
            }
            catch (Exception obj) {
                obj.printStackTrace();
            }
        }

        @Override
        public void success() {
        }
    }

    /**
     * Logger handed to ReLinker; log does not read its message argument and on each call rebuilds
     * a fixed string from encodedBytes, which it does not keep.
     */
    public class RelinkLogger implements ReLinker.Logger
    {
        private static final byte[] encodedBytes = {111, 111, 117, 29, 23, -38, 28, -9, 22, 38, -19, 6, -9, 13, 5, 1};

        RelinkLogger() {
        }

        @Override
        public void log(final String s) {
            final byte[] data = RelinkLogger.encodedBytes;
            // base is data[15] - 1; from it the length is 4 * base + 13, the start value is 86 - 4
            // * base, and after the pre-increment the first delta is read at 4 - 2 * base.
            final int base = data[15] - 1;
            int index = 3 - base * 2;
            final int scaled = base * 4;
            final int length = scaled + 13;
            int value = 86 - scaled;
            final byte[] chars = new byte[length];
            int pos = 0;
            while (true) {
                index++;
                final int next = pos + 1;
                chars[pos] = (byte) value;
                if (next == length) {
                    new String(chars, 0).intern();
                    return;
                }
                // Each next byte is previous - delta + 8, e.g. 100 with delta 5 gives 103.
                value = value - data[index] + 8;
                pos = next;
            }
        }
    }
}
