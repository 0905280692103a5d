/*
 * Maps paths to service objects; a later register for the same path replaces the earlier one, and
 * service gives null for an unknown path.
 */
package com.zm.common.router

/** Services by path: the Application registers them at its start. */
object KueRouter {
    private val services = HashMap<String, Any>()

    fun register(path: String, service: Any) {
        services[path] = service
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> service(path: String): T? = services[path] as T?
}
