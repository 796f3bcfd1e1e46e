/*
 * Plain value pairing an image resource id with a display name.
 */
package com.ellalia.prjiaoxue.view.page.compile

data class Filter(val imageRes: Int, val name: String)
