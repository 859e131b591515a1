/*
 * Singleton comparator that uses the elements' own compareTo. reversed returns the ReverseOrdering
 * singleton instead of a wrapper, and that class maps back, so reversing twice gives this same
 * instance.
 */
package collections.order;

import java.util.Comparator;

final class NaturalOrdering implements Comparator<Comparable<Object>> {

    public static final NaturalOrdering INSTANCE = new NaturalOrdering();

    @Override
    public int compare(Comparable<Object> a, Comparable<Object> b) {
        // A null first argument throws NullPointerException.
        return a.compareTo(b);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return (Comparator<Comparable<Object>>) (Object)ReverseOrdering.INSTANCE;
    }


    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private NaturalOrdering() {

    }
}
