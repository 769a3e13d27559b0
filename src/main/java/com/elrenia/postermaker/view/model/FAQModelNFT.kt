/*
 * Holds one FAQ entry's nullable text fields plus an isExpand flag that starts false.
 */
package com.elrenia.postermaker.view.model

data class FAQModelNFT(var question: String?=null,var answer: String?=null,
                       var reseller: String?=null,var status: String?=null,
                       var featured: String?=null,var answer_name: String?=null,
                       var isExpand: Boolean? = false)
