/*
 * Groups disposables so they can be released together. add puts items into a lazily created set
 * under the object lock. dispose sets the volatile flag, detaches the set under the lock, and then
 * disposes every item outside it. After disposal, add disposes its argument at once. remove is
 * delete followed by dispose. Failures from single items are collected and rethrown only after
 * every item has been tried.
 */
package rx.disposables;

import io.reactivex.annotations.NonNull;

import exceptions.ExceptionUtils;
import exceptions.MultipleErrorsException;
import internal.ResourceContainer;
import precondition.ObjectHelper;
import util.ErrorHelper;
import util.ShareInvoker;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以聚合多个 {@link Disposable} 的容器。
 */
public final class CompositeDisposable implements Disposable, ResourceContainer {

  /**
   * 已添加的资源，仅在 synchronized(this) 内访问。
   */
  ShareInvoker<Disposable> resources;

  /** 是否已释放。 */
  volatile boolean disposed;

  @Override
  public boolean add(@NonNull Disposable disposable) {
      ObjectHelper.requireNonNull(disposable, "disposable is null");
      // The unlocked volatile read skips the lock once disposed. The second check inside the lock
      // catches a dispose that ran between the two reads.
      if (!disposed) {
          synchronized (this) {
              if (!disposed) {
                  ShareInvoker<Disposable> set = resources;
                  if (set == null) {
                      set = new ShareInvoker<Disposable>();
                      resources = set;
                  }
                  set.add(disposable);
                  return true;
              }
          }
      }
      // Reached only when the container is already disposed: the argument is released here instead
      // of being stored, and false tells the caller it was not added.
      disposable.dispose();
      return false;
  }

    @Override
    public boolean remove(@NonNull Disposable disposable) {
        // The argument is disposed only if it was actually held, so a disposable that was never
        // added is left untouched.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    // 从容器中移除但不释放
    @Override
    public boolean delete(@NonNull Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposables is null");
        if (disposed) {
            return false;
        }

        synchronized (this) {
            if (disposed) {
                return false;
            }

            // resources stays null until the first successful add, so a remove before any add
            // returns false.
            if (resources != null && resources.remove(disposable)) {
                return true;
            }

            return false;
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        ShareInvoker<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            // The set is detached under the lock but disposed after leaving it, so item dispose
            // callbacks run without holding this monitor, and later calls find resources null.
            set = resources;
            resources = null;
        }

        disposeAll(set);
    }

    void disposeAll(ShareInvoker<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;

        // Entries that are not Disposable, including null slots, fail the instanceof check and are
        // skipped.
        final Object[] array = set.values();
        for (final Object o : array) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    // Each error is first passed to throwIfFatal, and the rest are collected so
                    // that one failing item does not stop the remaining items from being disposed.
                    ExceptionUtils.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }

        if (errors != null) {
            // A single error is rethrown through ErrorHelper.wrap. Two or more are bundled into
            // one MultipleErrorsException.
            if (errors.size() == 1) {
                throw ErrorHelper.wrap(errors.get(0));
            }
            throw new MultipleErrorsException(errors);
        }
    }
}
