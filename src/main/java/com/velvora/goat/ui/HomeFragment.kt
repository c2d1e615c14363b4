/*
 * Runs the home screen. It embeds the widget fragment held by DpHolder, shows the hongbao and gold
 * stocks, a gift countdown and a bubble timer, and flies small icons when a profit arrives.
 * onCreate starts the bubble and gift countdowns on view models scoped to the activity, and
 * onCreateView binds every view. onViewCreated wires the clicks once the fragment is resumed and
 * observes LiveData from both view models and from AppUserInfoHelper. A profit picks one or two
 * animations, each of which adds five temporary ImageViews to the root layout. Bubble stages and
 * the newer task are reported through RichOXManager, and results refresh user and daily info by
 * code.
 */
package com.velvora.goat.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.db.entity.AccountInfo
import com.velvora.goat.utils.AppUserInfoHelper
import com.velvora.goat.utils.TodayInfoHelper
import com.velvora.goat.view.danmuku.DanMuParentView
import com.velvora.goat.view.danmuku.DanMuView
import com.velvora.goat.viewmodel.HomeViewModel
import com.velvora.goat.viewmodel.MainViewModel
import com.bytedance.applog.tracker.Tracker
import com.bytedance.sdk.dp.IDPWidget
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.hv.video.gg.R
import com.richox.strategy.normal.bean.NormalAssetStock
import unnamed.AdConfig
import unnamed.AdLog
import unnamed.AdManager
import unnamed.Analytics
import unnamed.AmountFormatter
import unnamed.DanmakuDrawer
import unnamed.DialogCallback
import unnamed.DpHolder
import unnamed.PopController
import unnamed.PrefsManager
import unnamed.ProfitInfo
import unnamed.RewardResult
import unnamed.ToastUtil

class HomeFragment : BaseFragment() {

    companion object {
        private const val TAG = "HomeViewModel"
        /**
         * Icons made per flight. With the 100 ms stagger in playCoinOrCashAnimate, the fifth icon
         * starts 400 ms after the first and ends at 900 ms, inside the 1500 ms that the profit
         * layouts stay up.
         */
        private const val COIN_ICON_COUNT = 5
    }

    private lateinit var viewModel: HomeViewModel
    private lateinit var mainViewModel: MainViewModel
    /**
     * Makes showNewerTaskReward run at most once per fragment instance, even when the user-info
     * LiveData emits again. It is cleared before the call.
     */
    private var newerTaskPending = true
    /**
     * Built in onCreate, rebuilt in onCreateView if null, and released and nulled in
     * onDestroyView. It receives danmuView and is passed to PopController.initAd.
     */
    private var adController: DanmakuDrawer? = null
    /**
     * Null until initDpWidget runs after the first resume. Its fragment receives this fragment's
     * hidden, pause and resume calls.
     */
    private var dpWidget: IDPWidget? = null
    private var hongbaoText: TextView? = null
    private var goldText: TextView? = null
    private var giftTimeText: TextView? = null
    private var progressText: TextView? = null
    private var bubbleAnimation: LottieAnimationView? = null
    private var progressIndicator: CircularProgressIndicator? = null
    private var bubbleIcon: ImageView? = null
    private var giftIcon: ImageView? = null
    private var hongbaoTipIcon: ImageView? = null
    private var goldTipIcon: ImageView? = null
    private var rootLayout: ConstraintLayout? = null
    private var profitHongbaoText: TextView? = null
    private var profitGoldText: TextView? = null
    private var profitHongbaoIcon: ImageView? = null
    private var profitGoldIcon: ImageView ?= null
    private var hongbaoIcon: ImageView? = null
    private var goldIcon: ImageView ?= null
    private var profitLayout: ConstraintLayout? = null
    private var profitGoldLayout: ConstraintLayout? = null
    private var hongbaoLayout: ConstraintLayout ?= null
    private var goldLayout: ConstraintLayout ?= null
    private var bubbleTipIcon: ImageView? = null
    private var profitIcon: ImageView? = null
    private var profitText: TextView ?= null

    private var popIcon: ImageView? = null
    private var danmuView: DanMuView? = null
    private var danmuParentView: DanMuParentView? = null

    /**
     * Icons of the running hongbao and gold flights. They stay attached to rootLayout until the
     * next play call of the same kind removes them.
     */
    private val hongbaoCoinViews = mutableListOf<View>()
    private val goldCoinViews = mutableListOf<View>()

