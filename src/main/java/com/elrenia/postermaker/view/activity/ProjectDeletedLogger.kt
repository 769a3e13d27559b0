/*
 * Logs a project-deleted message at error level, with the always-null Void appended.
 */
package com.elrenia.postermaker.view.activity

import android.util.Log

private val ProjectDeletedLogger: (Void?) -> Unit = { logging: Void? ->
    Log.e(
        "TAG", "callGenerateFunction: Project Successfully deleted$logging"
    )
}
