/*
 * Singleton comparator that swaps the arguments to sort in descending natural order. reversed
 * returns the NaturalOrdering singleton.
 */
package collections.order;

import java.util.Comparator;

final class ReverseOrdering implements Comparator<Comparable<Object>> {

    public static final ReverseOrdering INSTANCE = new ReverseOrdering();

    @Override
    public int compare(Comparable<Object> a, Comparable<Object> b) {
        // Example: compare(1, 2) returns a positive value, which puts 2 before 1.
        return b.compareTo(a);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return (Comparator<Comparable<Object>>) (Object) NaturalOrdering.INSTANCE;
    }


    private ReverseOrdering() {

    }
}
