package com.alrobex.adapters.main

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dating.justshe.R
import com.alrobex.adapters.AdRecyclerBase.Progress as HeaderProgress
import com.alrobex.adapters.base.recycler.AdRecyclerBase
import com.alrobex.adapters.base.recycler.Item
import com.alrobex.adapters.base.recycler.VhBase
import com.alrobex.adapters.base.recycler.VhProgress
import com.alrobex.constants.Constants
import com.alrobex.constants.Data
import com.alrobex.models.ChatDate
import com.alrobex.models.MessagesEdge
import com.alrobex.models.PeopleAroundProfile
import com.alrobex.modules.GlideApp
import com.alrobex.presenters.for_fragments.main.PresenterFrChat
import com.alrobex.utils.ImageUtils
import com.alrobex.utils.UiUtils
import com.alrobex.utils.inflate
import java.util.Date

/**
 * The messages of one chat, oldest first: day separators (ChatDate), text, GIF and gift messages
 * of both sides, the delivery status of my last message (Constants.MessageStatus) and, while older
 * messages load, a progress row at the top. The view type of a message row comes from
 * MessagesEdge.getItemViewType.
 */
class AdChat(
    private val activity: Activity,
    private val presenter: PresenterFrChat,
    val peopleAroundProfile: PeopleAroundProfile,
    val clickListener: ClickListener
) : AdRecyclerBase<Item>() {

    interface ClickListener {
        fun onGifClicked(giphyId: String)
        fun onPartnerClicked(peopleAroundProfile: PeopleAroundProfile)
        fun openProfileClicked()
        fun openSubscribeClicked()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VhBase = when (viewType) {
        R.layout.item_chat_message_my -> VhMyMessage(parent.inflate(viewType))
        R.layout.item_chat_message_my_gif -> VhMyGif(parent.inflate(viewType))
        R.layout.item_chat_message_my_gift -> VhMyGift(parent.inflate(viewType))
        R.layout.item_chat_message_partner -> VhPartnerMessage(parent.inflate(viewType))
        R.layout.item_chat_message_partner_gif -> VhPartnerGif(parent.inflate(viewType))
        R.layout.item_chat_message_partner_gift -> VhPartnerGift(parent.inflate(viewType))
        R.layout.item_chat_date_separator -> VhDate(parent.inflate(viewType))
        R.layout.item_chat_status -> VhStatus(parent.inflate(viewType))
        R.layout.item_footer_progress_linear_gray -> VhProgress(parent.inflate(viewType))
        else -> throw IllegalStateException("Can't define item view type!")
    }

    /**
     * Binding the top row starts loading the older messages, when there are any.
     */
    override fun onBindViewHolder(holder: VhBase, position: Int) {
        super.onBindViewHolder(holder, position)
        if (position == 0) {
            loadPreviousMessages(holder.itemView)
        }
    }

    /**
     * New rows go above a trailing delivery status, so that the status stays under the newest
     * message (FrChat.updateStatus then sets it).
     */
    override fun addItems(items: List<Item>) {
        if (this.items.lastOrNull() is Constants.MessageStatus) addItems(this.items.size - 1, items)
        else super.addItems(items)
    }

    /**
     * True when the row just above is a message from the same sender, i.e. the message continues
     * a group: it sits closer to it (ChatMessageDecorator) and shows no avatar.
     */
    fun hasPreviousItemFromSameSender(position: Int, senderId: String): Boolean {
        if (position < 1 || position > items.size) return false
        val previousItem = items[position - 1]
        return previousItem is MessagesEdge && previousItem.node.senderId == senderId
    }

    /**
     * Edges are newest first and their next page holds older messages. A HeaderProgress row at the
     * top marks a running load; FrChat.hideHeaderProgress removes it and inserts the page. The
     * oldest loaded message is the cursor the page starts after.
     */
    private fun loadPreviousMessages(view: View) {
        val messages = peopleAroundProfile.viewerRelated.messages
        if (messages.pageInfo?.hasNextPage != true || messages.edges.isEmpty()) return

        // Posted: the adapter must not change while the list is binding.
        view.post {
            if (items.isNotEmpty() && items[0] !is HeaderProgress) {
                addItem(0, HeaderProgress())
                presenter.getUserMessages(peopleAroundProfile, messages.edges.last().node.id)
            }
        }
    }

    private fun formatTime(edge: MessagesEdge): String =
        DateFormat.getTimeFormat(activity).format(Date(edge.node.dtTimeStamp))

    /**
     * Loads the GIF of a message, sized to the GIF's proportions at a fixed width. The tag guards
     * against a recycled row getting the answer meant for its previous message.
     */
    private fun bindGif(gif: ImageView, giphyId: String) {
        gif.tag = giphyId
        gif.setImageDrawable(null)
        presenter.searchGifById(giphyId) { gifUrl, sourceWidth, sourceHeight ->
            if (giphyId == gif.tag && !activity.isFinishing) {
                val gifWidth = UiUtils.convertDpToPx(GIF_WIDTH_DP)
                gif.layoutParams = gif.layoutParams.apply {
                    width = gifWidth
                    height = if (sourceWidth > 0) gifWidth * sourceHeight / sourceWidth else gifWidth
                }
                GlideApp.with(activity)
                    .asGif()
                    .load(gifUrl)
                    .into(gif)
            }
        }
        gif.setOnClickListener { clickListener.onGifClicked(giphyId) }
    }

    private fun bindGift(itemView: View, edge: MessagesEdge) {
        ImageUtils.setImageByUrlInGoodQuality(Data.APP_CONFIG.getGiftUrlById(edge.node.giftId),
                itemView.findViewById(R.id.gift))
        itemView.findViewById<TextView>(R.id.message).text = edge.node.text
    }

    /**
     * Support messages can link into the app: a link ending in "#profile" opens my profile (to add
     * photos) and one ending in "#subscribe" the purchase screen, the way web pages use
     * "#interaction-preferences". Other links open in the browser.
     */
    private fun bindSupportLinks(message: TextView) {
        val text = SpannableString(message.text)
        Linkify.addLinks(text, Linkify.WEB_URLS)
        for (urlSpan in text.getSpans(0, text.length, URLSpan::class.java)) {
            val url = urlSpan.url
            val action: (() -> Unit)? = when {
                url.endsWith("#profile") -> clickListener::openProfileClicked
                url.endsWith("#subscribe") -> clickListener::openSubscribeClicked
                else -> null
            }
            if (action != null) {
                val start = text.getSpanStart(urlSpan)
                val end = text.getSpanEnd(urlSpan)
                text.removeSpan(urlSpan)
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        action()
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        message.text = text
        message.movementMethod = LinkMovementMethod.getInstance()
    }

    private inner class VhMyMessage(itemView: View) : VhBase(itemView) {
        override fun bind(item: Item) {
            val edge = item as MessagesEdge
            itemView.findViewById<TextView>(R.id.message).text = edge.node.text
            itemView.findViewById<TextView>(R.id.time).text = formatTime(edge)
        }
    }

    private inner class VhMyGif(itemView: View) : VhBase(itemView) {
        override fun bind(item: Item) {
            val edge = item as MessagesEdge
            bindGif(itemView.findViewById(R.id.gif), edge.node.giphyId)
            itemView.findViewById<TextView>(R.id.time).text = formatTime(edge)
        }
    }

    private inner class VhMyGift(itemView: View) : VhBase(itemView) {
        override fun bind(item: Item) {
            val edge = item as MessagesEdge
            bindGift(itemView, edge)
            itemView.findViewById<TextView>(R.id.time).text = formatTime(edge)
        }
    }

    /**
     * A partner's row. The avatar shows on the first message of a run from the partner and opens
     * the partner's profile; later messages of the run keep its space empty.
     */
    open inner class SwitchAvatarVisibilityViewHolder(itemView: View) : VhBase(itemView) {

        val outer: AdChat
            get() = this@AdChat

        private val avatar: ImageView by lazy(AvatarLookup(itemView))

        init {
            avatar.setOnClickListener(PeopleAroundClickListener(this))
        }

        override fun bind(item: Item) {
            val edge = item as MessagesEdge
            if (hasPreviousItemFromSameSender(layoutPosition, edge.node.senderId)) {
                avatar.visibility = View.INVISIBLE
            } else {
                avatar.visibility = View.VISIBLE
                val url = peopleAroundProfile.photos?.mainPhotosEdge?.node?.photoPreview?.url
                ImageUtils.setCircleImageForUserFace(url, avatar, peopleAroundProfile.sex)
            }
            itemView.findViewById<TextView>(R.id.time).text = formatTime(edge)
        }
    }

    private inner class VhPartnerMessage(itemView: View) : SwitchAvatarVisibilityViewHolder(itemView) {
        override fun bind(item: Item) {
            super.bind(item)
            val message = itemView.findViewById<TextView>(R.id.message)
            message.text = (item as MessagesEdge).node.text
            if (Data.APP_CONFIG.isProfileSupport(peopleAroundProfile.id)) {
                bindSupportLinks(message)
            }
        }
    }

    private inner class VhPartnerGif(itemView: View) : SwitchAvatarVisibilityViewHolder(itemView) {
        override fun bind(item: Item) {
            super.bind(item)
            bindGif(itemView.findViewById(R.id.gif), (item as MessagesEdge).node.giphyId)
        }
    }

    private inner class VhPartnerGift(itemView: View) : SwitchAvatarVisibilityViewHolder(itemView) {
        override fun bind(item: Item) {
            super.bind(item)
            bindGift(itemView, item as MessagesEdge)
        }
    }

    /**
     * "Today", "Yesterday", or the date for older days.
     */
    private inner class VhDate(itemView: View) : VhBase(itemView) {
        override fun bind(item: Item) {
            val chatDate = item as ChatDate
            itemView.findViewById<TextView>(R.id.date).text = DateUtils.getRelativeTimeSpanString(
                    chatDate.millis, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS)
        }
    }

    /**
     * The delivery status under my last message; UNDEFINED (still sending) has no text.
     */
    private inner class VhStatus(itemView: View) : VhBase(itemView) {
        override fun bind(item: Item) {
            itemView.findViewById<TextView>(R.id.status).text = (item as Constants.MessageStatus).toString()
        }
    }

    companion object {
        private const val GIF_WIDTH_DP = 200f
    }
}
