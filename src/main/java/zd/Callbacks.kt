package zd

/**
 * The function shapes the call SDK's small action classes implement: a task run later and a
 * two-argument result callback.
 */
typealias Callback2<R> = () -> R

typealias BiCallback<A, B, R> = (A, B) -> R
