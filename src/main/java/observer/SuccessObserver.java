package observer;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import logging.Logger2;

/** A SingleObserver whose callbacks subclasses override as they need; errors are logged. */
public class SuccessObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Logger2.error("SuccessObserver", String.valueOf(e), e);
    }
}
