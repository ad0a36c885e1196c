/*
 * Immutable holder for two values, compared by value: two pairs are equal when both components are
 * equal by equals, or both null.
 */
package com.baidu.searchbox.util;

public class Pair {
    
    public final Object first;
    public final Object second;
    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
    public static Pair of(Object first, Object second) {
        return new Pair(first, second);
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair p = null;
        try {
            p = (Pair) o;
        } catch (ClassCastException e) {
            return false;
        }
        return (this.first == null ? p.first == null : this.first.equals(p.first))
                && (this.second == null ? p.second == null : this.second.equals(p.second));
    }
    @Override
    public int hashCode() {
        // Combines the two hashes with the usual multiplier of 31; for example, hashes 1 and 2
        // give 31*(31+1)+2 = 994; a null component hashes as 0.
        return 31 * (31 + (first == null ? 0 : first.hashCode())) + (second == null ? 0 : second.hashCode());
    }

}
