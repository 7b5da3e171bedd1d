package com.app.utility.location

/**
 * 定位结果回调：成功时 data 非空，失败时 exception 非空
 */
fun interface LocationCallback {
    /**
     * Both arguments are nullable, so check which one is set before using either.
     */
    fun onResult(data: LocationData?, exception: LocationException?)
}
