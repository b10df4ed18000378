package Ja

/**
 * The wall post a share became.
 */
class PostPayload(val ownerId: Long, val postId: Long)
