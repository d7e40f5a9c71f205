package androidx.core.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for androidx.core.app.JobIntentService (an AAR): enqueueWork starts the service, each
 * start's work runs in turn on one worker thread, and the service stops after the last one.
 */
public abstract class JobIntentService extends Service {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService worker;

    protected abstract void onHandleWork(Intent intent);

    /**
     * jobId is ignored and work always starts the service, unlike androidx, which from Android 8.0
     * schedules a job under that id.
     */
    public static void enqueueWork(final Context context, final Class<?> cls, final int jobId, final Intent work) {
        context.startService(new Intent(work).setClass(context, cls));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.worker = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        this.worker.execute(() -> {
            try {
                onHandleWork(intent);
            } finally {
                this.mainHandler.post(() -> stopSelf(startId));
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        this.worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
