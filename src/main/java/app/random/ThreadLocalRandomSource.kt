/*
 * RandomSource backed by ThreadLocalRandom.current(), fetched on each call so every thread uses
 * its own generator; nextInt excludes until.
 */
package app.random

import app.random.core.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
    override val random: Random get() = ThreadLocalRandom.current()
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
}
