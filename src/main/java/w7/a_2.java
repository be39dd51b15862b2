package w7;

public abstract class a_2 {
    // Gli slot; null finché non ne viene allocato nessuno.
    private b_2[] slots;

    protected final b_2[] a() {
        return slots;
    }
}
