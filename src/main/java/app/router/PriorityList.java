/*
 * Keeps values in a list ordered by ascending integer priority, so reads by index or by iteration
 * see the lowest priority first. Each value is wrapped together with its priority in a private
 * item list, and that list is fully re-sorted on every insertion. The priority given to the
 * constructor is the default used by plain add. Positional insertion is refused, set replaces a
 * value in place without moving it, and removal matches by reference.
 */
package app.router;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.function.Consumer;

public class PriorityList<T> extends AbstractList<T> {

    private final ArrayList<PriorityItem<T>> items = new ArrayList<>();

    /**
     * Default priority for add(T); addWithPriority accepts any other value.
     */
    private final int priority;

    private static class PriorityItem<T> {

        T value;
        int priority;

        PriorityItem(T value, int priority) {
            this.value = value;
            this.priority = priority;
        }

    }

    public PriorityList(int priority) {
        super();
        this.priority = priority;
    }

    @Deprecated
    @Override
    public void add(int index, T element) {
        // An index insert would bypass the ordering that addWithPriority keeps, so it is always
        // rejected.
        throw new UnsupportedOperationException("不支持添加到指定位置");
    }

    public boolean addWithPriority(T element, int priority) {
        items.add(new PriorityItem<T>(element, priority));
        // Collections.sort is stable, so equal priorities keep their insertion order; e.g. adding
        // A(5), B(1), C(5) yields B, A, C.
        Collections.sort(items, new PriorityComparator());
        return true;
    }

    @Override
    public boolean add(T element) {
        return addWithPriority(element, priority);
    }

    @Override
    public T get(int index) {
        return this.items.get(index).value;
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return new PriorityIterator();
    }

    @Override
    public boolean remove(Object object) {
        Iterator<PriorityItem<T>> iterator = items.iterator();
        while (iterator.hasNext()) {
            // Compares by reference, so an equal but distinct object is not removed; only the
            // first matching item goes.
            if (iterator.next().value == object) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    @Override
    public T set(int index, T element) {
        PriorityItem<T> item = this.items.get(index);
        T result = item.value;
        // The item keeps its old priority and position, and the list is not re-sorted.
        item.value = element;
        return result;
    }

    @Override
    public int size() {
        return items.size();
    }

    private class PriorityComparator implements Comparator<PriorityItem<T>> {

        @Override
        public int compare(PriorityItem<T> o1, PriorityItem<T> o2) {
            // Explicit comparisons instead of subtraction keep extreme priorities such as
            // Integer.MIN_VALUE from overflowing.
            if (o1.priority > o2.priority) {
                return 1;
            } else if (o1.priority < o2.priority) {
                return -1;
            } else {
                return 0;
            }
        }

    }

    private class PriorityIterator implements Iterator<T> {

        private final ListIterator<PriorityItem<T>> iterator;

        public PriorityIterator() {
            this(0);
        }

        public PriorityIterator(int index) {
            iterator = items.listIterator(index);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void forEachRemaining(final Consumer<? super T> action) {
            // Unwraps each remaining item so callers receive values, not priority wrappers.
            iterator.forEachRemaining(new Consumer<PriorityItem<T>>() {
                @Override
                public void accept(PriorityItem<T> item) {
                    action.accept(item.value);
                }
            });
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public T next() {
            return iterator.next().value;
        }

        @Override
        public void remove() {
            // Removes the last returned item from the backing list, shifting the later items down.
            iterator.remove();
        }
    }
}
