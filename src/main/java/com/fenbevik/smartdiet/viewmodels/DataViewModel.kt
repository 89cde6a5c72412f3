/*
 * Gives the UI access to DataInputEntity records: each method launches a viewModelScope coroutine
 * that calls the inherited repository, and reads publish their results into LiveData fields.
 */
package com.fenbevik.smartdiet.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenbevik.smartdiet.data.source.DataInputEntity
import kotlinx.coroutines.launch

class DataViewModel(application: Application):BaseViewModel(application) {
    var listDataInputEntity: LiveData<List<DataInputEntity>> = MutableLiveData()
    var dataInputEntity = MutableLiveData<DataInputEntity?>()
    var dataInputEntityWeight = MutableLiveData<DataInputEntity?>()


    fun insertDataInputEntity(dataInputEntity: DataInputEntity) = viewModelScope.launch {
        mRepository.insert(dataInputEntity)
    }
    fun getDataInputEntity(date: Long) = viewModelScope.launch {
        // viewModelScope runs on the main thread, so value can be set directly here.
        dataInputEntity.value =  mRepository.getDataInputEntity(date)
    }
    fun getDataInputEntityWeightBefore(date: Long) = viewModelScope.launch {
        dataInputEntityWeight.value =  mRepository.getDataInputEntityWeightBefore(date)
    }
    fun updateDataInputEntity(dataInputEntity: DataInputEntity) = viewModelScope.launch {
        mRepository.update(dataInputEntity)
    }
    fun getAllData() = viewModelScope.launch {
        // This replaces the field instead of setting a value, so observers must attach after
        // getAllData has run.
        listDataInputEntity = mRepository.getAllLiveData()
    }
}