    /**
     * Reuses the widget that DpHolder already holds and asks DpHolder to init one only when none
     * exists. The widget's fragment, if any, replaces the content of fragment_view in the
     * activity's manager, not this fragment's child manager. commitAllowingStateLoss lets the
     * commit go through even after the activity has saved its state.
     */
    private fun initDpWidget() {
        dpWidget = DpHolder.getInstance().widget
        if (dpWidget == null) {
            Log.d("RichOXManage", "HomeFragment initDrawWidget in")
            DpHolder.getInstance().initWidget()
            dpWidget = DpHolder.getInstance().widget
        }
        val homeDPFragment = dpWidget?.fragment
        if (homeDPFragment != null) {
            Analytics.logEvent("home_page_show")
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_view, homeDPFragment).commitAllowingStateLoss()
        }
    }

    /**
     * A count of 0 plays the idle asset once. Any other count, such as the -1 used for the
     * claimable bubble, plays the claim asset with that repeat count.
     */
    fun playBubbleAnimation(repeatCount: Int) {
        if (repeatCount == 0) {
            bubbleAnimation?.setAnimation("main_bubble.json")
        } else {
            bubbleAnimation?.setAnimation("main_bubble_get.json")
        }
        bubbleAnimation?.setRepeatCount(repeatCount)
        bubbleAnimation?.playAnimation()
    }

    /**
     * Both end points are window coordinates from getLocationInWindow. TranslateAnimation applies
     * them as deltas from each icon's own layout position, which for the unconstrained icons added
     * to rootLayout is its top-left corner.
     */
    fun playCoinOrCashAnimate(showThenAnimateView: ImageView, animationView: ImageView, list: List<View>){
        Log.d("profit", "playCoinOrCashAnimate")

        val animationViewLocation = IntArray(2)
        animationView.getLocationInWindow(animationViewLocation)
        animationViewLocation[0] += 0
        animationViewLocation[1] += 0

        val location = IntArray(2)
        showThenAnimateView.getLocationInWindow(location)
        // Starts a quarter of the way into the source, e.g. a 120×80 px icon at (300, 500) gives a
        // start of (330, 520).
        location[0] += showThenAnimateView.width / 4
        location[1] += showThenAnimateView.height / 4

        list.forEachIndexed { index, iv ->
            val animation = TranslateAnimation(location[0].toFloat(), animationViewLocation[0].toFloat(),
                location[1].toFloat(), animationViewLocation[1].toFloat())
            animation.duration = 500
            animation.setAnimationListener(CoinAnimationListener(iv))
            // Staggers the flights, with index 0 at 0 ms and index 4 at 400 ms, each lasting 500
            // ms.
            animation.startOffset = 100L * index
            iv.startAnimation(animation)
            Log.d("profit", "ANIM animation startAnimation")
        }
    }

    /**
     * Needs rootLayout and goldIcon bound by onCreateView. The five new icons start GONE, and the
     * shared flight routine moves them from showThenAnimateView to goldIcon.
     */
    fun playGoldCoinAnimate(showThenAnimateView: ImageView) {
        // The last animation's images leave the root before a new five are added.
        goldCoinViews.forEach { (rootLayout as ViewGroup).removeView(it) }
        goldCoinViews.clear()
        if (goldCoinViews.size == 0) {
            repeat(COIN_ICON_COUNT) {
                val goldCoin = ImageView(context)
                goldCoin.setImageResource(R.drawable.main_page_gold_tip)
                goldCoin.visibility = View.GONE
                goldCoinViews.add(goldCoin)
                (rootLayout as ViewGroup).addView(goldCoin)
            }
        }
        playCoinOrCashAnimate(showThenAnimateView, goldIcon!!, goldCoinViews)
    }

    /**
     * Same flow as the gold version, using the hongbao drawable and ending at hongbaoIcon.
     */
    fun playHongbaoCoinAnimate(showThenAnimateView: ImageView) {
        // The last animation's images leave the root before a new five are added.
        hongbaoCoinViews.forEach { (rootLayout as ViewGroup).removeView(it) }
        hongbaoCoinViews.clear()
        if (hongbaoCoinViews.size == 0) {
            repeat(COIN_ICON_COUNT) {
                val redbag = ImageView(context)
                redbag.setImageResource(R.drawable.main_page_hongbao_tip)
                redbag.visibility = View.GONE
                hongbaoCoinViews.add(redbag)
                (rootLayout as ViewGroup).addView(redbag)
            }
        }
        playCoinOrCashAnimate(showThenAnimateView, hongbaoIcon!!, hongbaoCoinViews)
    }

    /**
     * Shows profitLayout and runs both flights at once, each from its own profit icon. The amounts
     * are truncated toward zero, e.g. 12.9 shows as +12. The layout turns invisible again 1500 ms
     * later.
     */
    private fun playHongbaAndGoldAnimate(hongbao: Double, gold: Double, mammon: Int, cash: Int) {
        Log.d("profit", "HomeFragment playHongbaAndGoldAnimate hongbao = $hongbao gold = $gold mammon = $mammon")
        profitLayout?.visibility = View.VISIBLE
        playHongbaoCoinAnimate(profitHongbaoIcon!!)
        profitHongbaoText?.text = "+" + hongbao.toInt()
        playGoldCoinAnimate(profitGoldIcon!!)
        profitGoldText?.text = "+" + gold.toInt()
        rootLayout?.postDelayed({ hideProfitLayout() }, 1500)
    }

    /**
     * Uses the single profitGoldLayout slot. A positive gold amount takes it, and otherwise the
     * hongbao icon and amount are shown. After 1500 ms onGoldAnimationEnd hides the slot and, when
     * gold is 0.0, may show an interstitial.
     */
    private fun playOneAnimate(hongbao: Double, gold: Double, mammon: Int, cash: Int) {
        Log.d("profit", "HomeFragment playOneAnimate hongbao = $hongbao gold = $gold mammon = $mammon")
        profitGoldLayout?.visibility = View.VISIBLE
        if (gold > 0.0) {
            profitIcon?.setImageDrawable(resources.getDrawable(R.drawable.main_page_gold_tip))
            playGoldCoinAnimate(profitIcon!!)
            profitText?.text = "+" + gold.toInt()
        } else {
            profitIcon?.setImageDrawable(resources.getDrawable(R.drawable.main_page_hongbao_tip))
            playHongbaoCoinAnimate(profitIcon!!)
            profitText?.text = "+" + hongbao.toInt()
        }
        rootLayout?.postDelayed({ onGoldAnimationEnd(gold) }, 1500)
    }

    /**
     * onCreate runs once per fragment instance, so a recreated view does not restart these
     * countdowns. The view models are activity-scoped, so their timers and LiveData outlive this
     * fragment's view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        viewModel = ViewModelProvider(requireActivity())[HomeViewModel::class.java]
        adController = DanmakuDrawer(context)

        // 45000 ms for the bubble and 180000 ms for the gift box.
        mainViewModel.startBubbleCountDown(45000L)
        viewModel.startGiftCountDown(180000L)
        AppUserInfoHelper.updateAppUserInfo(6)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every field stays nullable, so the observers use ?. on them. The animation paths assert
        // with !! that the profit and target icons were found.
        val rootView: View = inflater.inflate(R.layout.homefragment, container, false)
        rootLayout = rootView.findViewById(R.id.root)
        goldText = rootView.findViewById(R.id.tvGold)
        hongbaoText = rootView.findViewById(R.id.tvHongbao)
        bubbleIcon = rootView.findViewById(R.id.ivBubble)
        hongbaoTipIcon = rootView.findViewById(R.id.ivHongbaoTip)
        goldTipIcon = rootView.findViewById(R.id.ivGoldTip)
        giftIcon = rootView.findViewById(R.id.ivGift)
        giftTimeText = rootView.findViewById(R.id.tvGiftTime)
        progressText = rootView.findViewById(R.id.tvProgress)
        bubbleAnimation = rootView.findViewById(R.id.lottieBubble)
        progressIndicator = rootView.findViewById(R.id.progress)
        profitHongbaoIcon = rootView.findViewById(R.id.iv_profit_hongbao)
        profitGoldIcon = rootView.findViewById(R.id.iv_profit_gold)
        profitHongbaoText = rootView.findViewById(R.id.tv_profit_hongbao)
        profitGoldText = rootView.findViewById(R.id.tv_profit_gold)
        hongbaoIcon = rootView.findViewById(R.id.iv_hongbao)
        goldIcon = rootView.findViewById(R.id.iv_gold)
        profitLayout = rootView.findViewById(R.id.l_profit)
        profitGoldLayout = rootView.findViewById(R.id.l_profit_gold)
        hongbaoLayout = rootView.findViewById(R.id.layout_hongbao)
        goldLayout = rootView.findViewById(R.id.layout_gold)
        bubbleTipIcon = rootView.findViewById(R.id.ivBubbleTip)
        profitIcon = rootView.findViewById(R.id.iv_profit)
        profitText = rootView.findViewById(R.id.tv_profit)
        danmuView = rootView.findViewById(R.id.danmaku_container)
        danmuParentView = rootView.findViewById(R.id.danmaku_parent_container)

        popIcon = rootView.findViewById(R.id.ivPop)
        // Released with each view, so a view made again gets a new one.
        adController = adController ?: DanmakuDrawer(context)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adController?.release()
        adController = null
    }

    /**
     * These forwards reach the embedded widget fragment only after initDpWidget has set dpWidget.
     * Before that, nothing is forwarded.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        dpWidget?.fragment?.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        dpWidget?.fragment?.onPause()
    }

    override fun onResume() {
        super.onResume()
        dpWidget?.fragment?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The block waits for the fragment to resume, so the widget and the click handlers are set
        // up at the first resume and only once per view.
        lifecycleScope.launchWhenResumed {
            initDpWidget()
            bubbleIcon?.setOnClickListener{ view ->
                Tracker.onClick(view)
                Analytics.logEvent("")
            }
            // The gift opens GoldGetRewardedDialog and the hongbao layout opens WithdrawDialog,
            // both in the child manager. The gold layout switches the main tab to tab_withdraw
            // instead.
            giftIcon?.setOnClickListener {
                Tracker.onClick(it)
                Analytics.logEvent("video_ingot_packet_click")
                GoldGetRewardedDialog.show(fm = childFragmentManager)
            }
            hongbaoLayout?.setOnClickListener {
                Tracker.onClick(it)
                Analytics.logEvent("video_redpacket_click")
                WithdrawDialog.show(manager = childFragmentManager)
            }
            goldLayout?.setOnClickListener {
                Tracker.onClick(it)
                Analytics.logEvent("video_ingot_click")
                MainFragment.navigateToMainTab(this@HomeFragment, R.id.tab_withdraw)
            }
            // danmuView is prepared and registered with the drawer before loadAd below can hand
            // that drawer to PopController.
            danmuView?.prepare()
            adController?.addView(danmuView)

            // pop_show defaults to true, so on first run the danmaku is shown and ads are loaded.
            val popStatus = PrefsManager.getInstance().getBoolean("pop_show", true)
            if (popStatus) {
                popIcon?.setImageResource(R.drawable.main_page_pop_select)
                danmuParentView?.visibility = View.VISIBLE
                loadAd()
            } else {
                popIcon?.setImageResource(R.drawable.main_page_pop_unselect)
                danmuParentView?.visibility = View.GONE
            }
            // Reads pop_show fresh on each click and flips the icon, the parent's visibility and
            // PopController. It then stores the negation and passes the previous value to
            // danmuView. loadAd runs only when switching on.
            popIcon?.setOnClickListener {
                Tracker.onClick(it)
                val isShow = PrefsManager.getInstance().getBoolean("pop_show", true)
                if (isShow) {
                    popIcon?.setImageResource(R.drawable.main_page_pop_unselect)
                    danmuParentView?.visibility = View.GONE
                    PopController.setVisible(false)
                } else {
                    popIcon?.setImageResource(R.drawable.main_page_pop_select)
                    danmuParentView?.visibility = View.VISIBLE
                    PopController.setVisible(true)
                    loadAd()
                }
                PrefsManager.getInstance().putBoolean("pop_show", !isShow)
                danmuView?.onPopSwitch(isShow)
            }
        }

        // The tip shows only above 0.3 while first_hongbao_withdraw is still true, which is its
        // default. From 100 up the hongbao_has_earn_1 format is used, e.g. 99.5 uses
        // hongbao_has_earn_ and 100.0 uses hongbao_has_earn_1.
        viewModel.hongbaoStock().observe(viewLifecycleOwner) {
            fun updateHongbaoAsset(normalAssetStock: NormalAssetStock?) {
                val hongbao: Double = viewModel.toHongbaoAmount(normalAssetStock?.assetAmount)

                if (hongbao > 0.3 &&
                    PrefsManager.getInstance().getBoolean("first_hongbao_withdraw", true)
                ) {
                    hongbaoTipIcon?.visibility = View.VISIBLE
                } else {
                    hongbaoTipIcon?.visibility = View.GONE
                }
                if (hongbao >= 100) {
                    hongbaoText?.text =
                        String.format(getText(R.string.hongbao_has_earn_1).toString(), hongbao)
                } else {
                    hongbaoText?.text =
                        String.format(getText(R.string.hongbao_has_earn_).toString(), hongbao)
                }
            }
            updateHongbaoAsset(it)
        }

        // The tip tests the amount converted by toGoldAmount. The text is built by formatAmount
        // from the raw assetAmount.
        viewModel.goldStock().observe(viewLifecycleOwner) {
            fun updateGoldAsset(normalAssetStock: NormalAssetStock?) {
                val gold: Double = viewModel.toGoldAmount(normalAssetStock?.assetAmount)
                if (gold > 0.3) {
                    goldTipIcon?.visibility = View.VISIBLE
                } else {
                    goldTipIcon?.visibility = View.GONE
                }
                goldText?.text = formatAmount(normalAssetStock?.assetAmount)
            }
            updateGoldAsset(it)
        }

        // Only values 61 to 120 show the gift box and its remaining time, which is 120000 − value
        // × 1000 ms. For example, 90 gives 30000 ms, shown as 00:30, and 120 shows 00:00.
        // home_box_show is logged on every emission in that range.
        viewModel.giftCountDown().observe(viewLifecycleOwner) {
            fun updateGiftCountdown(countDownData: Int) {
                // Hitting exactly 120 starts a fresh 120000 ms countdown on the view model.
                if (countDownData == 120) {
                    Log.d("RichOXManage", "gold countDownData: " + countDownData)
                    viewModel.startGiftCountDown(120000L)
                }
                if (countDownData > 60 && countDownData <= 120) {
                    Analytics.logEvent("home_box_show")
                    if (giftIcon?.visibility == View.GONE) giftIcon?.visibility = View.VISIBLE
                    if (giftTimeText?.visibility == View.GONE) giftTimeText?.visibility =
                        View.VISIBLE
                    if (countDownData <= 120) {
                        giftTimeText?.text =
                            formatCountdown(120000 - countDownData * 1000)
                    }
                } else {
                    if (giftIcon?.visibility == View.VISIBLE) giftIcon?.visibility = View.GONE
                    if (giftTimeText?.visibility == View.VISIBLE) giftTimeText?.visibility =
                        View.GONE
                }
            }
            updateGiftCountdown(it)
        }

        // Wraps progress mod 60 and adds one, so 0 and 60 show 1 and 59 shows 60. Values 1 to 29
        // swap the animation back to the static icon and hide the tip.
        mainViewModel.bubbleProgress().observe(viewLifecycleOwner) {
            fun updateBubbleProgress(progress: Int) {
                val p = progress % 60
                Log.d(TAG, "circularProgressIndicator?.progress =  ${p + 1}")
                progressIndicator?.setProgress(p + 1)
                if (progress in 1..29) {
                    if (bubbleAnimation?.visibility == View.VISIBLE) {
                        bubbleAnimation?.visibility = View.GONE
                        bubbleIcon?.visibility = View.VISIBLE
                    }
                    if (bubbleTipIcon?.visibility == View.VISIBLE) bubbleTipIcon?.visibility = View.GONE
                }
            }
            updateBubbleProgress(it)
        }

        // Each emission launches a coroutine that sets the progress text. A positive count shows
        // the animation and reports the current stage and duration. Count 3 is the claimable
        // state: the tip shows, the claim asset loops and a click opens the rewarded dialog. Other
        // positive counts play the idle asset once and return to the icon 1000 ms later.
        mainViewModel.bubbleCount().observe(viewLifecycleOwner) {
            fun onBubbleCountdown(countdown: Int) {
                lifecycleScope.launchWhenResumed {
                    fun onBubbleCountdownEnd() {
                        bubbleAnimation?.visibility = View.GONE
                        bubbleIcon?.visibility = View.VISIBLE
                    }

                    // Does nothing while a VideoGetRewardedDialog is showing. Otherwise it returns
                    // to the static icon and removes its own listener, so the claim cannot open a
                    // second dialog. It clears the view model's reward-dialog flag and restarts
                    // the 45000 ms bubble countdown when the dialog is dismissed.
                    fun onBubbleIconClick(view: View) {
                        Tracker.onClick(view)
                        if (!VideoGetRewardedDialog.isDialogShowing()) {
                            bubbleIcon?.visibility = View.VISIBLE
                            bubbleAnimation?.visibility = View.GONE
                            bubbleTipIcon?.visibility = View.GONE
                            bubbleAnimation?.setOnClickListener(null)

                            Analytics.logEvent("video_round_red_click")
                            Log.d("RichOXManage", "HomeFragment canShowRewardDailog = false")
                            mainViewModel.setCanShowRewardDialog(false)
                            VideoGetRewardedDialog.showDialog(manager = childFragmentManager,
                                from = 1, callback = object : DialogCallback {
                                override fun onDismiss() {
                                    mainViewModel.startBubbleCountDown(45000L)
                                }
                            })
                        }
                    }

                    //进度条
                    progressText?.text = getString(R.string.bubble_progress, countdown)
                    if (countdown > 0) {
                        bubbleAnimation?.visibility = View.VISIBLE
                        bubbleIcon?.visibility = View.GONE
                        // Drops any claim listener left from an earlier count of 3. Only a count
                        // of exactly 3 sets it again.
                        bubbleAnimation?.setOnClickListener(null)
                        if (countdown == 3) {
                            bubbleTipIcon?.visibility = View.VISIBLE
                            playBubbleAnimation(-1)
                            bubbleAnimation?.setOnClickListener {
                                onBubbleIconClick(
                                    it
                                )
                            }
                        } else {
                            playBubbleAnimation(0)
                            rootLayout?.postDelayed({ onBubbleCountdownEnd() }, 1000)
                        }
                        val stage = mainViewModel.bubbleStage()
                        val duration = mainViewModel.bubbleDuration()
                        reportCircleRed(stage, duration)
                    }
                }
            }
            onBubbleCountdown(it)
        }

        // Handles only profits whose from is 1, and only while the view model allows a profit
        // dialog. That flag is cleared at once, so one profit plays per permission. hongbao, gold
        // and has_mammon are read with !!, and mammon is read only when gold is positive.
        mainViewModel.profitDialog().observe(viewLifecycleOwner) {
            fun handleProfitDialog(profit: ProfitInfo?) {
                lifecycleScope.launchWhenResumed {
                    if (profit == null) {
                        return@launchWhenResumed
                    } else {
                        if (profit.from != 1) return@launchWhenResumed else {
                            if (mainViewModel.canShowProfitDialog()) {
                                mainViewModel.setCanShowProfitDialog(false)
                                mainViewModel.setNoIgnoreProfitDialog(true)

                                // Hides both slots first so a layout left from an earlier profit
                                // does not show beside the new one.
                                profitLayout?.visibility = View.INVISIBLE
                                profitGoldLayout?.visibility = View.INVISIBLE

                                Log.d(
                                    "RichOXManage",
                                    "HomeFragment noIgnoreProfitDailog = ${mainViewModel.isNoIgnoreProfitDialog()}"
                                )
                                // Both amounts positive uses the two-slot animation. Otherwise
                                // gold alone, then hongbao alone, is tried. Zero on both plays
                                // nothing.
                                if (profit.hongbao!! > 0 && profit.gold!! > 0.0) {
                                    playHongbaAndGoldAnimate(profit.hongbao!!, profit.gold!!, profit.mammon!!, profit.has_mammon!!)
                                } else {
                                    if (profit.gold!! > 0.0) {
                                        playOneAnimate(0.0, profit.gold!!, profit.mammon!!, profit.has_mammon!!)
                                    } else if (profit.hongbao!! > 0.0) {
                                        playOneAnimate(profit.hongbao!!, 0.0, 0, profit.has_mammon!!)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            handleProfitDialog(it)
        }

        // Fires showNewerTaskReward on the first non-null info whose has_new_redpack is false.
        AppUserInfoHelper.getAppUserInfo().observe(viewLifecycleOwner) {
            fun onAppUserInfoChanged(info: AccountInfo.AppUserInfo?) {
                if(info != null && !info.has_new_redpack == true && newerTaskPending) {
                    newerTaskPending = false
                    showNewerTaskReward()
                }
            }
            onAppUserInfoChanged(it)
        }

    }

    /**
     * Defers PopController.initAd until the fragment is resumed. It runs when the danmaku is shown
     * at view setup or switched on.
     */
    private fun loadAd() {
        lifecycleScope.launchWhenResumed {
            PopController.initAd(context, adController)
        }
    }

    private fun hideProfitLayout() {
        profitLayout?.visibility = View.INVISIBLE
    }

    /**
     * A gold of 0.0 here comes from the hongbao-only case of playOneAnimate. Only then, and only
     * when an interstitial is ready, is it shown on the activity.
     */
    private fun onGoldAnimationEnd(gold: Double) {
        lifecycleScope.launchWhenResumed {
            profitGoldLayout?.visibility = View.INVISIBLE
            AdLog.log("HomeFragment->[gold=" + gold + "]")
            if (gold == 0.0 && AdManager.isInterstitialAdReady(AdConfig.getInterstitialId())) {
                AdLog.log("HomeFragment->[AdUtils.showAd]")
                AdManager.showInterstitial(requireActivity(), AdConfig.getInterstitialId())
            }
        }
    }

    /**
     * A null amount formats as 0.0 with the given precision. Below 10000, the amount goes through
     * AmountFormatter. From 10000 up, it is truncated to whole ten-thousands with no unit, e.g.
     * 25999.0 gives "2".
     */
    fun formatAmount(amount: Double?, precision: Int =  0): String {
        return if (amount == null) {
            AmountFormatter.format(0.0, precision)
        } else {
            if (amount < 10000) {
                AmountFormatter.format(amount, precision)
            } else {
                (amount.toInt() / 10000).toString()
            }
        }
    }

    /**
     * Works in whole seconds and wraps minutes at 60, e.g. 30000 gives 00:30, 61000 gives 01:01
     * and 3605000 gives 00:05.
     */
    fun formatCountdown(millisecond: Int): String {
        val second = millisecond / 1000
        val minutesStr = String.format("%02d", second / 60 % 60)
        val secondsStr = String.format("%02d", second % 60)
        return "$minutesStr:$secondsStr"
    }

    /**
     * Stages 1, 2 and 3 map to missions CircleRedS1 to CircleRedS3 with the bubble duration. On
     * success it refreshes today info with 3 and user info with 2. Codes 5405, 5406 and 5407 are
     * passed over quietly, and any other failure logs its message and code.
     */
    private fun reportCircleRed(state: Int, duration: Double) {
        lifecycleScope.launchWhenResumed {
            val result: RewardResult? = when (state) {
                1 -> RichOXManager.doMission("CircleRedS1", duration)
                2 -> RichOXManager.doMission("CircleRedS2", duration)
                3 -> RichOXManager.doMission("CircleRedS3", duration)
                else -> {
                    null
                }
            }
            // A stage reset before this ran has no mission to report.
            result ?: return@launchWhenResumed
            if (result.isSuccess) {
                TodayInfoHelper.updateToadyInfo(3)
                AppUserInfoHelper.updateAppUserInfo(2)
            } else if (result.code == 5405
                || result.code == 5406
                || result.code == 5407
            ) {
                //no log
            } else {
                Log.d("RichOXManage", result.msg + ": ${result.code}")
            }
        }
    }

    /**
     * Runs the NewerTask custom mission once resumed, and its result must be non-null. Success
     * refreshes user info with 4 and shows NewHongbaoGetDialog in the child manager. Codes 5405,
     * 5406 and 5407 also refresh with 4 but show no dialog. Any other failure is logged and
     * followed by a toast.
     */
    fun showNewerTaskReward() {
        lifecycleScope.launchWhenResumed {
            val result =
                RichOXManager.doCustomRulesMissionSimple("NewerTask", true)
            if (result!!.isSuccess) {
                AppUserInfoHelper.updateAppUserInfo(4)
                NewHongbaoGetDialog.Companion.showWithDefaults(NewHongbaoGetDialog.companion, null, childFragmentManager, 1, null)
            } else if (result.code == 5405
                || result.code == 5406
                || result.code == 5407
            ) {
                AppUserInfoHelper.updateAppUserInfo(4)
            } else {
                Log.d("RichOXManage", result.msg + ": ${result.code}")
                ToastUtil.showToast("")
            }
        }
    }
}
