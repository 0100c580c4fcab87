// Stand-in for kotlin.enums.EnumEntries of the Kotlin 1.9 standard library: skeletonlayout 5.0.0 (built with
// Kotlin 1.9) reads its enum's entries through it, and the build's standard library (1.7.22) has none.
package kotlin.enums;

import java.util.List;

/** The entries of an enum class, in declaration order. */
public interface EnumEntries<E extends Enum<E>> extends List<E> {
}
