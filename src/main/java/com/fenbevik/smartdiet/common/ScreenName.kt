/*
 * Fourteen screens or flows with no attached data; reordering entries changes their ordinal
 * values.
 */
package com.fenbevik.smartdiet.common

enum class ScreenName {
    Term,
    PrivacyPolicyTermInformation,
    PrivacyPolicyTermAnalytic,
    HelpFAQ,
    SettingHeight,
    SettingWeight,
    CreatePassCodeFromTutorial,
    CreatePassCodeFromSetting,
    ConfirmPassCode,
    ConfirmPassCodeSetting,
    EnterPassWhenOpenApp,
    CreateReminderFromSetting,
    EnterAgainWhenPassError,
    PassErrorWhenEnterOpenApp,
}
