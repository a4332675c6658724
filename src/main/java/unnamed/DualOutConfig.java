/*
 * Immutable pair of OutputConfig values, primary and secondary, whose equality, hashing and text
 * are all built from both.
 */
package unnamed;

public final class DualOutConfig {
    public final OutputConfig primaryOutConfig;
    public final OutputConfig secondaryOutConfig;

    public DualOutConfig(OutputConfig primaryOutConfig, OutputConfig secondaryOutConfig) {
        this.primaryOutConfig = primaryOutConfig;
        this.secondaryOutConfig = secondaryOutConfig;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DualOutConfig)) {
            return false;
        }
        DualOutConfig dualOutConfig = (DualOutConfig) obj;
        // Order matters: configs with primary and secondary swapped are unequal. Both fields are
        // dereferenced, so a null field throws NullPointerException here and in hashCode.
        return this.primaryOutConfig.equals(dualOutConfig.primaryOutConfig) && this.secondaryOutConfig.equals(dualOutConfig.secondaryOutConfig);
    }

    @Override
    public final int hashCode() {
        // Mixes the primary hash with 1000003 before xoring in the secondary, so swapping the two
        // usually changes the hash.
        return ((this.primaryOutConfig.hashCode() ^ 1000003) * 1000003) ^ this.secondaryOutConfig.hashCode();
    }

    @Override
    public final String toString() {
        return "DualOutConfig{primaryOutConfig=" + this.primaryOutConfig + ", secondaryOutConfig=" + this.secondaryOutConfig + "}";
    }
}
