/*
 * Exposes schedule queries and edits from a repository as LiveData for a UI layer. Each operation
 * first swaps in a new LiveData for its output field. It then launches a coroutine in
 * viewModelScope that calls the repository and sets the result, or echoes the caller's key event.
 * Observers must therefore read the field again after each call.
 */
package com.brasano.plsjjf

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.app.viewmodel.base.BaseViewModel
import kotlinx.coroutines.launch
import app.feature.calendar.alarm.schedule.model.Schedule
import app.alarm.ScheduleRepository

class ScheduleViewModel(private val scheduleRepository: ScheduleRepository) : BaseViewModel() {

    var restoreId = MutableLiveData<Long>()
    var scheduleList = MutableLiveData<List<Schedule>>()
    var scheduleData = MutableLiveData<Schedule>()
    var keyEventData = MutableLiveData<String>()

    fun queryScheduleByTime(startDayTime: Long, endDayTime: Long) = execute {
        // Replacing the field means observers of the previous instance never receive this result.
        scheduleList = MutableLiveData()
        viewModelScope.launch {
            scheduleList.value = scheduleRepository.queryByTime(startDayTime, endDayTime)
        }
    }

    fun insertSchedule(schedule: Schedule, keyEvent: String) = execute {
        keyEventData = MutableLiveData()
        restoreId = MutableLiveData()
        viewModelScope.launch {
            scheduleRepository.insert(schedule)
            // Set only after insert returns, so the key event signals completion; if insert
            // throws, it stays empty.
            keyEventData.value = keyEvent
        }
    }

    fun updateSchedule(schedule: Schedule, keyEvent: String) = execute {
        keyEventData = MutableLiveData()
        viewModelScope.launch {
            scheduleRepository.update(schedule)
            keyEventData.value = keyEvent
        }
    }

    fun querySchedule(id: Int) = execute {
        scheduleData = MutableLiveData()
        viewModelScope.launch {
            scheduleData.value = scheduleRepository.getScheduleById(id)
        }
    }

    fun deleteSchedule(schedule: Schedule, keyEvent: String) = execute {
        keyEventData = MutableLiveData()
        viewModelScope.launch {
            scheduleRepository.delete(schedule)
            keyEventData.value = keyEvent
        }
    }
}
