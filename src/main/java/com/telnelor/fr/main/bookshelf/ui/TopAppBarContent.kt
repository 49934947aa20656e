/*
 * Adds the editor toggle text to the top app bar row when the selected tab allows editing and
 * there are enough items. The editor mode state picks between the active and inactive label
 * strings, and a click calls the view model's editor event.
 */
package com.telnelor.fr.main.bookshelf.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.telnelor.fr.main.bookshelf.BookshelfTab
import app.res.AppResourceIds
import app.gelatin.components.GelatinAppBarIcons

internal class TopAppBarContent(
    private val viewModel: BookshelfViewModel,
    private val uiState: State<BookshelfViewModel.BookshelfScreenUiState>,
    private val isEnoughProductItemsToShowEditor: State<Boolean>,
    private val isEditorMode: State<Boolean>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
      val currentTabIndex = uiState.value.selectedTab.id

      // The range check excludes every tab index from BOOKMARK through PURCHASE inclusive, so
      // which tabs are excluded depends on how their index values are ordered.
      val isVisibleEditorAppBar =
        currentTabIndex !in BookshelfTab.BOOKMARK.index..BookshelfTab.PURCHASE.index && isEnoughProductItemsToShowEditor.value

      if (isVisibleEditorAppBar) {
        val actionButtonText = if (isEditorMode.value) {
          stringResource(AppResourceIds.editorActiveLabel)
        } else {
          stringResource(AppResourceIds.editorInactiveLabel)
        }
        GelatinAppBarIcons.EditorText(onClick = viewModel::clickEditorEvent, text = actionButtonText)
      }
    }
}
