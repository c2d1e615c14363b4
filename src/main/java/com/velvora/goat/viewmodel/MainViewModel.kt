/*
 * Gives the main screen's fragments one activity-scoped store for four things. The reward-dialog
 * gate is false until a delay passes: initData starts a 45-second wait, and setCanShowRewardDialog
 * cancels it and forces a value. A paid reward is held in profitDialog as ProfitInfo, with
 * canShowProfitDialog marking it as not yet shown. The bubble runs three equal stages, each
 * raising the stage's reward values. The task list is parsed from the cloud config. All writes go
 * through LiveData.value or plain fields, so callers must be on the main thread.
 */
package com.velvora.goat.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velvora.goat.model.TaskAppItem
import com.velvora.goat.utils.RemoteConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.JsonUtil
import unnamed.ProfitInfo

/**
 * The main screen's shared state, scoped to the activity: the reward dialog's countdown, the round
 * red packet bubble, the reward just paid and the task list.
 */
class MainViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Starts false, so the dialog stays hidden until a countdown ends or a caller sets it.
     */
    private val canShowRewardDialogData = MutableLiveData(false)
    val canShowRewardDialog: LiveData<Boolean> = canShowRewardDialogData
    private var countDownJob: Job? = null

    /**
     * Plain fields, not LiveData: callers poll them and set them back once the dialog has been
     * handled.
     */
    private var noIgnoreProfitDialog = false
    private var canShowProfitDialog = false
    private val profitData = MutableLiveData<ProfitInfo?>()

    private val bubbleProgressData = MutableLiveData(0)
    private val bubbleCountData = MutableLiveData(0)
    private var bubbleJob: Job? = null
    private var bubbleDuration = 0.0

    /** The stage (1-3) of the bubble's reward, and the red packet it pays with and without a video. */
    var rewardType = 1
        private set
    var rewardAmount = REWARD_PER_STAGE
        private set
    /**
     * 1000 / 10 gives 100 at the first stage.
     */
    var rewardCount = (REWARD_PER_STAGE / 10).toInt()
        private set

    private val taskListData = MutableLiveData<List<TaskAppItem>?>()
    val taskList: LiveData<List<TaskAppItem>?> = taskListData

    fun initData() {
        startCountDown(REWARD_COUNT_DOWN)
    }

    /** Loads the task list from the cloud config. */
    fun loadData() {
        viewModelScope.launch {
            taskListData.value = JsonUtil.fromJson(RemoteConfig.getTaskList(), Array<TaskAppItem>::class.java)?.toList()
        }
    }

    /** After the time given the reward dialog may show; a new start replaces a running one. */
    fun startCountDown(millis: Long) {
        countDownJob?.cancel()
        // Reset at once, so the dialog is not offered while the new wait runs.
        canShowRewardDialogData.value = false
        countDownJob = viewModelScope.launch {
            delay(millis)
            canShowRewardDialogData.value = true
        }
    }

    fun setCanShowRewardDialog(canShow: Boolean) {
        // Cancelling first keeps a running countdown from turning the value back to true later.
        countDownJob?.cancel()
        canShowRewardDialogData.value = canShow
    }

    /** A countdown that only counts: the dialog stays hidden until it ends. */
    fun updateCountDownOnly(only: Boolean) {
        // The countdown is not cancelled here, so when it ends it still sets the value to true;
        // passing false leaves everything as it is.
        if (only) canShowRewardDialogData.value = false
    }

    /** Whether a reward was shown since the last video reward, so the reward dialog is worth offering. */
    fun isNoIgnoreProfitDialog(): Boolean = noIgnoreProfitDialog

    fun setNoIgnoreProfitDialog(value: Boolean) {
        noIgnoreProfitDialog = value
    }

    /** Whether the reward in [profitDialog] still waits to be shown. */
    fun canShowProfitDialog(): Boolean = canShowProfitDialog

    fun setCanShowProfitDialog(value: Boolean) {
        canShowProfitDialog = value
    }

    fun profitDialog(): LiveData<ProfitInfo?> = profitData

    /** A reward was paid on screen [from]: it waits there to be shown. */
    fun updateReward(hongbao: Double, gold: Double, from: Int, prize: Double) {
        canShowProfitDialog = true
        // The prize is truncated to an Int (2.9 becomes 2), and the last argument is 1 only for a
        // positive prize.
        profitData.value = ProfitInfo(from, hongbao, gold, prize.toInt(), if (prize > 0) 1 else 0)
    }

    /**
     * Fills the bubble in three stages of a third of the time each; seconds go to [bubbleProgress],
     * each finished stage to [bubbleCount], and the third stage's reward becomes claimable.
     */
    fun startBubbleCountDown(millis: Long) {
        // The reward fields and bubbleDuration are not reset here; they keep the last finished
        // stage's values until a new stage ends.
        bubbleJob?.cancel()
        bubbleProgressData.value = 0
        bubbleCountData.value = 0
        // Whole seconds per stage: 90000 ms gives 30, and 100000 ms gives 33, so the bubble runs
        // 99 seconds. Under 3000 ms gives 0, making the loop below an empty range, so the modulo
        // by zero is never reached.
        val stageSeconds = (millis / 1000 / STAGES).toInt()
        bubbleJob = viewModelScope.launch {
            for (second in 1..stageSeconds * STAGES) {
                delay(1000)
                bubbleProgressData.value = second
                // With 30-second stages this fires at seconds 30, 60 and 90, for stages 1, 2 and
                // 3.
                if (second % stageSeconds == 0) {
                    val stage = second / stageSeconds
                    rewardType = stage
                    rewardAmount = REWARD_PER_STAGE * stage
                    // Stage 2 gives rewardAmount 2000 and rewardCount 200; stage 3 gives 3000 and
                    // 300.
                    rewardCount = (REWARD_PER_STAGE * stage / 10).toInt()
                    // Every stage lasts the same time, so this is the same value for stages 1 to
                    // 3.
                    bubbleDuration = stageSeconds.toDouble()
                    bubbleCountData.value = stage
                }
            }
        }
    }

    fun bubbleProgress(): LiveData<Int> = bubbleProgressData

    fun bubbleCount(): LiveData<Int> = bubbleCountData

    /**
     * 0 before the first stage ends and right after a restart.
     */
    fun bubbleStage(): Int = bubbleCountData.value ?: 0

    /** The seconds watched in the stage just finished: what its mission pays. */
    fun bubbleDuration(): Double = bubbleDuration

    companion object {
        const val REWARD_COUNT_DOWN = 45000L
        private const val STAGES = 3
        private const val REWARD_PER_STAGE = 1000.0
    }
}
