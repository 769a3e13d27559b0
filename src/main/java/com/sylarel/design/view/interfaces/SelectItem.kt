/*
 * One-method callback handing a selected item string to its implementer.
 */
package com.sylarel.design.view.interfaces

interface SelectItem {
    fun onSelectItem(item: String)
}
