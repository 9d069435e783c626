package com.alroren.core.bads

/** What happened to a full-screen ad: shown and dismissed, or not shown with the error message. */
data class AdReport(val shown: Boolean, val error: String? = null)
