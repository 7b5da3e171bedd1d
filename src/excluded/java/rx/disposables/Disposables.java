/*
 * Factory methods for disposables: disposed returns one shared marker instance, while empty and
 * fromRunnable build a fresh RunnableDisposable around a null-checked runnable.
 */
package rx.disposables;

import io.reactivex.annotations.NonNull;

import internal.DisposedMarker;
import precondition.Actions;
import precondition.ObjectHelper;

public final class Disposables {

    @NonNull
    public static Disposable disposed() {
        return DisposedMarker.INSTANCE;
    }

    @NonNull
    public static Disposable empty() {
        // Each call returns a new object, unlike disposed().
        return fromRunnable(Actions.EMPTY_RUNNABLE);
    }

    @NonNull
    public static Disposable fromRunnable(@NonNull Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");

        return new RunnableDisposable(run);
    }
}
