/*
 * One shared empty list; Collections.emptyList is immutable, so adding to it throws.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyLists {

    public static final List LIST = Collections.emptyList();
}
