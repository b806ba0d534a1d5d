package actions

/** Runs [block] with [value] and returns what the block returns. */
inline fun <T, R> runWithResult(value: T, block: (T) -> R): R = block(value)
