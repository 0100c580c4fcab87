/*
 * Holds one integer constant, _all, with the value zero.
 */
package calvano.tradingo;

public class BR {
    public static final int _all = 0;
}
