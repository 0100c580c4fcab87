// Stand-in for the Kotlin 1.9 standard library's kotlin.enums.EnumEntriesKt (see EnumEntries.java).
package kotlin.enums;

import java.util.AbstractList;

public final class EnumEntriesKt {
    private EnumEntriesKt() {}

    /** The entries of an enum class from its values array, as the Kotlin 1.9 compiler's enum initialisers ask. */
    public static <E extends Enum<E>> EnumEntries<E> enumEntries(E[] entries) {
        return new Entries<>(entries.clone());
    }

    private static final class Entries<E extends Enum<E>> extends AbstractList<E> implements EnumEntries<E> {
        private final E[] entries;

        Entries(E[] entries) { this.entries = entries; }

        @Override public E get(int index) { return entries[index]; }

        @Override public int size() { return entries.length; }
    }
}
