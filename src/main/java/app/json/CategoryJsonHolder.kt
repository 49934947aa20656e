/*
 * Holds a JsonConverter that by default is a Gson parser built with a CategoryTypeAdapter.
 */
package app.json

import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import com.telnelor.fr.data.entities.search.CategoryTypeAdapter

class CategoryJsonHolder(
  private val jsonParser: JsonConverter = GsonJsonParser(CategoryTypeAdapter())
)
