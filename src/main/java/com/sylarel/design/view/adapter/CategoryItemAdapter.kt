/*
 * Declares an empty class with no members, constructor or supertype.
 */
package com.sylarel.design.view.adapter

class CategoryItemAdapter
