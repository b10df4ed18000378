package app.file

/**
 * Reads the current value of [x] through its reader scope.
 */
public suspend fun execute(x: Transaction) = x.withReader { read() }
