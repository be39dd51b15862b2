/*
 * Base for work that runs off the caller's thread. Subclasses supply runTask. The constructor
 * builds one runnable per task, and submit passes that runnable to th0.a.X and returns its result.
 */
package ads;

import com.google.android.gms.internal.ads.th0;

public abstract class BackgroundTask
{
    public abstract void runTask();

    private final Runnable runnable;
    private volatile Thread thread;

    public BackgroundTask()
    {
        this.runnable = new BackgroundTaskRunnable(this);
    }

    static void setThread(BackgroundTask task, Thread thread)
    {
        task.thread = thread;
    }

    public l5.a_2 submit()
    {
        return th0.a.X(this.runnable);
    }
}
