/*
 * Marker type with no members, so objects are told apart only by their type.
 */
package elneRel.ps;

public interface FISTpsMark
{
}
