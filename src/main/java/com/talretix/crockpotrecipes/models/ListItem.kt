/*
 * Mutable recipe record whose fields can be filled either by the seven-argument constructor or by
 * assignment after the empty constructor.
 */
package com.talretix.crockpotrecipes.models

class ListItem {

    var id: Int = 0
    var isFavorite: Boolean = false
    var name: String? = null
    var type: String? = null
    var time: String? = null
    var serve: String? = null
    var ingredients: String? = null
    var instructions: String? = null
    var imageUrl: String? = null


    /**
     * Sets only the seven text fields; id stays 0 and isFavorite stays false until assigned.
     */
    constructor(name: String, type: String, time: String, serve: String, ingredients: String,
                instructions: String, imageUrl: String) {
        this.name = name
        this.type = type
        this.time = time
        this.serve = serve
        this.ingredients = ingredients
        this.instructions = instructions
        this.imageUrl = imageUrl
    }

    /**
     * Leaves every text field null.
     */
    constructor() {}
}
