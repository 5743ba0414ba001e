/*
 * Appends each feedback to a JSON list stored under one key and reports the new count.
 */
package network.data.repository

import app.common.util.SettingsStore
import com.data.bean.FeedbackBean
import com.data.bean.result.ApiResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The feedback store: keeps every submission on the device, as a JSON list in SettingsStore. */
object Schedule {
    private const val KEY = "feedback_list"

    /** Stores [bean] after the earlier submissions and answers with how many are stored now. */
    @Synchronized
    fun addFeedback(bean: FeedbackBean): ApiResult<String> {
        val data = SettingsStore.getString(KEY)
        val list: MutableList<FeedbackBean> =
            if (data.isEmpty()) ArrayList() else Gson().fromJson(data, object : TypeToken<ArrayList<FeedbackBean>>() {}.type)
        list.add(bean)
        SettingsStore.setString(KEY, Gson().toJson(list))
        return ApiResult.Success("感谢您的反馈，这是您提交的第${list.size}条反馈")
    }
}
