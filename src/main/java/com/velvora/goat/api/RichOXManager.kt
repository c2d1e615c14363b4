/*
 * Wraps the callback-based RichOX SDK, its strategy client and its toolbox as suspend functions:
 * each call suspends with suspendCoroutine and hands its continuation to a small callback class
 * that resumes it with a result. Data the SDK returns is posted into the shared LiveData fields
 * (strategy config, assets, user info), which the UI observes and the synchronous helpers read.
 * initRichOx should complete before missions are requested, because the mission methods fail at
 * once on an uninitialised SDK. initAssets needs the strategy config before it queries assets.
 * After a successful mission or withdrawal, the callbacks start refreshes in the background on new
 * main-scope coroutines, and key-value data is copied into the local AppDataBase.
 */
package com.velvora.goat.api

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.velvora.goat.db.AppDataBase
import com.velvora.goat.db.entity.AccountInfo
import com.richox.base.CommonBuilder
import com.richox.base.CommonCallback
import com.richox.base.InitCallback
import com.richox.base.ROXUser
import com.richox.base.RichOX
import com.richox.base.bean.user.ROXUserInfo
import com.richox.strategy.normal.bean.NormalAssetStock
import com.richox.strategy.normal.bean.NormalAssetsInfo
import com.richox.strategy.normal.bean.NormalMissionResult
import com.richox.strategy.normal.bean.NormalStrategyConfig
import com.richox.strategy.normal.bean.NormalStrategyWithdrawTask
import com.richox.toolbox.RichOXToolbox
import com.richox.toolbox.bean.PiggyBank
import com.richox.toolbox.bean.PrivacyInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.Analytics
import unnamed.ApiResult
import unnamed.AppConfig
import unnamed.AppContextHolder
import unnamed.DeltaAmountRecordEntity
import unnamed.RewardResult
import unnamed.StrategyClient
import unnamed.WithdrawResult

/**
 * A singleton, so the LiveData fields and the mutex are shared across the whole process.
 */
object RichOXManager {
    // ======================== 用户态 ========================
    // 策略配置
    val strategyConfigLiveData = MutableLiveData<NormalStrategyConfig?>()

    // 玩家资产
    val assetsInfoLiveData = MutableLiveData(NormalAssetsInfo())

    // 玩家基础信息
    val userInfoLiveData = MutableLiveData<ROXUserInfo?>()

    // 储蓄罐数据
    val piggyBankLiveData = MutableLiveData<PiggyBank?>()
    /**
     * Serialises initRichOx so that concurrent callers cannot start SDK init twice.
     */
    val mutex = Mutex()

    // ======================== 初始化 注册登录 ========================
    suspend fun initRichOx(context: Context): Boolean {
        Analytics.logEvent("RICHOX_INIT_1")
        // A second caller waits here until the first caller's init callback resumes. It then sees
        // hasInitiated as true and returns early.
        mutex.withLock {
            if (!RichOX.hasInitiated()) {
                Analytics.logEvent("RICHOX_INIT_2")
                // The ApiResult from initRichOxSdk is not used. Success is decided afterwards by
                // asking the SDK directly.
                initRichOxSdk(context)
            }
            else {
                Analytics.logEvent("already hasInitiated")
                return true
            }
            Analytics.logEvent("RICHOX_INIT_5")
        }
        // A failed init callback leaves the SDK uninitiated, so this returns false in that case.
        return RichOX.hasInitiated()
    }

