/*
 * Holds the C2D_MESSAGE permission name as a string constant for code.
 */
package floating.tube.player.bluebell;

public final class Manifest {

    public final static class permission {
        public static final java.lang.String C2D_MESSAGE = "floating.tube.player.bluebell.permission.C2D_MESSAGE";

    }
}
