/*
 * Turns a chart x value into a MarkerModel by finding the stored entry whose date maps to that x,
 * and remembers the entry in mCurrentEntity. deleteEntry acts only on that remembered entry, so
 * getMarkerModel must run first; until an entry is found, deleteEntry does nothing. Lookups see
 * only what the repository's LiveData currently holds.
 */
package com.fenbevik.smartdiet.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.Utils
import com.fenbevik.smartdiet.common.convertWeight
import com.fenbevik.smartdiet.common.getBmiText
import com.fenbevik.smartdiet.common.getDate
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.model.MarkerModel

class GraphViewModel(application: Application) : BaseViewModel(application) {

    val mAllData: LiveData<List<DataInputEntity>> = mRepository.getAllLiveData()

    private var mCurrentEntity: DataInputEntity? = null

    fun getMarkerModel(x: Float, isWeight: Boolean): MarkerModel? {
        var markerModel: MarkerModel? = null
        // Returns null, leaving mCurrentEntity unchanged, when the LiveData has no value yet or no
        // entry's date maps exactly to x.
        mAllData.value?.let { listData ->
            val entity: DataInputEntity? = listData.firstOrNull { it.date.getDate() == x }
            entity?.let {
                mCurrentEntity = entity
                markerModel = MarkerModel()
                val unitFromPref = PrefUtils.getInstance(mContext).getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value)
                val unit = TypeUnitWeight.parse(unitFromPref)
                // The weight is converted using the entry's own stored unit, while the unit label
                // on the next line comes from the preference; a missing weight or body fat shows
                // as 0.
                markerModel?.value = if (isWeight) mContext.convertWeight(entity.weight
                        ?: 0f, TypeUnitWeight.parse(entity.weightUnit).value)
                else entity.bodyFat ?: 0f
                markerModel?.unit = if (isWeight) unit.toString().toLowerCase() else "%"
                entity.weight?.let {
                    markerModel?.bmi = "BMI ${mContext.getBmiText(it, entity.weightUnit)}"
                }
                entity.stamp?.let {
                    markerModel?.stamps = Utils.fromStringToArrayListStamp(it)
                }
                entity.note?.let {
                    markerModel?.note = it
                }
                markerModel?.dateOrigin = entity.date
                // This is null when the entry lacks either weight or body fat, and otherwise the
                // isWeight flag; deleteEntry treats null as "delete the whole row".
                markerModel?.isWeightData = if (entity.weight == null || entity.bodyFat == null) null else isWeight
            }
        }
        return markerModel
    }

    /**
     * A null flag deletes the whole remembered entry; true or false clears only weight or only
     * body fat and updates the row, so the other measurement survives.
     */
    fun deleteEntry(isWeight: Boolean?) {
        if (isWeight == null) {
            mCurrentEntity?.let {
                mRepository.delete(it)
            }
        } else if (isWeight) {
            mCurrentEntity?.let {
                it.weight = null
                mRepository.update(it)
            }
        } else {
            mCurrentEntity?.let {
                it.bodyFat = null
                mRepository.update(it)
            }
        }
    }
}