    // 初始化SDK
    private suspend fun initRichOxSdk(context: Context):ApiResult<Boolean> {
        // Suspends while still holding the mutex, until InitRichOxCallback receives onSuccess or
        // onFailed from the SDK.
        return suspendCoroutine { cont ->
            Analytics.logEvent("RICHOX_INIT_3")
            val appId = AppConfig.appId
            // A null generated device id is sent as an empty string.
            val deviceId = RichOX.genDefaultDeviceId(context)?:""
            val initParams = CommonBuilder.Builder().apply {
                setAppId(appId)
                setDeviceId(deviceId)
                setChannel(AppConfig.channel)
            }.build()
            // isDebug is only logged. Test mode is set to false either way.
            val debug = AppConfig.isDebug
            logDebug("init $appId debug:$debug deviceId $deviceId")
            RichOX.setTestMode(false)
            Analytics.logEvent("RICHOX_INIT_4", mapOf("deviceId" to deviceId))
            // Uses the application context from AppContextHolder. The context parameter is only
            // used to generate the device id.
            RichOX.init(AppContextHolder.get(), initParams, InitRichOxCallback(cont))
        }
    }

    /**
     * Returns success at once if a config is already cached, without a network fetch. Because the
     * callbacks use postValue, a config fetched by an earlier call may not be visible in value
     * yet, and a second fetch would then run.
     */
    suspend fun loadStrategyConfig():ApiResult<Boolean> {
        return suspendCoroutine { cont ->
            if (strategyConfigLiveData.value != null) {
                cont.resume(ApiResult.success(true))
            } else {
                getStrategyClient().fetchStrategyConfig(StrategyConfigWithdrawCallback(cont))
            }
        }
    }

    // 拉取整个策略配置
    suspend fun fetchStrategyConfig():NormalStrategyConfig? {
        // Always fetches. The callback posts the config and also starts an assets refresh. Failure
        // resolves to null and the error code is only logged.
        return suspendCoroutine { cont ->
            getStrategyClient().fetchStrategyConfig(StrategyConfigFetchCallback(cont))
        }
    }

    // 初始化资产信息
    suspend fun initAssets():Boolean {
        // Any failure, whether in the config or the assets step, returns false.
        if(!loadStrategyConfig().isSuccess) {
            return false
        }
        return queryAssetsInfo().isSuccess
    }

    // 游客登录
    suspend fun loginVisitor():ApiResult<ROXUserInfo?> {
        logDebug("loginVisitor")
        // On success, RegisterVisitorCallback posts the user info to userInfoLiveData before
        // resuming.
        return suspendCoroutine { callback ->
            ROXUser.registerVisitor(null,RegisterVisitorCallback(callback))
        }
    }

    // 微信登录
    suspend fun loginWechat(userName:String?,authCode:String):ApiResult<ROXUserInfo?> {
        logDebug("loginWechat $userName $authCode")
        // A null userName fails with code -1 and never reaches the SDK.
        if(userName == null) {
            return ApiResult.failed(-1,"")
        }
        return suspendCoroutine { callback ->
            ROXUser.registerWithWechat(authCode,userName,LoginWechatCallback(callback))
        }
    }

    // 登出
    suspend fun logout():ApiResult<Boolean> {
        // Success only when the SDK reports exactly true. See LogoutCallback.
        return suspendCoroutine { callback ->
            ROXUser.logout(LogoutCallback(callback))
        }
    }

    // ======================== 获取策略接口 ========================
    // 获取资产信息
    suspend fun queryAssetsInfo():ApiResult<Boolean> {
        // The Boolean result only reports success. The assets themselves arrive through
        // assetsInfoLiveData.
        return suspendCoroutine { callback ->
            logDebug("queryAssetsInfo start")
            getStrategyClient().fetchAssetsInfo(QueryAssetsCallback(callback))
        }
    }

    /**
     * Only fetches the strategy config. Assets are refreshed as a side effect, because
     * StrategyConfigFetchCallback calls refreshAssetsInfo.
     */
    fun refreshAssetsAndStrategy() {
        (MainScope() + Job()).launch{
            fetchStrategyConfig()
        }
    }

    /**
     * Fire-and-forget. Any failure is only logged by QueryAssetsCallback.
     */
    fun refreshAssetsInfo() {
        (MainScope() + Job()).launch{
            queryAssetsInfo()
        }
    }

