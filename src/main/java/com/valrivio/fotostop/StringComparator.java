package com.valrivio.fotostop;

import java.util.Comparator;

/**
 * Orders items as Strings in case-sensitive lexicographic order. Items that are not Strings throw
 * ClassCastException.
 */
final class StringComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        String p1 = (String) o1;
        String p2 = (String) o2;

        return p1.compareTo(p2);
    }
}
