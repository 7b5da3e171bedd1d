package rx.disposables;

import io.reactivex.annotations.NonNull;

import precondition.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 管理单个引用的 {@link Disposable} 抽象实现，释放时只调用一次 {@link #release(Object)}。
 * <p>
 * Override the protected {@link #release(Object)} method with your cleanup logic.
 * @param <T> 被包裹的类型
 */
abstract class ReferenceDisposable<T> extends AtomicReference<T>
        implements Disposable {

    private static final long serialVersionUID = 6537757548749041217L;


    /**
     * 构造一个新的{@code ReferenceDisposable} 由给定的实例 {@code value}。
     * @param value 被管理的实例, not null
     */
    ReferenceDisposable(T value) {
        super(ObjectHelper.requireNonNull(value, "value is null"));
    }

    @Override
    public final boolean isDisposed() {
        // A null reference means disposed. This is why the constructor rejects a null value.
        return get() == null;
    }

    @Override
    public final void dispose() {
        // The plain read avoids the atomic swap once disposed. getAndSet lets only one of several
        // racing callers get the old value, so release runs once.
        if (get() != null) {
            T old = getAndSet(null);
            if (old != null) {
                release(old);
            }
        }
    }

    /**
     * Called with the actual reference when it is being disposed.
     * 当它被释放时调用实际的参考。
     * @param value 真实参考，永远不会 {@code null}
     */
    protected abstract void release(@NonNull T value);
}