    // 提现
    suspend fun requestWXWithdraw(task:NormalStrategyWithdrawTask):WithdrawResult {
        // On success, WithdrawCallback refreshes both the assets and the strategy config.
        return suspendCoroutine { callback ->
            getStrategyClient().checkMission(task.id,WithdrawCallback(callback))
        }
    }

    /**
     * Same check as requestWXWithdraw, but on success only the assets are refreshed.
     */
    suspend fun requestWXWithdrawById(id:String):WithdrawResult {
        return suspendCoroutine { callback ->
            getStrategyClient().checkMission(id,WithdrawByIdCallback(callback))
        }
    }

    // 完成任务 返回奖励结果
    suspend fun doMission(assetType:String,assetAmount:Double):RewardResult {
        // 未初始化时 返回异常
        if (!RichOX.hasInitiated()) {
            // Fails with code -1 without suspending when the SDK is not initiated.
            return RewardResult.fail(-1,"error")
        }
        return suspendCoroutine { callback ->
            logDebug("doMission $assetType $assetAmount")
            getStrategyClient().requestMissionWithValue(assetType,assetAmount,DoMissionCallback(callback))
        }
    }

    // 完成自定义任务
    suspend fun doCustomRulesMission(taskType:String,extraInfo:String?,hasExtraInfo:Boolean):RewardResult {
        // 未初始化时 返回异常
        if (!RichOX.hasInitiated()) {
            return RewardResult.fail(-1,"error")
        }
        return suspendCoroutine { callback ->
            logDebug("doCustomRulesMission $taskType")
            val doCustomRulesMissionCallback = DoCustomRulesMissionCallback(callback)
            // Routing: hasExtraInfo true with a non-null extraInfo calls requestMissionWithExtra;
            // true with a null extraInfo calls requestMission; false calls requestMissionByKey.
            if (hasExtraInfo) {
                if (extraInfo != null) {
                    getStrategyClient().requestMissionWithExtra(taskType,extraInfo,doCustomRulesMissionCallback)
                }
                else getStrategyClient().requestMission(taskType,doCustomRulesMissionCallback)
            }
            else getStrategyClient().requestMissionByKey(taskType,doCustomRulesMissionCallback)
        }
    }

    /**
     * Passes a null extraInfo, so hasExtraInfo true goes to requestMission and false goes to
     * requestMissionByKey.
     */
    suspend fun doCustomRulesMissionSimple(taskType:String,hasExtraInfo:Boolean):RewardResult {
        return doCustomRulesMission(taskType,null,hasExtraInfo)
    }

    // ======================== 各种辅助和看板方法 ========================
    fun getNormalAssets(assetName:String): LiveData<NormalAssetStock?> {
        // The derived LiveData re-runs the lookup on every assets change. It emits null when the
        // asset is absent or the assets were cleared.
        return assetsInfoLiveData.map { findAssetStock(it, assetName) }
    }

    fun getAssetAmount(assetName:String):Double {
        // A missing asset or missing assets read as 0.0.
        return getAssetStock(assetName)?.assetAmount?:0.0
    }

    fun findAssetStock(assets:NormalAssetsInfo?,assetName:String):NormalAssetStock? {
        // Takes the first stock whose name matches exactly, case-sensitively.
        return assets?.assetStockList?.find { it.assetName.equals(assetName) }
    }

    fun getAssetStock(assetName:String):NormalAssetStock? {
        return findAssetStock(assetsInfoLiveData.value,assetName)
    }

    // 按资产兑换比例换算金额
    fun convertAmountToAsset(assetName: String,amount:Double?):Double {
        // Divides by the asset's exchangeRate. For example, an amount of 100 with an exchangeRate
        // of 10000 gives 0.01. The result is 0.0 if the amount is null, the config is not loaded,
        // or the asset is not listed.
        return if(amount == null)0.0
        else strategyConfigLiveData.value?.missionTaskInfo?.strategyAssetList?.find {
            assetName == it.assetName
        }?.let { amount / it.exchangeRate }?:0.0
    }

