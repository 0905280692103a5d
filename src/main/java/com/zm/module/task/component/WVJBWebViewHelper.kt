/*
 * Holds one process-wide flag for the yuanbao dialog request.
 */
package com.zm.module.task.component

object WVJBWebViewHelper {
    /** Set by the web page's bridge before it posts "show_yuanbao_dialog". */
    var isShowYuanbaoDialog = false
}
