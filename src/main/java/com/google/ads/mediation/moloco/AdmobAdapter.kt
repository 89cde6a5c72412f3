package com.google.ads.mediation.moloco

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.moloco.sdk.adapter.AdapterLogger
import com.moloco.sdk.adapter.admob.Version
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.init.MolocoInitParams

/**
 * Moloco AdMob custom event class.
 */
class AdmobAdapter : Adapter() {
    companion object {
        const val TAG = "AdmobAdapter"
        const val SDK_ERROR_DOMAIN = "com.moloco.sdk"
        /**
         * Debug logging is off; every MolocoLogger.adapter call here passes this flag.
         */
        private val logger = AdapterLogger(TAG, false)
        /**
         * Both versions are mutable and are read at call time by the version getters, but
         * SDK_VERSION is captured once when each adapter instance builds its interstitial and
         * rewarded helpers.
         */
        var SDK_VERSION = Version.getAdmobSdkVersion()
        var ADAPTER_VERSION = "3.0.1.0"

        /**
         * Code 101 is public so other classes can report it; 102 and 103 stay private to this
         * adapter.
         */
        val AdErrorSDKNotInitialized = AdError(
            101, "Sdk was not initialized", SDK_ERROR_DOMAIN
        )

        private val adErrorInvalidServerParams = AdError(
            102, "Missing or invalid server parameters.", SDK_ERROR_DOMAIN
        )
        private val adErrorNoFill = AdError(
            103, "No fill", SDK_ERROR_DOMAIN
        )

        private fun parseVersionInfo(version: String): VersionInfo {
            // Anything from the first '-' on is dropped before splitting, so "2.1.0-beta" parses
            // as 2, 1, 0.
            val tokens = version.substringBefore('-').split(".")
            try {
                val major = tokens[0].toInt()
                val minor = tokens[1].toInt()
                val patch = tokens[2].toInt()

                // version 3.1.1.2 would become 3.1.102:
                val patchBuild = tokens.getOrNull(3)?.let { patch * 100 + it.toInt() } ?: patch
                return VersionInfo(major, minor, patchBuild)
            } catch (_: Exception) {
                // A missing component or a non-numeric one (index or number-format exception)
                // reports 0.0.0 rather than throwing to the caller.
                return VersionInfo(0, 0, 0)
            }
        }
    }

    /**
     * [InterstitialAdapter] instance used as an event loader when loading the interstitial Ad through a [loadInterstitialAd] call.
     */
    @VisibleForTesting
    val admobInterstitialAdAdapter = InterstitialAdapter(logger, SDK_VERSION)

    /**
     * [RewardedAdapter] instance used as an event loader when loading the rewarded Ad through a [loadRewardedAd] call.
     */
    @VisibleForTesting
    val admobRewardedAdAdapter = RewardedAdapter(logger, SDK_VERSION)

    override fun getSDKVersionInfo(): VersionInfo {
        return parseVersionInfo(SDK_VERSION)
    }

    override fun getVersionInfo(): VersionInfo {
        return parseVersionInfo(ADAPTER_VERSION)
    }

