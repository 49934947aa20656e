/*
 * Holds ready-made composable lambdas for app bar slots, from empty placeholders up to whole
 * toolbars. The toolbar lambdas hand the smaller lambdas to GelatinBasicTopAppBar as its
 * navigationIcon and actions arguments.
 */
package app.gelatin.components

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope

public object AppBarLambdas {
    
    val emptyAppBarLambda: @Composable () -> Unit = { }
    
    val scopeContentLambda: @Composable RowScope.() -> Unit = {}
    
    // Base level
    val emptySpacerLambda: @Composable () -> Unit = { }
    val emptyIconLambda: @Composable () -> Unit = { }
    val emptyActionLambda: @Composable () -> Unit = { }
    /**
     * Despite its name, this draws a back arrow icon with a do-nothing click handler;
     * titledToolbarLambda uses it as the navigation icon.
     */
    val emptyClickLambda: @Composable () -> Unit = {
        GelatinAppBarIcons.BackArrowIcon({})
    }
    
    /**
     * Emits the search icon twice in the row, each with a no-op click.
     */
    val basicTopAppBarLambda: @Composable RowScope.() -> Unit = {
        GelatinAppBarIcons.SearchIcon({})
        GelatinAppBarIcons.SearchIcon({})
    }
    
    // AppBar level
    val titledToolbarLambda: @Composable () -> Unit = {
        GelatinBasicTopAppBar(
            title = "Toolbar",
            navigationIcon = emptyClickLambda,
            actions = basicTopAppBarLambda
        )
    }
    
    val editToolbarLambda: @Composable RowScope.() -> Unit = {
        
        GelatinAppBarIcons.EditorText(
            text = "Éditer",
            onClick = {}
        )
    }
    
    /**
     * navigationIcon is omitted, so GelatinBasicTopAppBar's value for that parameter applies.
     */
    val navigationToolbarLambda: @Composable () -> Unit = {
        GelatinBasicTopAppBar(
            horizontalArrangement = Arrangement.End,
            title = "Toolbar",
            actions = editToolbarLambda,
        )
    }
    
    
    
}
