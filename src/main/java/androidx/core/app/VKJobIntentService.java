package androidx.core.app;

/**
 * The security SDK's base for its queued background work.
 */
public abstract class VKJobIntentService extends JobIntentService {
}
