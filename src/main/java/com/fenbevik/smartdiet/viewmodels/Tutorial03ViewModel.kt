/*
 * Declares no members beyond those inherited from BaseViewModel.
 */
package com.fenbevik.smartdiet.viewmodels

import android.app.Application

class Tutorial03ViewModel(application: Application) : BaseViewModel(application){

}
