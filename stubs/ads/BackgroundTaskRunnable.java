// Sostituto semplice di un interno di Google Mobile Ads, che qui non è servito.
package ads;

final class BackgroundTaskRunnable implements Runnable {
    private final BackgroundTask task;

    BackgroundTaskRunnable(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        BackgroundTask.setThread(task, Thread.currentThread());
        task.runTask();
    }
}
