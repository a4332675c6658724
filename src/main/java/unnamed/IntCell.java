/*
 * Mutable int holder whose toString renders IntRef(element = N)@ followed by hashCode in hex, e.g.
 * element 5 with hash 255 gives IntRef(element = 5)@ff.
 */
package unnamed;

public final class IntCell {
    public int element = 0;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IntRef");
        sb.append("(element = ");
        sb.append(element);
        sb.append(")@");
        int hashCode = hashCode();
        RadixChecks.checkRadix(16);
        String hexString = Integer.toString(hashCode, 16);
        sb.append(hexString);
        return sb.toString();
    }
}
