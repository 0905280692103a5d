/*
 * The shapes that Gson reads the server's data fields into; the field names match the JSON keys,
 * underscores included.
 */
package data

import component.BaseRedPacketDialog.RewardType

/** A circle (or task) reward: single pays [coin]; double pays [max_coin] and [red_packet] yuan. */
data class CircleInfo(val coin: Int = 0, val red_packet: Double = 0.0, val max_coin: Int = 0) : java.io.Serializable

/**
 * Every field has a default, so Kotlin gives these classes a no-argument constructor, and any key
 * the server leaves out keeps its default.
 */
data class SignInfo(val today_sign_in_status: Int = 0, val sign_in_days: Int = 0)

/** [cd_time]: seconds until the box can be opened. */
data class BoxInfoEntity(
    val can_receive_times: Int = 0, var today_received_times: Int = 0, val max_coin: Int = 0, val cd_time: Long = 0
)

data class CoinInfo(val coin: Int = 0)

/** The red packet (cash) balance in yuan. */
data class RedCiEntity(val money: Double = 0.0)

data class ReceiveRewardEntity(val coin: Int = 0, val cd_time: Long = 0)

data class ShowTaskDialogEntity(val type: RewardType, val circleInfo: CircleInfo, val pageTypeSource: Int)
