package waiters

/**
 * A suspended sender or receiver parked in a channel cell.
 */
interface Waiter
