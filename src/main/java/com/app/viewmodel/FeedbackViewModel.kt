/*
 * Submits a FeedbackBean through the repository's addFeedback call and publishes the returned
 * string on feedbackLiveData only when that call succeeds.
 */
package com.app.viewmodel

import androidx.lifecycle.MutableLiveData
import com.app.viewmodel.base.BaseViewModel
import com.data.bean.FeedbackBean
import com.data.bean.result.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.data.repository.Schedule

class FeedbackViewModel(private val feedbackRepository: Schedule) : BaseViewModel() {

    val feedbackLiveData = MutableLiveData<String>()

    fun getFeedback(bean:FeedbackBean) = launch {
        // The repository call runs on the IO dispatcher, and its result is handed back to the
        // launching coroutine before it is checked.
        val response = withContext(Dispatchers.IO) {
            feedbackRepository.addFeedback(bean)
        }
        // Any non-Success result is dropped, so observers receive no update when the submission
        // fails.
        if(response is ApiResult.Success) {
            feedbackLiveData.value = response.data
        }
    }
}
