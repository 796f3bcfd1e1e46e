/*
 * Closed set of load stages (start, loading with integer progress, failure and completion), each
 * holding a message with a default text.
 */
package com.ellalia.prjiaoxue.view.page.croup

sealed class LoadState {
    data class Start(val message: String = "Loading...") : LoadState()
    data class Loading(val progress: Int = 0, val message: String = "Loading...") : LoadState()
    data class Fail(val message: String = "Fail...") : LoadState()
    data class Complete(val message: String = "Complete...") : LoadState()
}
