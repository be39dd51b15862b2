package v7;

import x7.z_2;

public abstract class c_2 {
    private static final z_2 a = new z_2("NONE");
    private static final z_2 b = new z_2("PENDING");

    public static final a_2 a(Object initialValue) {
        return new b_2(initialValue == null ? w7.c_2.a : initialValue);
    }
}
