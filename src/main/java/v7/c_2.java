package v7;

import kotlinx.coroutines.internal.Symbol;

public abstract class c_2 {
    private static final Symbol a = new Symbol("NONE");
    private static final Symbol b = new Symbol("PENDING");

    public static final a_2 a(Object initialValue) {
        return new b_2(initialValue == null ? w7.c_2.a : initialValue);
    }
}
