/*
 * Declares an empty abstract class with no members of its own.
 */
package ads;

public abstract class a2_2
{
}
