/*
 * Holds an IP and country code pair; both are nullable and default to null.
 */
package com.elrenia.postermaker.view.model

data class DeviceCountryCode (var IP: String? = null,
                              var CountryCode : String? = null)
