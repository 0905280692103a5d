/*
 * A service that reloads balances, reached by path through KueRouter.
 */
package service

interface ITaskService {
    /** Reloads from the server what a claim changes. */
    fun refresh(showLoading: Boolean)
}
