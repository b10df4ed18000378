// Stand-in for the outside list library's block types: an adapter that tells which block each of
// its items belongs to.
package com.vk.lists

interface BlockTypeProvider {
    fun getBlockType(position: Int): Int
}
