/*
 * One-method callback handing a template path string to its implementer.
 */
package com.sylarel.design.view.interfaces

interface SelectTemplate {
    fun onSelectTemplate(path: String)
}
