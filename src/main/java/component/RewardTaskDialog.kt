/*
 * Holds one process-wide flag for the task reward dialog.
 */
package component

object RewardTaskDialog {
    /** Set before "show_task_dialog" is posted; the panel that takes the event clears it. */
    var isShowTaskDialog = false
}
