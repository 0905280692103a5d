/*
 * A service that switches the main screen's page, reached by path through KueRouter.
 */
package service

interface OnBottomNavigationSelected {
    /** Shows the page for [path]. */
    fun switchFragment(path: String)
}
