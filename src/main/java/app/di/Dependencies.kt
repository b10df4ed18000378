package app.di

import kotlin.reflect.KClass

private val dependencies = HashMap<Pair<String?, KClass<*>>, Any>()

/** The app's one [type] under [key], made on first use. */
@Suppress("UNCHECKED_CAST")
fun <T : Any> resolveDependency(key: String?, type: KClass<T>): T =
    dependencies.getOrPut(key to type) { type.java.getDeclaredConstructor().newInstance() } as T
