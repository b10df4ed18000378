package app.request

interface RequestChain {
    fun proceed(args: RequestArgs): Any?
}
