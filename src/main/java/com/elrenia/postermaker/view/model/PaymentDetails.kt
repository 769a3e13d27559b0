/*
 * Holds payment fields, all nullable and defaulting to null, so it can be built with no arguments.
 */
package com.elrenia.postermaker.view.model

data class PaymentDetails(
    var currency:String?=null,
    var country: String?=null,
    var productId:String?=null,
    var planId:String?=null,
    var planPeriod:String?=null,
    var userId:String?=null,
    var payment_status:String?=null
)
