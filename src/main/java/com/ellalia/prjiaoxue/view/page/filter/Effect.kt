/*
 * Holds one effect's fixed attributes plus a mutable start time.
 */
package com.ellalia.prjiaoxue.view.page.filter

data class Effect(val id: Int, val name: String, val color: String, val effect: String) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var startTime = 0;
}
