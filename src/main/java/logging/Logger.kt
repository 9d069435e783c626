package logging

import android.util.Log

object Logger {
    /**
     * Every message goes under this one tag; tests count log lines by it.
     */
    private const val TAG = "Logger"

    /** Logs [message] as an error. */
    @JvmStatic
    fun e(message: String) {
        Log.e(TAG, message)
    }
}
