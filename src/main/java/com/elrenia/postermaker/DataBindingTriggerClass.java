package com.elrenia.postermaker;

/**
 * This is used to trigger Data Binding to create Binder classes.
 */
public class DataBindingTriggerClass {
}
