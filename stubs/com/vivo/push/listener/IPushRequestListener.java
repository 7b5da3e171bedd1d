/* Stand-in for the vivo push SDK's com.vivo.push.listener.IPushRequestListener (see com.vivo.push.PushClient). */
package com.vivo.push.listener;

public interface IPushRequestListener<T, E> {
    void onSuccess(T result);

    void onFail(E error);
}
