/*
 * Holds one parsed reading: an optional weight, an optional stability flag, and the byte index
 * where parsing should resume. A null stable means the device sent no flag, and WeightDevice fills
 * it in; a null weight marks a frame with no reading.
 */
package printer2;

import printer.tspl.ParseResult;

public class WeightEvent implements ParseResult {
    private Boolean stable = null;
    private final Float weight;

    private final int index;


    /**
     * Builds a frame with no weight for empty or unmatched input, so the parser can still move
     * past it.
     */
    public WeightEvent(int index) {
        this.weight = null;
        this.index = index;
    }

    @Override
    public int getNextIndex() {
        return index;
    }

    public Float getWeight() {
        return weight;
    }

    /** A reading that carries a weight. */
    public boolean isValid() {
        return weight != null;
    }

    public Boolean getStable() {
        return stable;
    }

    public void setStable(Boolean stable) {
        this.stable = stable;
    }

    public WeightEvent(Boolean stable, Float weight, int index) {
        this.stable = stable;
        this.weight = weight;
        this.index = index;
    }
}
