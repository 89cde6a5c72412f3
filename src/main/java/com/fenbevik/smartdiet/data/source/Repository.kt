/*
 * Thin layer that passes calls through to DataInputDAO. Most methods forward directly, while
 * update and delete run the DAO call in GlobalScope and return at once.
 */
package com.fenbevik.smartdiet.data.source

import androidx.lifecycle.LiveData
import com.fenbevik.smartdiet.data.network.JapanHolidayEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A repository to get all data int database
 */
class Repository(private val dao: DataInputDAO) {
   /**
    * Room re-emits this list whenever the dataInput table changes.
    */
   fun getAllLiveData(): LiveData<List<DataInputEntity>> {
      return dao.getAll()
   }
   fun getDataJapanHoliday() :LiveData<List<JapanHolidayEntity>>{
      return dao.getDataJapanHoliday()
   }
   suspend fun insertJsonJapanHoliday(japanHolidayEntity: ArrayList<JapanHolidayEntity>){
      dao.insertJsonJapanHoliday(japanHolidayEntity)
   }

   suspend fun insert(inputEntity: DataInputEntity) {
      dao.insert(inputEntity)
   }

   fun update(inputEntity: DataInputEntity) {
      // The write is fire-and-forget: it finishes after this method returns, with no ordering
      // against other calls, and its errors do not reach the caller.
      GlobalScope.launch {
         dao.update(inputEntity)
      }
   }

   fun delete(inputEntity: DataInputEntity) {
      GlobalScope.launch {
         dao.delete(inputEntity)
      }
   }

   suspend fun getDataInputEntity(date: Long): DataInputEntity? {
      return dao.getDataInputEntity(date)
   }

   suspend fun getDataInputEntityWeightBefore(date: Long) : DataInputEntity?{
      return dao.getDataInputEntityWeightBefore(date)
   }

   suspend fun deleteAllDataInputEntity(){
      dao.deleteAllData()
   }
   suspend fun getDataFromDateToDate(startDate: Long , endDate: Long) : List<DataInputEntity>{
      return dao.getDataFromDateToDate(startDate,endDate)
   }
   /**
    * This call blocks and does not suspend, so callers must be off the main thread.
    */
   fun getAllData() : List<DataInputEntity> {
      return dao.getAllData()
   }
}
