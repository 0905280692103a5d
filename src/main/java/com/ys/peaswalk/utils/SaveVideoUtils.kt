/*
 * Keeps each drama's progress as Gson JSON in the "dramas" preferences, keyed by its id, and gives
 * the fixed episode counts of the unlock rules through one shared instance.
 */
package com.ys.peaswalk.utils

import android.content.Context
import com.google.gson.Gson
import com.ys.peaswalk.data.DPDramaModel
import com.zm.common.Kue

/** The dramas watched, with their progress, kept by id in SharedPreferences. */
class SaveVideoUtils private constructor() {
    private val preferences
        get() = Kue.kue.context.getSharedPreferences("dramas", Context.MODE_PRIVATE)

    /** Episodes 1 to this play before the first unlock. */
    fun getDefaultUnlockIndex() = 3

    /** Episodes that one watched unlock ad adds. */
    fun getRewardUnlockCount() = 2

    fun saveDrama(drama: DPDramaModel) {
        // A second save for the same id overwrites the first; apply writes in the background.
        preferences.edit().putString(drama.id.toString(), Gson().toJson(drama)).apply()
    }

    /**
     * Null when the id was never saved.
     */
    fun getDrama(id: Long): DPDramaModel? =
        preferences.getString(id.toString(), null)?.let { Gson().fromJson(it, DPDramaModel::class.java) }

    companion object {
        val instance = SaveVideoUtils()
    }
}
