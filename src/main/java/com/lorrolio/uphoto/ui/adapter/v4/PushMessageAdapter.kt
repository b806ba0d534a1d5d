/*
 * Turns live-room push messages into one-line text rows of a RecyclerView, picking a row layout
 * and wording from each message's businessType and commentData. The adapter builds on the
 * library's multi-item adapter. The init block registers a classifier that maps each position to
 * one of the TYPE_ constants. It then registers one listener per constant, which inflates that
 * type's binding into a matching holder and later writes the message into its tvContent. Only the
 * comment listener reads adapter state, namely the shared ggDrawable and the adapter context;
 * every other binder is a standalone nested class.
 */
package com.lorrolio.uphoto.ui.adapter.v4

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.AdapterPushCommentBinding
import com.lorrolio.uphoto.databinding.AdapterPushCommentEnterBinding
import com.lorrolio.uphoto.databinding.AdapterPushCommentGgBinding
import com.lorrolio.uphoto.databinding.AdapterPushCommentHbBinding
import com.lorrolio.uphoto.databinding.AdapterPushCommentLwBinding
import com.lorrolio.uphoto.databinding.AdapterPushCommentOtherBinding
import com.lorrolio.uphoto.databinding.AdapterPushCommentZsBinding
import com.lorrolio.uphoto.entity.webscoket.PushMessageBean
import com.blankj.utilcode.util.SpanUtils

/**
 * Takes the backing list as given and lets the base adapter own it; the row shown at a position
 * depends only on the bean stored there when the classifier and binder run.
 */
