/*
 * Hands a result code and a Bundle back from one component to another, in the same process or
 * across a binder. The instance built with a Handler is the original. When it is parceled, it
 * writes a Binder it makes once, and the copy that CREATOR builds keeps that binder as remote.
 * send on a copy makes a one-way transaction. The binder's onTransact reads the code and the
 * Bundle back and calls send on the original, which delivers to onReceiveResult.
 */
package com.caldefen.android.support.os;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Receives a result sent back by another component. It can travel in an Intent: the copy made
 * from a Parcel sends through a binder to the original, which handles the result on its Handler
 * (or at once when it has none).
 */
public class ResultReceiver implements Parcelable {

    /**
     * Always null on copies read from a Parcel. On an original built with null, send delivers on
     * the calling thread.
     */
    private final Handler handler;
    /**
     * Set only on copies. Its presence is what makes send and writeToParcel forward instead of
     * delivering here.
     */
    private final IBinder remote;
    /**
     * Made on the first parcel write and reused after that, so every copy of one original talks to
     * the same binder.
     */
    private Binder local;

    public ResultReceiver(final Handler handler) {
        this.handler = handler;
        this.remote = null;
    }

    ResultReceiver(final Parcel in) {
        this.handler = null;
        this.remote = in.readStrongBinder();
    }

    protected void onReceiveResult(final int resultCode, final Bundle resultData) {
    }

    public void send(final int resultCode, final Bundle resultData) {
        if (this.remote != null) {
            final Parcel data = Parcel.obtain();
            try {
                data.writeInt(resultCode);
                data.writeBundle(resultData);
                // FLAG_ONEWAY means the sender does not wait for the receiver to handle the
                // result, which is why no reply parcel is passed.
                this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException ignored) {
                // The receiving process is gone: nobody is left to take the result.
            } finally {
                data.recycle();
            }
        } else if (this.handler != null) {
            this.handler.post(() -> onReceiveResult(resultCode, resultData));
        } else {
            onReceiveResult(resultCode, resultData);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(final Parcel dest, final int flags) {
        // A copy passes on the binder it came with, so a result sent through a copy of a copy
        // still reaches the original.
        if (this.remote != null) {
            dest.writeStrongBinder(this.remote);
            return;
        }
        if (this.local == null) {
            this.local = new Binder() {
                @Override
                protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) {
                    // Only the code that send uses is handled. false reports any other code as
                    // unhandled.
                    if (code != IBinder.FIRST_CALL_TRANSACTION) {
                        return false;
                    }
                    final int resultCode = data.readInt();
                    // The class's own loader lets the Bundle unparcel Parcelable values defined by
                    // the app.
                    send(resultCode, data.readBundle(ResultReceiver.class.getClassLoader()));
                    return true;
                }
            };
        }
        dest.writeStrongBinder(this.local);
    }

    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(final Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(final int size) {
            return new ResultReceiver[size];
        }
    };
}
