package com.ys.peaswalk.data

import java.io.Serializable

/** A drama and the viewer's progress in it: the current episode and the last unlocked one. */
data class DPDramaModel(
    val id: Long,
    val title: String,
    val coverImage: String,
    val status: Int,
    val total: Int,
    val current: Int,
    val type: String,
    val desc: String,
    val scriptName: String,
    val scriptAuthor: String,
    val unLockIndex: Int
) : Serializable
