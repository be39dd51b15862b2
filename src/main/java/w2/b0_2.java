package w2;

import com.google.android.gms.internal.ads.th0;

public abstract class b0_2
{
    public abstract void a();

    private final Runnable a;
    private volatile Thread b;

    public b0_2()
    {
        this.a = new a_2(this);
    }

    static void c(b0_2 task, Thread thread)
    {
        task.b = thread;
    }

    public l5.a_2 b()
    {
        return th0.a.X(this.a);
    }
}
