/*
 * Reads an Author from a JSON object that may carry the id under either "id" or "author_id", and
 * skips all other keys. toJson returns the Author unchanged, so Moshi writes it with its next
 * adapter for Author.
 */
package com.telnelor.fr.data.entities.product

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

class AuthorAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): Author {
        // If both id keys appear, the later one wins; missing keys leave 0 and the empty string.
        var id = 0L // id, author_id
        var name = "" // name

        reader.beginObject() // Begin Object
        while (reader.hasNext()) { // has next
            when (reader.nextName()) { // next name
                "id", "author_id" -> id = reader.nextLong()
                "name" -> name = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject() // End Object
        return Author(id, name)
    }

    @ToJson
    fun toJson(author: Author): Author = author
}
