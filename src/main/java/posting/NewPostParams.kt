package posting

import com.vk.dto.common.id.UserId

/**
 * What the new-post editor opens with.
 */
data class NewPostParams(
    val ownerId: UserId,
    val authorId: UserId,
    val textliveId: Int,
    val allowedAttachments: String,
    val characterLimit: Int,
    val situationalSuggestId: Int
)
