/*
 * ResultLauncher.launch reads only this byte, and every id except 2 asks for a permission.
 */
package unnamed;

/** 2 starts an activity for its result; 1 asks one permission. */
public final class ResultContract {

    final byte id;

    public ResultContract(byte id) {
        this.id = id;
    }
}
