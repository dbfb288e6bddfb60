/**
 * Fixed set of pooled objects; the first count entries are in use.
 */
public class ObjectPool {
    /**
     * items[0..count-1] are live; next hands out items[count] and returns null once every item is
     * in use.
     */
    public int count;
    public int cursor;
    public Object[] items;

    public ObjectPool(Object[] objs) {
        this.items = objs;
    }

    public final Object next() {
        if (count >= items.length) {
            return null;
        }
        return items[count++];
    }

    public final Object previous() {
        if (cursor >= 0) {
            return items[cursor--];
        }
        return null;
    }

    public final void rewindCursor() {
        cursor = count - 1;
    }

    public final void reset() {
        count = 0;
    }

    public final int size() {
        return count;
    }

    /**
     * Removes items[cursor + 1], the item a caller just read with cursor--, by swapping it with
     * the last live item; the order of the pool is not kept.
     */
    public final void removeCurrent() {
        if (cursor + 1 < count - 1) {
            Object temp = items[cursor + 1];
            items[cursor + 1] = items[count - 1];
            items[count - 1] = temp;
        }
        count--;
    }
}
