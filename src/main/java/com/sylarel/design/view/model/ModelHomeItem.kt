package com.sylarel.design.view.model

/**
 * One home row (homeScreen/data/en): its title, three template images and the category that
 * "see all" opens.
 */
class ModelHomeItem {
    var title: String? = null
    var image1: String? = null
    var image2: String? = null
    var image3: String? = null
    var cat_id: String? = null
}
