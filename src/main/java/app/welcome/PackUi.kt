/*
 * Base for the per-pack UI variants, each exposing the card preset to apply.
 */
package app.welcome

sealed class PackUi {
    abstract val preset: PackItemUi
}
