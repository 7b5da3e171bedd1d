package app.extensions

fun f4.a_2.subscribeOnIo(): f4.a_2 {
    return this.e(w4.a_2.b())
}

fun f4.a_2.subscribeOnMain(): f4.a_2 {
    return this.e(h4.a_2.a())
}

fun runOnIo(block: () -> Unit) {
    // The block runs inside the create callback, then completes the emitter.
    f4.a_2.b { e ->
        block()
        e.a()
    }.subscribeOnIo().c()
}

fun runOnMain(block: () -> Unit) {
    f4.a_2.b { e ->
        block()
        e.a()
    }.subscribeOnMain().c()
}
