/*
 * Draws one day cell of the sign-in grid: a day title, an amount, a lock label and a lock icon,
 * inflated from view_sign_in_money into this LinearLayout. The XML attributes supply the starting
 * title, amount and lock state. initViews reads them before inflating and then fills the child
 * views through refreshContent. SignInDialog later changes only the lock display, through
 * applyLockState.
 */
package component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.zm.common.util.StringUtils
import com.zm.libSettings.R

/**
 * 签到视图
 */

class SignInMoneyView : LinearLayout {
    /** 锁状态，默认锁定*/
    companion object {
        /**
         * Lock state values, also accepted by the sign_in_is_lock attribute; applyLockState treats
         * any value other than 1 or 2 like LOCK_STATE_LOCKED.
         */
        const val LOCK_STATE_LOCKED = 0
        const val LOCK_STATE_AVAILABLE = 1
        const val LOCK_STATE_UNLOCKED = 2
    }

    private var moneyText: AppCompatTextView? = null
    private var dayText: AppCompatTextView? = null
    private var lockText: AppCompatTextView? = null
    private var lockIcon: AppCompatImageView? = null

    /** 标题*/
    private var dayTitle: String? = null

    /** 钱*/
    private var money: Float = 0F

    /** 是否锁定 0-锁定状态 1 - 可解锁状态， 2- 解锁状态*/
    private var lockState: Int = LOCK_STATE_LOCKED

    constructor(context: Context) : super(context) {
        initViews(null)
    }

    /**
     * Two-argument form used when the view is inflated from XML, so only this path reads the
     * styled attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(attrs)
    }

    private fun refreshContent() {
        dayText?.text = StringUtils.getNotNullParam(dayTitle)
        // The amount is shown through Float.toString, so 5F reads 5.0 and 0.3F reads 0.3.
        moneyText?.text = StringUtils.getNotNullParam(money.toString())
        applyLockState(lockState)
    }

    /**
     * Attributes are read first so that refreshContent at the end can use them; without attrs the
     * title stays null and the amount stays 0.
     */
    private fun initViews(attrs: AttributeSet?) {
        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.SignInMoneyView)
            dayTitle = array.getString(R.styleable.SignInMoneyView_sign_in_title_day)
            money = array.getFloat(R.styleable.SignInMoneyView_sign_in_money, 0F)
            lockState = array.getInteger(R.styleable.SignInMoneyView_sign_in_is_lock, LOCK_STATE_LOCKED)
            array.recycle()
        }

        LayoutInflater.from(context).inflate(R.layout.view_sign_in_money, this, true)
        dayText = findViewById(R.id.tv_day)
        moneyText = findViewById(R.id.tv_money)
        lockText = findViewById(R.id.tv_lock)
        lockIcon = findViewById(R.id.iv_lock)

        refreshContent()
    }

    /**
     * Changes only the icon visibility and the label text; the lockState field is not updated, so
     * it keeps the value from XML.
     */
    fun applyLockState(state: Int) {
        when (state) {
            /** 可解锁*/
            LOCK_STATE_AVAILABLE -> {
                lockIcon?.visibility = View.GONE
                lockText?.text = "可解锁"
            }/** 已解锁*/
            LOCK_STATE_UNLOCKED -> {
                lockIcon?.visibility = View.GONE
                lockText?.text = "已解锁"
            }/** 锁定*/
            else -> {
                lockIcon?.visibility = View.VISIBLE
                lockText?.text = "解锁"
            }
        }
    }
}
