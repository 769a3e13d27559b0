/*
 * A Serializable base for Firestore models; the id is held in memory but excluded from stored
 * fields.
 */
package com.elrenia.postermaker.view.model;

import com.google.firebase.firestore.Exclude;

import java.io.Serializable;

public class Model implements Serializable {

    @Exclude
    public String id;

    /**
     * Sets the id and returns this, unchecked-cast to the caller's subtype, for chaining.
     */
    public <T extends Model> T withId(final String id){
        this.id = id;
        return (T) this;
    }
}
