package app.interaction

/**
 * A step or field of the auth flow that interactions are tracked for.
 */
interface AuthStepType {

    interface Identifiable {
        val id: String
    }

    enum class ElementId(override val id: String) : AuthStepType, Identifiable {
        PHONE_NUMBER("phone_number"),
        PASSWORD("password"),
        PASSWORD_VERIFY("password_verify")
    }
}
