// Stand-in for the drama player SDK (a renderer, not rebuilt): no video, a page that shows the
// drama's title and episode. It drives IDPDramaListener the way the app expects: playing an
// episode asks isNeedBlock; a held one goes to showAdIfNeeded and its callback plays it; a played
// one reports onDPVideoPlay. A tap on the page ends the episode and plays the next.
package com.bytedance.sdk.dp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class DPDrama {
    var id: Long = 0
    var title: String? = null
    var coverImage: String? = null
    var status = 0
    var total = 0
    var current = 1
    var type: String? = null
    var desc: String? = null
    var scriptName: String? = null
    var scriptAuthor: String? = null
}

object DPSdk {
    /**
     * This stub always answers true, with no init step, whereas the SDK's isInitSuccess reports
     * whether its init has finished.
     */
    fun isInitSuccess() = true

    fun factory() = Factory

    object Factory {
        fun createDramaDetail(params: DPWidgetDramaDetailParams): IDPWidget = DramaDetailWidget(params)
    }
}

class DPWidgetDramaDetailParams private constructor() {
    internal var drama = DPDrama()
    internal var bottomOffset = 0
    internal var scriptTipsTopMargin = -1
    internal var listener: IDPDramaListener? = null

    fun drama(drama: DPDrama) = apply { this.drama = drama }
    fun bottomOffset(offset: Int) = apply { bottomOffset = offset }
    fun scriptTipsTopMargin(margin: Int) = apply { scriptTipsTopMargin = margin }
    fun listener(listener: IDPDramaListener) = apply { this.listener = listener }

    companion object {
        fun obtain() = DPWidgetDramaDetailParams()
    }
}

abstract class IDPDramaListener {
    interface Callback {
        fun onDramaRewardArrived()
    }

    open fun onDPSeekTo(position: Int, time: Long) {}
    open fun onDPClose() {}
    open fun onDPPageChange(position: Int, map: MutableMap<String, Any>?) {}
    open fun onDPVideoCompletion(map: MutableMap<String, Any>?) {}
    open fun onDPVideoContinue(map: MutableMap<String, Any>?) {}
    open fun onDPVideoPause(map: MutableMap<String, Any>?) {}
    open fun onDPVideoPlay(map: MutableMap<String, Any>?) {}
    open fun onDPVideoOver(map: MutableMap<String, Any>?) {}
    open fun isNeedBlock(drama: DPDrama?, index: Int, extra: MutableMap<String, Any>?) = false
    open fun onDPRequestFail(errorCode: Int, errorMsg: String?, map: MutableMap<String, Any>?) {}
    open fun onDPRequestStart(map: MutableMap<String, Any>?) {}
    open fun onDPRequestSuccess(mapList: MutableList<MutableMap<String, Any>>?) {}
    open fun showAdIfNeeded(drama: DPDrama?, callback: Callback?, map: Map<String, Any>?) {}
}

interface IDPWidget {
    val fragment: Fragment
    val currentDramaIndex: Int
    fun setCurrentDramaIndex(index: Int)
    fun destroy()
}

internal class DramaDetailWidget(internal val params: DPWidgetDramaDetailParams) : IDPWidget {
    private val drama = params.drama
    private var index = drama.current
    override val fragment = DramaFragment().also { it.widget = this }
    override val currentDramaIndex get() = index

    override fun setCurrentDramaIndex(index: Int) {
        this.index = index
        if (fragment.view != null) play(index)
    }

    override fun destroy() {
        // This stub only drops the listener, so a later tap still reaches next but reports
        // nothing, whereas the SDK's destroy releases the widget's player.
        params.listener = null
    }

    fun play(episode: Int) {
        val listener = params.listener ?: return
        if (listener.isNeedBlock(drama, episode, null)) {
            listener.showAdIfNeeded(drama, object : IDPDramaListener.Callback {
                override fun onDramaRewardArrived() = show(episode)
            }, mapOf("title" to (drama.title ?: ""), "index" to episode))
        } else {
            show(episode)
        }
    }

    private fun show(episode: Int) {
        index = episode
        (fragment.view as? TextView)?.text = "${drama.title} 第${episode}集"
        params.listener?.onDPVideoPlay(episodeMap())
    }

    fun next() {
        params.listener?.onDPVideoOver(episodeMap())
        if (index < drama.total) play(index + 1)
    }

    private fun episodeMap(): MutableMap<String, Any> = mutableMapOf(
        "drama_id" to drama.id, "title" to (drama.title ?: ""), "cover_image" to (drama.coverImage ?: ""),
        "status" to drama.status, "total" to drama.total, "type" to (drama.type ?: ""),
        "desc" to (drama.desc ?: ""), "script_name" to (drama.scriptName ?: ""),
        "script_author" to (drama.scriptAuthor ?: ""), "index" to index
    )
}

class DramaFragment : Fragment() {
    internal var widget: DramaDetailWidget? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            textSize = 20f
            widget?.params?.let { setPadding(0, maxOf(0, it.scriptTipsTopMargin), 0, it.bottomOffset) }
            setOnClickListener { widget?.next() }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        widget?.let { it.play(it.currentDramaIndex) }
    }
}
