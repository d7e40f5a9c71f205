// Stand-in for the WebRTC media engine (org.webrtc), which ships only as a native Android library:
// a plain engine written from its callers in com.sendbird.calls.
package org.webrtc;

/** A rendering context; contexts created from one another share their Context. */
public interface EglBase {
    interface Context {
    }

    Context getEglBaseContext();

    void release();

    static EglBase create() {
        return create(null);
    }

    static EglBase create(Context sharedContext) {
        final Context context = sharedContext != null ? sharedContext : new Context() {
        };
        return new EglBase() {
            private boolean released;

            @Override
            public Context getEglBaseContext() {
                if (released) throw new IllegalStateException("EglBase released");
                return context;
            }

            @Override
            public void release() {
                released = true;
            }
        };
    }
}
