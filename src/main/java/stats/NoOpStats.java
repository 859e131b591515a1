/*
 * StatsDelegate with no members of its own; StatsManager starts with it.
 */
package stats;

public class NoOpStats implements StatsDelegate {}
