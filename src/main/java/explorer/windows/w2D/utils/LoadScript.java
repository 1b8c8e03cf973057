/*
 * Declares an empty class with no fields or methods.
 */
package explorer.windows.w2D.utils;

public class LoadScript
{
}