    fun clearCachedInfo() {
        // Uses setValue, so this must run on the main thread. The strategy config and the piggy
        // bank are left as they are.
        userInfoLiveData.value = null
        assetsInfoLiveData.value = null
    }

    fun reportError(source:String,code:Int,msg:String?) {
        // A null or empty msg is reported as an empty string.
        Analytics.logEvent("FissionError", mapOf("feature" to source,"code" to code,"msg" to if(msg.isNullOrEmpty())"" else msg))
    }

    private fun getStrategyClient():StrategyClient {
        // The strategy id is read again on every call, so a changed id takes effect on the next
        // request.
        return StrategyClient.getInstance(AppConfig.getStrategyId())
    }

    private fun logDebug(msg:String) {
        // Every debug line in this object uses this tag.
        Log.d("RichOXManage",msg)
    }

    // ======================== KV 存储 ========================
    suspend fun savePrivacyData(key:String,value:String):Boolean {
        // Remote storage comes first. Only on remote success is the pair written to the local
        // database. On failure nothing is stored locally and the result is false.
        return suspendCoroutine { callback ->
            RichOXToolbox.savePrivacyData(key,value,object :CommonCallback<Boolean> {
                override fun onSuccess(result: Boolean) {
                    (MainScope() + Job()).launch {
                        val dao = AppDataBase.getDatabase().accountInfoDao()
                        dao.insert(AccountInfo(key,value))
                        callback.resume(result)
                    }
                }
                override fun onFailed(code: Int, msg: String?) {
                    logDebug("storeUserKV2Data: code : $code msg : $msg")
                    reportError("storeUserKV2Data",code,msg)
                    callback.resume(false)
                }
            })
        }
    }

    suspend fun syncKVData2DB():Boolean {
        return suspendCoroutine { callback ->
            RichOXToolbox.queryPrivacyDataList(AccountInfo.AccountInfoKey.values().map { it.value }.toList(),object :CommonCallback<List<PrivacyInfo>?> {
                    override fun onSuccess(list: List<PrivacyInfo>?) {
                        // A null or empty list counts as success and leaves the database
                        // untouched.
                        if(!list.isNullOrEmpty()) {
                            (MainScope() + Job()).launch{
                                val dao = AppDataBase.getDatabase().accountInfoDao()
                                val listResult = mutableListOf<AccountInfo>()
                                list.forEach {
                                    logDebug("profit: privacyKey : ${it.privacyKey} privacyValue : ${it.privacyValue}")
                                    listResult.add(AccountInfo(it.privacyKey,it.privacyValue))
                                }
                                // The whole batch is inserted before the caller resumes with true.
                                dao.insertAll(listResult)
                                callback.resume(true)
                            }
                        } else {
                            callback.resume(true)
                        }
                    }
                    override fun onFailed(code: Int, msg: String?) {
                        logDebug("getUserKVData2: code : $code msg : $msg")
                        reportError("getUserKVData2",code,msg)
                        callback.resume(false)
                    }
                }
            )
        }
    }

    // ======================== 完成任务回调 ========================
    class DoMissionCallback(private val cont: Continuation<RewardResult>): CommonCallback<NormalMissionResult?> {
        override fun onSuccess(result: NormalMissionResult?) {
            logDebug("doMission onSuccess")
            // Resumes the caller first. Saving the record and refreshing then run without the
            // caller waiting for them.
            cont.resume(RewardResult.success(result))
            saveDeltaAmountRecord(result)
            // This refresh also reloads the assets, through StrategyConfigFetchCallback.
            refreshAssetsAndStrategy()
        }
        override fun onFailed(code: Int, msg: String?) {
            logDebug("doMission onFailed $code $msg")
            cont.resume(RewardResult.fail(code,msg))
        }
    }

