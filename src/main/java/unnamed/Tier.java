/*
 * Twelve fixed tiers pair a rank from 0 to 10 with a paired flag; precedes orders two tiers, and
 * next moves an unpaired tier to the VALUES entry after it while a paired tier stays put.
 */
package unnamed;

/** An integer-based tier, optionally paired with the next one. */
public class Tier {

    public final int rank;
    public final boolean isPaired;

    public Tier(int rank, boolean isPaired) {
        this.rank = rank;
        this.isPaired = isPaired;
    }

    public static final Tier TIER_0 = new Tier(0, false);
    public static final Tier TIER_1 = new Tier(1, true);
    public static final Tier TIER_2 = new Tier(2, false);
    public static final Tier TIER_3 = new Tier(3, true);
    public static final Tier TIER_4 = new Tier(4, false);
    public static final Tier TIER_5 = new Tier(5, true);
    public static final Tier TIER_6 = new Tier(6, false);
    public static final Tier TIER_7 = new Tier(7, true);
    public static final Tier TIER_8 = new Tier(8, false);
    public static final Tier TIER_9 = new Tier(9, true);
    public static final Tier TIER_10 = new Tier(10, false);
    public static final Tier TIER_10_PAIRED = new Tier(10, true);

    /**
     * Order matters: index i holds rank i up to 10, so next can index by rank, and index 11 holds
     * TIER_10_PAIRED.
     */
    public static final Tier[] VALUES = {
        Tier.TIER_0,
        Tier.TIER_1,
        Tier.TIER_2,
        Tier.TIER_3,
        Tier.TIER_4,
        Tier.TIER_5,
        Tier.TIER_6,
        Tier.TIER_7,
        Tier.TIER_8,
        Tier.TIER_9,
        Tier.TIER_10,
        Tier.TIER_10_PAIRED,
    };

    public boolean precedes(Tier other) {
        if (rank < other.rank) {
            return true;
        }

        // On equal rank, only an unpaired tier or TIER_9 counts as preceding
        if (!isPaired || TIER_9 == this) {
            // TIER_9 is matched by identity, not by rank and flag; so TIER_2 precedes TIER_2 and
            // TIER_9 precedes itself, but TIER_3 does not precede TIER_3.
            return rank == other.rank;
        } else {
            return false;
        }
    }

    public Tier next() {
        if (!isPaired) {
            // TIER_0 gives TIER_1 and TIER_10 gives TIER_10_PAIRED; an unpaired Tier built with
            // rank below 0 or above 10 throws ArrayIndexOutOfBoundsException.
            return VALUES[rank + 1];
        } else {
            return this;
        }
    }
}
