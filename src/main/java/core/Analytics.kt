package core

import com.vk.dto.common.id.UserId

/**
 * The app's analytics context: the id of the service the app reports as.
 */
class Analytics private constructor() {

    /** The current service's id, a setting of the app. */
    var serviceId: UserId = UserId.DEFAULT

    companion object {
        private val instance = Analytics()

        fun getInstance(): Analytics = instance
    }
}