    class DoCustomRulesMissionCallback(private val cont: Continuation<RewardResult>): CommonCallback<NormalMissionResult?> {
        /**
         * Same flow as DoMissionCallback: resume, record the delta, then refresh.
         */
        override fun onSuccess(result: NormalMissionResult?) {
            logDebug("doCustomRulesMission onSuccess")
            cont.resume(RewardResult.success(result))
            saveDeltaAmountRecord(result)
            refreshAssetsAndStrategy()
        }
        override fun onFailed(code: Int, msg: String?) {
            logDebug("doCustomRulesMission onFailed $code $msg")
            cont.resume(RewardResult.fail(code,msg))
        }
    }

    /**
     * A null result records nothing. Otherwise it stores the asset name and delta amount under
     * today's date string.
     */
    private fun saveDeltaAmountRecord(result: NormalMissionResult?) {
        result?.let {
            (MainScope() + Job()).launch(Dispatchers.Main){
                AppDataBase.getDatabase().deltaAmountRecordDao().insert(DeltaAmountRecordEntity(assetPluginName = result.assetName, date = DeltaAmountRecordEntity.todayString, deltaAmount = result.deltaAmount))
            }
        }
    }

    // ======================== 提现回调 ========================
    class WithdrawCallback(private val cont: Continuation<WithdrawResult>) : CommonCallback<Boolean?> {
        override fun onSuccess(success: Boolean?) {
            // Any success callback counts as a withdrawal success, whatever Boolean it carries.
            cont.resume(WithdrawResult.success())
            // The assets are refreshed here directly, and once more when the config fetch below
            // succeeds, through StrategyConfigFetchCallback.
            refreshAssetsInfo()
            (MainScope() + Job()).launch{
                fetchStrategyConfig()
            }
        }
        override fun onFailed(code: Int, msg: String?) {
            logDebug("requestWXWithdraw: code : $code msg : $msg")
            // Failures are sent to analytics as FissionError under the requestWXWithdraw feature.
            reportError("requestWXWithdraw",code,msg)
            cont.resume(WithdrawResult.fail(code,msg))
        }
    }

    class WithdrawByIdCallback(private val cont: Continuation<WithdrawResult>) : CommonCallback<Boolean?> {
        override fun onSuccess(success: Boolean?) {
            cont.resume(WithdrawResult.success())
            refreshAssetsInfo()
        }
        override fun onFailed(code: Int, msg: String?) {
            logDebug("requestWXWithdraw: code : $code msg : $msg")
            reportError("requestWXWithdraw",code,msg)
            cont.resume(WithdrawResult.fail(code,msg))
        }
    }

    // ======================== 登录回调 ========================
    class LoginWechatCallback(private val cont: Continuation<ApiResult<ROXUserInfo?>>) : CommonCallback<ROXUserInfo> {
        /**
         * Callback parameter types are declared nullable here and the result is handled as
         * possibly null.
         */
        override fun onSuccess(userInfo: ROXUserInfo?) {
            logDebug("loginWechat onSuccess")
            // postValue is used because the SDK callback may arrive off the main thread. A null
            // userInfo is not posted but still resolves as success.
            userInfo?.let { userInfoLiveData.postValue(it) }
            cont.resume(ApiResult.success(userInfo))
        }
        override fun onFailed(code: Int, msg: String?) {
            logDebug("bindWechat onFailed $code $msg")
            cont.resume(ApiResult.failed(code,msg))
        }
    }

    class LogoutCallback(private val cont: Continuation<ApiResult<Boolean>>) : CommonCallback<Boolean> {
        override fun onSuccess(result: Boolean?) {
            logDebug("logout onSuccess")
            // Both null and false become a failure with code -1 and an empty message.
            if(result == true) {
                cont.resume(ApiResult.success(result))
            }
            else {
                cont.resume(ApiResult.failed(-1,""))
            }
        }
        override fun onFailed(code: Int, msg: String) {
            logDebug("logout onFailed $code $msg")
            cont.resume(ApiResult.failed(code,msg))
        }
    }

