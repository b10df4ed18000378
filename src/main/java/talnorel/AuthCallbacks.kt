package talnorel

/**
 * The OAuth services a user can sign in with.
 */
enum class AuthCallbacks {
    MAILRU,
    OK,
    ESIA,
    FAKE_VK,
    SBER,
    YANDEX,
    TINKOFF,
    GOOGLE
}
