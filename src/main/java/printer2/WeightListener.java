package printer2;

/** Gets each scale reading, or null when none came in time. */
public interface WeightListener {
    void onWeight(WeightEvent event);
}
