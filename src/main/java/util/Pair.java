/*
 * Mutable two-value holder with value equality: two pairs are equal when both first and second
 * match, with null matching null.
 */
package util;

public class Pair<F, S> {

    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    private boolean objectEquals(Object x, Object y) {
        return (x == y) || (x != null && x.equals(y));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Pair)) {
            return false;
        }
        return objectEquals(((Pair) obj).first, first) && objectEquals(((Pair) obj).second, second);
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes with null counted as 0, so (a, b) and (b, a) collide and (x, x)
        // hashes to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
