package app.extensions

fun <T> f4.n_2<T>.subscribeOnIo(): f4.n_2<T> {
    return this.f(w4.a_2.b())
}

fun <T> f4.n_2<T>.subscribeOnIoObserveOnMain(): f4.n_2<T> {
    // The work runs on the io scheduler and results come back on main.
    return f(w4.a_2.b()).d(h4.a_2.a())
}

fun <T> f4.n_2<T>.observeOnMain(): f4.n_2<T> {
    return d(h4.a_2.a())
}