@SuppressLint("SetTextI18n")
class PushMessageAdapter(data: MutableList<PushMessageBean>)
    : BaseMultiItemAdapter<PushMessageBean>(data) {
    /**
     * View-type ids returned by the classifier and used as keys for addItemType; each id must be
     * registered with exactly one listener, or rows of that type would have no binder.
     */
    companion object {
        /** 评论 */
        const val TYPE_COMMENT = 0
        /** 公告 */
        const val TYPE_NOTICE = 1
        /** 进入直播间 */
        const val TYPE_ENTER = 2
        /** 礼物 */
        const val TYPE_GIFT = 3
        /** 红包 */
        const val TYPE_RED_PACKET = 4
        /** 赞赏 */
        const val TYPE_LIKE = 5
        /** 其他 */
        const val TYPE_OTHER = 6
    }

    /**
     * Resolved on first access and then reused, so the icon is looked up once per adapter, and
     * only when an official comment is actually bound.
     */
    private val ggDrawable by lazy {
        //图标
        ContextCompat.getDrawable(
            context,
            R.drawable.icon_push_gg
        )
    }

    /**
     * The classifier is attached before the item types, and the when branches are tested top to
     * bottom, so the first match wins.
     */
    init {
        //设置多类型关系
        onItemViewType({ position: Int, list: List<PushMessageBean> ->
            when {
                // Notice and enter messages are recognised by businessType alone, without looking
                // at commentData.
                list[position].businessType == "ACTIVITY_COMMENT_NOTICE" -> {
                    TYPE_NOTICE
                }
                list[position].businessType == "ENTER_ACTIVITY" -> {
                    TYPE_ENTER
                }
                // The gift test runs before the type checks, so a COMMENT with mediaType 7 and
                // type "2" is shown as a gift, not as a red packet.
                list[position].businessType == "COMMENT" && list[position].commentData?.mediaType == 7 -> {
                    TYPE_GIFT
                }
                // Type "2" and type "3" both select the red-packet row, whatever the mediaType is,
                // unless mediaType is 7.
                list[position].businessType == "COMMENT"
                        && list[position].commentData?.type != null
                        && (list[position].commentData?.type == "2" || list[position].commentData?.type == "3")
                -> TYPE_RED_PACKET
                // Type "1" selects the like row; since the red-packet branch came first, this only
                // sees types other than "2" and "3".
                list[position].businessType == "COMMENT"
                        && list[position].commentData?.type != null
                        && list[position].commentData?.type == "1"
                -> TYPE_LIKE
                // The last COMMENT case: only comments that matched no earlier branch and for
                // which isNormalMsg() returns true. A null commentData makes the safe call yield
                // null, which is not equal to true.
                list[position].businessType == "COMMENT"
                        && list[position].commentData?.isNormalMsg() == true
                -> {
                    TYPE_COMMENT
                }
                else -> {
                    // Everything left ends up here, including unknown businessType values and
                    // COMMENT items with null commentData, and is bound by OtherBinder, which
                    // writes no text.
                    TYPE_OTHER
                }
            }
        })
            .addItemType(TYPE_NOTICE, GgBinder())
            .addItemType(TYPE_ENTER, EnterBinder())
            .addItemType(TYPE_GIFT, GiftBinder())
            .addItemType(TYPE_RED_PACKET, RedPacketBinder())
            .addItemType(TYPE_LIKE, LikeBinder())
            .addItemType(TYPE_OTHER, OtherBinder())
            .addItemType(TYPE_COMMENT,
                object : BaseMultiItemAdapter.OnMultiItemAdapterListener<PushMessageBean,
                        CommentVH> {
                    // Inflates without attaching to parent, because the RecyclerView adds the
                    // holder's root view itself.
                    override fun onCreate(
                        context: Context, parent: ViewGroup,
                        viewType: Int
                    ): CommentVH {
                        //创建布局
                        return CommentVH(
                            AdapterPushCommentBinding.inflate(
                                LayoutInflater.from(context),
                                parent,
                                false
                            )
                        )
                    }

                    // Writes tvContent according to mediaType, checking officialFlag for text,
                    // file and image comments. For example, mediaType 0 with officialFlag 1 and
                    // nickname "Li" produces the icon, then " Li: " in the highlight colour, then
                    // the content.
                    override fun onBind(holder: CommentVH,
                                        position: Int, item: PushMessageBean?) {
                        item?.run {
                            // If commentData is null, or mediaType is not one of 0 to 4, tvContent
                            // is not written at all during this bind.
                            val data = item.commentData

                            // In SpanUtils a style setter applies to the most recent append, so
                            // only the " nickname: " part is coloured and the content keeps the
                            // view's default colour. create() then sets the built span on
                            // tvContent. A null content is appended as an empty string.
                            if (data != null) {
                                //文本
                                if (data.mediaType == 0 && data.officialFlag == 1) {
                                    //官方
                                    SpanUtils.with(holder.binding.tvContent)
                                        .appendImage(ggDrawable!!, 2)
                                        .append(" ${data.nickname}: ")
                                        .setForegroundColor(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.text_FFFFE8BA
                                            )
                                        )
                                        .append(data.content ?: "")
                                        .create()

                                } else if (data.mediaType == 0) {
                                    //普通文本
                                    SpanUtils.with(holder.binding.tvContent)
                                        .append(" ${data.nickname}: ")
                                        .setForegroundColor(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.text_FFFFE8BA
                                            )
                                        )
                                        .append(data.content ?: "")
                                        .create()
                                } else if (data.mediaType == 4) {
                                    //文件
                                    if (data.officialFlag == 1) {
                                        //官方
                                        SpanUtils.with(holder.binding.tvContent)
                                            .appendImage(ggDrawable!!, 2)
                                            .append(" ${data.nickname}: ")
                                            .setForegroundColor(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.text_FFFFE8BA
                                                )
                                            )
                                            .append("「发送了文件，请前往直播间查看」")
                                            .create()
                                    } else {
                                        //普通文本
                                        holder.binding.tvContent.text =
                                            "${data.nickname}「发送了文件，请前往直播间查看」"
                                    }
                                } else if (data.mediaType == 1) {//图片
                                    // Image comments follow the same split as files: official
                                    // senders get the icon-and-colour span, and everyone else gets
                                    // plain text with the nickname directly before the bracketed
                                    // notice and no colon.
                                    if (data.officialFlag == 1) {
                                        //官方
                                        SpanUtils.with(holder.binding.tvContent)
                                            .appendImage(ggDrawable!!, 2)
                                            .append(" ${data.nickname}: ")
                                            .setForegroundColor(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.text_FFFFE8BA
                                                )
                                            )
                                            .append("「图片评论，请前往直播间查看」")
                                            .create()
                                    } else {
                                        //普通文本
                                        holder.binding.tvContent.text =
                                            "${data.nickname}「图片评论，请前往直播间查看」"
                                    }
                                } else if (data.mediaType == 2) {//视频
                                    // Video and voice comments ignore officialFlag, so official
                                    // senders get the same plain text without the icon.
                                    holder.binding.tvContent.text =
                                        "${data.nickname}「视频评论，请前往直播间查看」"
                                } else if (data.mediaType == 3) {//语音
                                    // A null nickname is inserted by the string template as the
                                    // text "null".
                                    holder.binding.tvContent.text =
                                        "${data.nickname}「语音评论，请前往直播间查看」"
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Each holder keeps its generated view binding so that its binder can reach tvContent
     * directly. Each binder below creates one holder type and binds only that type.
     */
    class GgVH(
        val binding: AdapterPushCommentGgBinding
    ) : RecyclerView.ViewHolder(binding.root)

    class EnterVH(
        val binding: AdapterPushCommentEnterBinding
    ) : RecyclerView.ViewHolder(binding.root)

    class CommentLwVH(
        val binding: AdapterPushCommentLwBinding
    ) : RecyclerView.ViewHolder(binding.root)

    class CommentHbVH(
        val binding: AdapterPushCommentHbBinding
    ) : RecyclerView.ViewHolder(binding.root)

    class CommentZsVH(
        val binding: AdapterPushCommentZsBinding
    ) : RecyclerView.ViewHolder(binding.root)

    class CommentOther(
        val binding: AdapterPushCommentOtherBinding
    ) : RecyclerView.ViewHolder(binding.root)

    class CommentVH(
        val binding: AdapterPushCommentBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Binds TYPE_NOTICE rows.
     */
    class GgBinder : BaseMultiItemAdapter.OnMultiItemAdapterListener<PushMessageBean, GgVH> {
        override fun onCreate(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): GgVH {
            //创建布局
            return GgVH(
                AdapterPushCommentGgBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )
        }

        override fun onBind(holder: GgVH, position: Int,
                            item: PushMessageBean?) {
            item?.run {
                // If noticeData or its content is null, the template renders the word "null" after
                // the prefix.
                holder.binding.tvContent.text = "官方公告：${item.noticeData?.content}"
            }
        }
    }

    /**
     * Binds TYPE_ENTER rows from enterData.
     */
    class EnterBinder : BaseMultiItemAdapter.OnMultiItemAdapterListener<PushMessageBean, EnterVH> {
        override fun onCreate(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): EnterVH {
            //创建布局
            return EnterVH(
                AdapterPushCommentEnterBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )
        }

        override fun onBind(holder: EnterVH, position: Int,
                            item: PushMessageBean?) {
            item?.run {
                // A null enterData shows as "null 加入了直播间".
                holder.binding.tvContent.text = "${item.enterData?.nickname} 加入了直播间"
            }
        }
    }

    /**
     * Binds TYPE_GIFT rows, which are COMMENT messages with mediaType 7.
     */
    class GiftBinder : BaseMultiItemAdapter.OnMultiItemAdapterListener<PushMessageBean, CommentLwVH> {
        override fun onCreate(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): CommentLwVH {
            //创建布局
            return CommentLwVH(
                AdapterPushCommentLwBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )
        }

        override fun onBind(holder: CommentLwVH, position: Int,
                            item: PushMessageBean?) {
            item?.run {
                // Joins nickname, gift name and count with a literal "X". For example, nickname
                // "Li", giftName "Rose" and giftCount 3 give "Li 送出RoseX3", and any null field
                // appears as "null".
                holder.binding.tvContent.text =
                    "${item.commentData?.nickname} 送出${item.commentData?.giftName}" +
                            "X" + "${item.commentData?.giftCount}"
            }
        }
    }

    /**
     * Binds TYPE_RED_PACKET rows, meaning comment types "2" and "3", with one fixed notice after
     * the nickname.
     */
    class RedPacketBinder : BaseMultiItemAdapter.OnMultiItemAdapterListener<PushMessageBean, CommentHbVH> {
        override fun onCreate(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): CommentHbVH {
            //创建布局
            return CommentHbVH(
                AdapterPushCommentHbBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )
        }

        /**
         * Shows no amount or other details, only the nickname and the notice text.
         */
        override fun onBind(holder: CommentHbVH, position: Int,
                            item: PushMessageBean?) {
            item?.run {
                holder.binding.tvContent.text =
                    "${item.commentData?.nickname}「发送了红包，请前往直播间查看」"
            }
        }
    }

    /**
     * Binds TYPE_LIKE rows, meaning comment type "1".
     */
    class LikeBinder : BaseMultiItemAdapter.OnMultiItemAdapterListener<PushMessageBean, CommentZsVH> {
        override fun onCreate(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): CommentZsVH {
            //创建布局
            return CommentZsVH(
                AdapterPushCommentZsBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )
        }

        override fun onBind(holder: CommentZsVH, position: Int,
                            item: PushMessageBean?) {
            item?.run {
                // Shows commentData.content as the coin amount. For example, nickname "Li" and
                // content "5" give "Li 赞赏了5元金币".
                holder.binding.tvContent.text =
                    "${item.commentData?.nickname} 赞赏了${item.commentData?.content}元金币"
            }
        }
    }

    /**
     * Binds TYPE_OTHER rows, the fallback for messages that no earlier branch recognised.
     */
    class OtherBinder : BaseMultiItemAdapter.OnMultiItemAdapterListener<PushMessageBean, CommentOther> {
        override fun onCreate(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): CommentOther {
            //创建布局
            return CommentOther(
                AdapterPushCommentOtherBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )
        }

        /**
         * Writes nothing, so the row shows only what its inflated layout already contains.
         */
        override fun onBind(holder: CommentOther, position: Int,
                            item: PushMessageBean?) {
        }
    }
}
