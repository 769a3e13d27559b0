/*
 * Declares NFTLayerAdapter as a class with no members and no base type.
 */
package com.sylarel.design.view.adapter

class NFTLayerAdapter
