/*
 * Implements WatchCallback while declaring no members of its own.
 */
package watch;

public class WatchTargetAdapter implements WatchCallback            {
}
