/*
 * Seventeen constants with no fields or methods; their declaration order fixes each ordinal and
 * the order of values().
 */
package app.commands

/**
 * The commands AppCommandHandler holds, one ActionHandler each.
 */
enum class ServiceType {
    GEO,
    PHONE,
    EMAIL,
    COPY_TEXT,
    ALLOW_MESSAGES_FROM_GROUP,
    JOIN_GROUP,
    LEAVE_GROUP,
    OPEN_QR,
    OPEN_CODE_READER,
    OPEN_CONTACTS,
    OPEN_VMOJI_CAPTURE,
    STORAGE_GET,
    STORAGE_GET_KEYS,
    STORAGE_SET,
    COMMUNITY_WIDGET_PREVIEW_BOX,
    KEEP_SCREEN_ON,
    UPDATE_FOLLOWERS_MODE
}
