package com.vk.core.ui.bottomsheet.internal

/**
 * The modal sheet's drag rules.
 */
class ModalBottomSheetBehavior {
    /**
     * Tells whether the sheet may be dragged in direction at slideOffset.
     */
    interface DragChecker {
        fun canDrag(direction: Int, slideOffset: Float): Boolean
    }
}
