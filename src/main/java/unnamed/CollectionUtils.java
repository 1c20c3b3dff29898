/*
 * Returns a Collection's size, or 10 for any iterable that is not a Collection.
 */
package unnamed;

import java.util.Collection;

public final class CollectionUtils {

    public static int collectionSizeOrDefault(Iterable<?> iterable) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : 10;
    }
}
