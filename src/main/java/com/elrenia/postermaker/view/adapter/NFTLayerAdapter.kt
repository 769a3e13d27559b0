/*
 * Declares an empty class with no members or behaviour.
 */
package com.elrenia.postermaker.view.adapter

class NFTLayerAdapter {
}
