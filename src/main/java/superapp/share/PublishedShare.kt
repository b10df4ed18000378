package superapp.share

/**
 * A share published from the share screen: a story under [storyKey], or a wall [post].
 */
class PublishedShare(val ownerId: Int, val itemId: Int, val storyKey: String? = null, val post: PostPayload? = null)
