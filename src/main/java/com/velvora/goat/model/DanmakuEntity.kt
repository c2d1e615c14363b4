package com.velvora.goat.model

/** A danmaku to show: type 1 with the sender's avatar, level and name, else plain or rich text. */
data class DanmakuEntity(
    val type: Int = 0,
    val avatar: String? = null,
    val level: Int = 0,
    val name: String? = null,
    val text: String? = null,
    val richText: List<RichMessage>? = null
)
