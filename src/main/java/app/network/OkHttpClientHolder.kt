package app.network

import okhttp3.OkHttpClient

/**
 * Holds a provider of the OkHttpClient.
 */
class OkHttpClientHolder(val okhttpClientProvider: () -> OkHttpClient)
