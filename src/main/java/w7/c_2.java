package w7;

public abstract class c_2 {
    // Segnaposto per il valore null.
    public static final Object a = new Object();
}
