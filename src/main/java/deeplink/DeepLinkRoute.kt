/*
 * Pairs each deep-link route with the path string it uses.
 */
package deeplink

enum class DeepLinkRoute(val path: String) {
  HOME("home"),
  PRODUCT("product"),
  VIEWER("viewer"),
  DEEP_LINK("scheme")
}
