/*
 * One-method callback handing a category id string to its implementer.
 */
package com.sylarel.design.view.interfaces

interface HomeScreenCalling {
    fun callSeeAll(catId:String)
}
