package w7;

public abstract class b_2 {
}
