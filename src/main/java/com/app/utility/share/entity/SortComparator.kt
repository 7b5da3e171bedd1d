/*
 * Orders platform entries ascending by their invoker's getSort value.
 */
package com.app.utility.share.entity

import platform.PlatformEntry

class SortComparator : Comparator<PlatformEntry> {
    override fun compare(e1: PlatformEntry, e2: PlatformEntry): Int {
        return compareValues(e1.invoker.getSort(), e2.invoker.getSort())
    }
}
