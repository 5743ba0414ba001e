/*
 * When invoked, opens an in-app web view on a record-query page with a fixed title.
 */
package com.ralrazo.subtask

import app.schedule.core.web.WebViewActivity

class RecordQueryAction(private val fragment: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        WebViewActivity.start(fragment.requireContext(), "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案")
    }
}
