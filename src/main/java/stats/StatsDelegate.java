package stats;

/** Where StatsManager hands statistics. */
public interface StatsDelegate {
}
