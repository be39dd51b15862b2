package android.support.v4.media.session;

public abstract class b_2 {
    // Cast al tipo che chiede il chiamante.
    public static <T> T a(Object o) {
        return (T) o;
    }
}
