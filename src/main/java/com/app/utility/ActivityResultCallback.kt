/*
 * Single-method fun interface receiving an ActivityResult, so a Kotlin lambda can implement it.
 */
package com.app.utility

fun interface ActivityResultCallback {
    fun onActivityResult(result: ActivityResult)
}
