/*
 * Tab model whose defaults let BookshelfTab() be built without any arguments.
 */
package app.bookshelf4

data class BookshelfTab(
  val id: Int = 0,
  val name: String = "",   // タブの名称
  val orderHint: String = "", // ソート時に使う値
)
