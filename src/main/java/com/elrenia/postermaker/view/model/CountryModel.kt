/*
 * Pairs a country name with its code; equality compares both fields.
 */
package com.elrenia.postermaker.view.model

data class CountryModel(var countryName: String,
                        var countryCode : String)
