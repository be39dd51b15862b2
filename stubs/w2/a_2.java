// Sostituto semplice di un interno di Google Mobile Ads, che qui non è servito.
package w2;

final class a_2 implements Runnable {
    private final b0_2 task;

    a_2(b0_2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        b0_2.c(task, Thread.currentThread());
        task.a();
    }
}
