/*
 * Holds a JsonConverter, by default a GsonJsonParser built with no arguments.
 */
package app.json

import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter

class DefaultJsonHolder(
  private val jsonParser: JsonConverter = GsonJsonParser()
)
