package v7;

public interface a_2 {
    void setValue(Object value);
}
