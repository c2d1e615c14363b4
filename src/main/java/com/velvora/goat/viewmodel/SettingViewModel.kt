/*
 * Clears the session through SessionManager.clear and returns whatever that call returns.
 */
package com.velvora.goat.viewmodel

import androidx.lifecycle.ViewModel
import unnamed.SessionManager

class SettingViewModel : ViewModel() {
    /** The account is removed as far as the app holds it: logged out at RichOX, its data dropped here. */
    fun deleteAccount() = SessionManager.clear()
}
