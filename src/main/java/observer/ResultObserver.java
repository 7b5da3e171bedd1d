package observer;

import io.reactivex.MaybeObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import logging.Logger2;

/**
 * Receives the value of an Observable, Single or Maybe: each value goes to {@link #onSuccess}, which hands it to
 * {@link #onResult}; subclasses override whichever of the two they need. Errors are logged.
 */
public abstract class ResultObserver<T> implements Observer<T>, SingleObserver<T>, MaybeObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Observable values also go through onSuccess, so overriding onSuccess covers all three
        // sources.
        onSuccess(t);
    }

    @Override
    public void onSuccess(T t) {
        onResult(t);
    }

    public void onResult(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // Only logged; override to react to a failure.
        Logger2.error("ResultObserver", String.valueOf(e), e);
    }

    @Override
    public void onComplete() {
    }
}
