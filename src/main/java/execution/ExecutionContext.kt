package execution

/** The context a channel's callbacks run in. */
typealias ExecutionContext = kotlin.coroutines.CoroutineContext
