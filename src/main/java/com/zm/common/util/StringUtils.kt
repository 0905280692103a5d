/*
 * Turns a null string into the empty string; other strings pass through.
 */
package com.zm.common.util

object StringUtils {
    fun getNotNullParam(param: String?) = param ?: ""
}
