package com.brasano.plsjjf

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.app.viewmodel.base.BaseViewModel
import kotlinx.coroutines.launch
import app.feature.calendar.alarm.schedule.model.Schedule as DialogUtil
import app.alarm.ScheduleRepository as Reminder

class ScheduleViewModel(private val cameraRepository: Reminder) : BaseViewModel() {

    var restoreId = MutableLiveData<Long>()
    var scheduleList = MutableLiveData<List<DialogUtil>>()
    var photoData = MutableLiveData<DialogUtil>()
    var keyEventData = MutableLiveData<String>()

    fun queryScheduleByTime(startDayTime: Long, endDayTime: Long) = execute {
        // Each call swaps in a new LiveData, so observers of the previous instance never get this
        // result; observe scheduleList after calling.
        scheduleList = MutableLiveData()
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so setting value directly is allowed
            // here.
            scheduleList.value = cameraRepository.queryByTime(startDayTime, endDayTime)
        }
    }

    fun insertSchedule(dialogUtil: DialogUtil, keyEvent: String) = execute {
        keyEventData = MutableLiveData()
        restoreId = MutableLiveData()
        viewModelScope.launch {
            cameraRepository.insert(dialogUtil)
            // keyEvent is published only after insert returns, so observers react once the write
            // has finished.
            keyEventData.value = keyEvent
        }
    }

    fun updateSchedule(photoDaoBean: DialogUtil, keyEvent: String) = execute {
        keyEventData = MutableLiveData()
        viewModelScope.launch {
            cameraRepository.update(photoDaoBean)
            keyEventData.value = keyEvent
        }
    }

    fun querySchedule(id: Int) = execute {
        photoData = MutableLiveData()
        viewModelScope.launch {
            photoData.value = cameraRepository.getScheduleById(id)
        }
    }

    fun deleteSchedule(photoDaoBean: DialogUtil, keyEvent: String) = execute {
        keyEventData = MutableLiveData()
        viewModelScope.launch {
            cameraRepository.delete(photoDaoBean)
            keyEventData.value = keyEvent
        }
    }
}