    class RegisterVisitorCallback(private val cont: Continuation<ApiResult<ROXUserInfo?>>) : CommonCallback<ROXUserInfo> {
        override fun onSuccess(userInfo: ROXUserInfo?) {
            logDebug("registerVisitor onSuccess")
            // Like LoginWechatCallback, user info is only posted when it is non-null.
            userInfo?.let { userInfoLiveData.postValue(it) }
            cont.resume(ApiResult.success(userInfo))
        }
        override fun onFailed(code: Int, msg: String?) {
            logDebug("registerVisitor onFailed $code $msg")
            cont.resume(ApiResult.failed(code,msg))
        }
    }

    // ======================== 获取配置回调 ========================
    class QueryAssetsCallback(private val cont: Continuation<ApiResult<Boolean>>) : CommonCallback<NormalAssetsInfo> {
        override fun onSuccess(assetsInfo: NormalAssetsInfo?) {
            logDebug("queryAssetsInfo onSuccess")
            // Posts even a null assetsInfo, which replaces any previous value.
            assetsInfoLiveData.postValue(assetsInfo)
            cont.resume(ApiResult.success(true))
        }
        override fun onFailed(code: Int, msg: String?) {
            logDebug("queryAssetsInfo onFailed $code $msg")
            cont.resume(ApiResult.failed(code,msg))
        }
    }

    class StrategyConfigFetchCallback(private val cont: Continuation<NormalStrategyConfig?>) : CommonCallback<NormalStrategyConfig?> {
        override fun onSuccess(result: NormalStrategyConfig?) {
            // Order: post the config, start an assets refresh, then resume the caller with the
            // config.
            strategyConfigLiveData.postValue(result)
            refreshAssetsInfo()
            cont.resume(result)
        }
        override fun onFailed(code: Int, msg: String?) {
            // Failure resolves to null, so callers cannot see the error code.
            cont.resume(null)
            logDebug("getWithDrawTaskFromStrategy onFailed $code $msg")
        }
    }

    class StrategyConfigWithdrawCallback(private val cont: Continuation<ApiResult<Boolean>>) : CommonCallback<NormalStrategyConfig?> {
        override fun onSuccess(result: NormalStrategyConfig?) {
            logDebug("getWithDrawTaskFromStrategy onSuccess")
            // Posts the fetched config but does not refresh the assets. initAssets queries them
            // itself afterwards.
            strategyConfigLiveData.postValue(result)
            cont.resume(ApiResult.success(true))
        }
        override fun onFailed(code: Int, msg: String?) {
            logDebug("getWithDrawTaskFromStrategy onFailed $code $msg")
            cont.resume(ApiResult.failed(code,msg))
        }
    }

    // richox sdk初始化
    class InitRichOxCallback(private val cont: Continuation<ApiResult<Boolean>>) : InitCallback {
        /**
         * In Kotlin, resuming the same continuation twice throws IllegalStateException. The try
         * logs that case instead of letting it reach the SDK's callback thread.
         */
        private fun deliverResult(result:ApiResult<Boolean>) {
            try {
                Analytics.logEvent("RICHOX_INIT_RESUME")
                cont.resume(result)
            } catch (e:Exception) {
                Analytics.logEvent("RICHOX_INIT_RESUME_ERROR", mapOf("e" to (e.localizedMessage?:"")))
            }
        }
        override fun onSuccess() {
            Analytics.logEvent("RICHOX_INIT_OK")
            logDebug("Init success:${AppConfig.getStrategyId()}")
            deliverResult(ApiResult.success(true))
        }
        override fun onFailed(errorCode: Int, msg: String?) {
            // msg is interpolated, so a null message is logged as the text "null".
            Analytics.logEvent("RICHOX_INIT_FL", mapOf("code" to errorCode,"msg" to "$msg"))
            logDebug("Init onFailed $errorCode $msg")
            deliverResult(ApiResult.failed(errorCode, msg))
        }
    }
}
