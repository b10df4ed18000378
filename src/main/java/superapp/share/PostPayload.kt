package superapp.share

/**
 * The wall post a share became.
 */
class PostPayload(val ownerId: Long, val postId: Long)