    /**
     * Method that initializes the Moloco SDK.
     *
     * @param context The Application context
     * @param initializationCompleteCallback The callback to be used to send initialization status
     * @param mediationConfigurations The list of [MediationConfiguration] that are used by the instances of the adapter
     */
    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: MutableList<MediationConfiguration>,
    ) {
        MolocoLogger.adapter(
            logger.TAG,
            logger.isDebugBuild,
            "Initialization start",
        )
        // The first configuration whose "parameter" is non-null and non-empty supplies the app
        // key; later ones are ignored even if they differ.
        val appKey = mediationConfigurations.firstNotNullOfOrNull { mediationConfig ->
            val parameter = mediationConfig.serverParameters.getString("parameter")
            parameter.takeUnless { it.isNullOrEmpty() }
        }
        // An empty configuration list, or one where every "parameter" is null or empty, ends here.
        if (appKey == null) {
            val reason = "Initialization failed as there was no `appKey` sent in the `parameter`"
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                "Initialization failed. $reason",
            )
            // The callback is told of failure and Moloco.initialize is never called.
            initializationCompleteCallback.onInitializationFailed(reason)
            return
        }
        // The GMA callback is wrapped so the Moloco init result can be forwarded to it.
        val initListenerWrapper = InitializationListenerWrapper(initializationCompleteCallback)
        val params = MolocoInitParams(context, appKey)
        Moloco.initialize(params, MolocoInitListener(initListenerWrapper))
    }

    /**
     * Method that loads a banner Ad based on the [MediationAdConfiguration] received as a parameter.
     * Method is called from Google Mobile Ads SDK and the call-back [MediationAdLoadCallback] needs to receive success/failure result for Ad loading.
     *
     * @param adConfiguration The [MediationBannerAdConfiguration] to be used to load the Ad
     * @param callback The callback to be used to send success/failure for loading the [MediationBannerAd]
     */
    override fun loadBannerAd(
        adConfiguration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
    ) {
        // Production calls pass no test ad unit id; only tests supply one through the overload.
        loadBannerAd(adConfiguration, callback, null)
    }

    /**
     * Takes the base MediationAdConfiguration so tests can call it without a banner-specific
     * configuration.
     */
    @VisibleForTesting
    internal fun loadBannerAd(
        adConfiguration: MediationAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
        adUnitIdForTest: String? = null,
    ) {
        val adFormat = AdFormatType.BANNER
        val context = adConfiguration.context
        // Initialize the SDK on demand when the app key is part of the server parameters
        if (!Moloco.isInitialized) {
            val appKey = adConfiguration.serverParameters.getString("parameter").takeUnless { it.isNullOrEmpty() }
            if (appKey != null) {
                // The load continues right after this call without waiting for initialization;
                // when no app key is present the load also continues with the SDK uninitialized.
                Moloco.initialize(MolocoInitParams(context, appKey), MolocoInitListener(InitializationListenerWrapper(null)))
            }
        }
        MolocoLogger.adapter(
            logger.TAG,
            logger.isDebugBuild,
            "${adFormat.toTitlecase()} Server params: ${adConfiguration.serverParameters}",
        )
        // The test-request flag is passed along with the server parameters; a null result means no
        // usable ad unit id.
        val adUnitId = Companion.getAdUnitId(
            adConfiguration.serverParameters,
            adConfiguration.isTestRequest,
        )

        if ( adUnitId == null) {
            val message = "${adFormat.toTitlecase()} Ad load failure. Reason: Ad Unit id is null"
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                message,
            )

            // Missing ad unit id fails with code 102 and no Moloco ad object is created.
            callback.onFailure(adErrorInvalidServerParams)
            return
        }

        // The listener receives the GMA callback and reports load success or failure through it.
        Moloco.createBanner(
            adUnitId,
            BannerLoadListener(
                context = context,
                callback = callback,
                adFormat = adFormat,
                adUnitId = adUnitId,
                adUnitIdForTest = adUnitIdForTest
            )
        )
    }

    /**
     * Method that loads an interstitial Ad based on the [MediationAdConfiguration] received as a parameter.
     * Method is called from Google Mobile Ads SDK and the call-back [MediationAdLoadCallback] needs to receive success/failure result for Ad loading.
     *
     * @param adConfiguration The [MediationInterstitialAdConfiguration] to be used to load the Ad
     * @param callback The callback to be used to send success/failure for loading the [MediationInterstitialAd]
     */
    override fun loadInterstitialAd(
        adConfiguration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>,
    ) {
        loadInterstitialAd(adConfiguration, callback, null)
    }

    @VisibleForTesting
    fun loadInterstitialAd(
        adConfiguration: MediationAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>,
        adUnitIdForTest: String? = null,
    ) {
        val adFormat = AdFormatType.INTERSTITIAL
        val context = adConfiguration.context
        // Initialize the SDK on demand when the app key is part of the server parameters
        if (!Moloco.isInitialized) {
            val appKey = adConfiguration.serverParameters.getString("parameter").takeUnless { it.isNullOrEmpty() }
            if (appKey != null) {
                Moloco.initialize(MolocoInitParams(context, appKey), MolocoInitListener(InitializationListenerWrapper(null)))
            }
        }
        MolocoLogger.adapter(
            logger.TAG,
            logger.isDebugBuild,
            "${adFormat.toTitlecase()} Server params: ${adConfiguration.serverParameters}",
        )
        val adUnitId = Companion.getAdUnitId(
            adConfiguration.serverParameters,
            adConfiguration.isTestRequest,
        )

        if (adUnitId == null) {
            val message = "${adFormat.toTitlecase()} Ad load failure. Reason: Ad Unit id is null"
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                message,
            )

            // Same failure path as banner: code 102, no SDK call.
            callback.onFailure(adErrorInvalidServerParams)
            return
        }

        // Interstitial and rewarded listeners also receive this adapter instance; banner and
        // native listeners do not.
        Moloco.createInterstitial(
            adUnitId,
            InterstitialLoadListener(
                admobAdapter = this,
                adUnitId = adUnitId,
                context = context,
                callback = callback,
                adUnitIdForTest = adUnitIdForTest,
                adFormat = adFormat,
            )
        )
    }

    /**
     * Method that loads a native Ad based on the [MediationAdConfiguration] received as a parameter.
     * Method is called from Google Mobile Ads SDK and the call-back [MediationAdLoadCallback] needs to receive success/failure result for Ad loading.
     *
     * @param adConfiguration The [MediationNativeAdConfiguration] to be used to load the Ad
     * @param callback The callback to be used to send success/failure for loading the [UnifiedNativeAdMapper]
     */
    override fun loadNativeAd(
        adConfiguration: MediationNativeAdConfiguration,
        callback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>,
    ) {
        loadNativeAd(adConfiguration, callback, null)
    }

    @VisibleForTesting
    fun loadNativeAd(
        adConfiguration: MediationAdConfiguration,
        callback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>,
        adUnitIdForTest: String? = null,
    ) {
        // Native loads always use the medium-image native format.
        val adFormat = AdFormatType.NATIVE_MEDIUM_IMAGE
        val context = adConfiguration.context
        // Initialize the SDK on demand when the app key is part of the server parameters
        if (!Moloco.isInitialized) {
            val appKey = adConfiguration.serverParameters.getString("parameter").takeUnless { it.isNullOrEmpty() }
            if (appKey != null) {
                Moloco.initialize(MolocoInitParams(context, appKey), MolocoInitListener(InitializationListenerWrapper(null)))
            }
        }
        MolocoLogger.adapter(
            logger.TAG,
            logger.isDebugBuild,
            "${adFormat.toTitlecase()} Server params: ${adConfiguration.serverParameters}",
        )
        val adUnitId = Companion.getAdUnitId(
            adConfiguration.serverParameters,
            adConfiguration.isTestRequest,
        )

        if (adUnitId == null) {
            val message = "${adFormat.toTitlecase()} Ad load failure. Reason: Ad unit id is null"
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                message,
            )

            // Same failure path as banner: code 102, no SDK call.
            callback.onFailure(adErrorInvalidServerParams)
            return
        }

        Moloco.createNativeAd(
            adUnitId,
            NativeLoadListener(
                context = context,
                callback = callback,
                adFormat = adFormat,
                adUnitId = adUnitId,
                adUnitIdForTest = adUnitIdForTest
            )
        )
    }

    /**
     * Method that loads a rewarded Ad based on the [MediationAdConfiguration] received as a parameter.
     * Method is called from Google Mobile Ads SDK and the call-back [MediationAdLoadCallback]  needs to receive success/failure result for Ad loading.
     *
     * @param adConfiguration The [MediationRewardedAdConfiguration] to be used to load Ad
     * @param callback The callback to be used to send success/failure for loading the [MediationRewardedAd]
     */
    override fun loadRewardedAd(
        adConfiguration: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>,
    ) {
        loadRewardedAd(adConfiguration, callback, null)
    }

    @VisibleForTesting
    fun loadRewardedAd(
        adConfiguration: MediationAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>,
        adUnitIdForTest: String? = null,
    ) {
        val adFormat = AdFormatType.REWARDED
        val context = adConfiguration.context
        // Initialize the SDK on demand when the app key is part of the server parameters
        if (!Moloco.isInitialized) {
            val appKey = adConfiguration.serverParameters.getString("parameter").takeUnless { it.isNullOrEmpty() }
            if (appKey != null) {
                Moloco.initialize(MolocoInitParams(context, appKey), MolocoInitListener(InitializationListenerWrapper(null)))
            }
        }
        MolocoLogger.adapter(
            logger.TAG,
            logger.isDebugBuild,
            "${adFormat.toTitlecase()} Server params: ${adConfiguration.serverParameters}",
        )
        val adUnitId = Companion.getAdUnitId(
            adConfiguration.serverParameters,
            adConfiguration.isTestRequest,
        )

        if (adUnitId == null) {
            val message = "${adFormat.toTitlecase()} Ad load failure. Reason: ad unit id is null"
            MolocoLogger.adapter(
                logger.TAG,
                logger.isDebugBuild,
                message,
            )
            // Same failure path as banner: code 102, no SDK call.
            callback.onFailure(adErrorInvalidServerParams)
            return
        }

        // Rewarded ads are created through the rewarded-interstitial factory.
        Moloco.createRewardedInterstitial(
            adUnitId,
            RewardedLoadListener(
                admobAdapter = this,
                adUnitId = adUnitId,
                context = context,
                callback = callback,
                adUnitIdForTest = adUnitIdForTest,
                adFormat = adFormat,
            )
        )
    }
}
