/*
 * Defines the Room table account_info, which stores one nullable string value per string key, with
 * an enum of key strings and three plain data classes nested beside it; only key and value become
 * columns.
 */
package com.velvora.goat.db.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because key is the primary key, each key string has at most one row.
 */
@Entity(tableName = "account_info")
data class AccountInfo (
    @PrimaryKey
    val key: String,
    val value: String?
) {
    /**
     * Each constant carries a distinct string, for example USER_ID carries key_user_id.
     */
    enum class AccountInfoKey(val value: String) {
        WE_CHAT_ID("key_wechat_id"),
        USER_ID("key_user_id"),
        USER_LEVEL("key_user_level"),
        TODAY_INFO("key_today_info"),
        APP_USER_INFO("key_app_user_info")
    }


    @Keep
    data class Level(
        val id: Long = 0L,
        var level: Int = 0,
        var level_length: Int = 0,
        var cur_progress: Int = 0,
        var timestamp: Long = 0,
        var isSyncToServe: Boolean = false
    )

    @Keep
    data class ToadyInfo(
        var look_video:Int = 0, // 今日观看激励广告次数
        var look_total_video: Int = 0, // 今日总共观看广告次数
        var round_num: Int = 0, // 今日转运次数
        var round_click_num: Int = 0,  // 今日转发次数
        var look_gold_video: Int = 0,  // 今日观看金币广告次数

        var has_get_task: String = "",  // 是否已经领取任务
        var timestamp:Long = 0,
        var mammon_num: Int = 0, // 今天领取财神buff可以提现多少次
        var has_mammon_withdraw: Boolean = false // 领取了财神的buff是否已经提现
    )

    @Keep
    data class AppUserInfo(
        var continuous_day: Int = 0, // 连续登陆
        var round_num: Long = 0,   // 总的羊毛翻牌
        var look_video: Long = 0, // 总的看广告
        var has_new_redpack: Boolean = false,   //是否领取了看视频奖励
        var has_get_check: String = "", // 是否领取了连续签到奖励
        var timestamp: Long = 0,
        var login_day: Int = 0,
    )
}
