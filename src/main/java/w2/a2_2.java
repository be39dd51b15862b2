package w2;

public abstract class a2_2
{
}
