package app.util

/**
 * Returns the difference [a] - [b], modulo [step].
 */
private fun modularDifference(a: Int, b: Int, step: Int): Int =
    positiveMod(positiveMod(a, step) - positiveMod(b, step), step)

/**
 * Returns the last element in the progression from the range with the given start and endInclusive values,
 * stepping by [step].
 */
@PublishedApi
internal fun progressionLast(start: Int, endInclusive: Int, step: Int): Int =
    when {
        // Takes the end back to the last value reached from start. For example, start 0, end 10,
        // step 3 gives 10 - 1 = 9. An empty range returns the end unchanged.
        step > 0 -> if (start >= endInclusive) endInclusive else endInclusive - modularDifference(endInclusive, start, step)
        // Mirror case. For example, start 10, end 0, step -3 gives 0 + 1 = 1.
        step < 0 -> if (start <= endInclusive) endInclusive else endInclusive + modularDifference(start, endInclusive, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }

/**
 * Returns [a] modulo [b], never negative for a positive [b].
 */
private fun positiveMod(a: Int, b: Int): Int {
    // Kotlin's % keeps the sign of a, so -7 % 3 is -1, shifted here to 2.
    val mod = a % b
    return if (mod < 0) mod + b else mod
}
