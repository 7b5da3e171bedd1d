/*
 * Discovers PlatformInvoker implementations through ServiceLoader, caches them in a map keyed by
 * getKey(), and answers lookups by key. Lookups go through one lazily created instance.
 */
package com.app.utility.share.invoker

import com.app.utility.share.entity.DataShare
import logging.Logger2
import java.util.ServiceLoader

class InvokerRegistry private constructor() {
    private var invokers: MutableMap<String, PlatformInvoker<DataShare>>? = null

    /**
     * Scans only on the first call, while the map is still null. Later calls return the cached
     * map, so implementations that become available afterwards are not picked up. If two invokers
     * share a key, the one loaded later replaces the earlier one.
     */
    fun loadInvokers():MutableMap<String, PlatformInvoker<DataShare>>? {
        if (invokers ==null) {
            val map = LinkedHashMap<String, PlatformInvoker<DataShare>>()
            val base = System.currentTimeMillis()
            val sb =StringBuilder("开始扫描Invoker\n")
            val loader = ServiceLoader.load(PlatformInvoker::class.java)
            for (invoker in loader) {
                sb.append("扫描到" + invoker.javaClass.name+" invokerName = "+invoker.getKey()+ "\n")
                @Suppress("UNCHECKED_CAST")
                map[invoker.getKey()] = invoker as PlatformInvoker<DataShare>
            }
            sb.append("扫描结束，耗时" + (System.currentTimeMillis() - base) + "毫秒")
            Logger2.info("[分享]", sb.toString())
            invokers = map
        }
        return invokers
    }

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            InvokerRegistry()
        }

        fun getInstance():InvokerRegistry {
            return lazyInstance.value
        }

        fun getInvoker(invokerName: String): PlatformInvoker<DataShare>? {
            return getInstance().loadInvokers()?.get(invokerName)
        }
    }
}
