package rx.disposables;

/**
 * 表示可释放的资源。
 */
public interface Disposable {

    /**
     * @return 资源已释放时返回 {@code true}
     */
    boolean isDisposed();

    /**
     * 释放资源。
     */
    void dispose();
}
