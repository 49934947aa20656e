package app.gelatin.components

import androidx.compose.runtime.Composable
import z.d_2
import z.x0_2

public object AppBarLambdas {
    
    val emptyAppBarLambda: @Composable () -> Unit = { }
    
    val scopeContentLambda: @Composable x0_2.() -> Unit = {}
    
    // Base level
    val emptySpacerLambda: @Composable () -> Unit = { }
    val emptyIconLambda: @Composable () -> Unit = { }
    val emptyActionLambda: @Composable () -> Unit = { }
    /**
     * Draws a back-arrow icon with a no-op click rather than an empty slot; titledToolbarLambda
     * uses it as the navigation icon.
     */
    val emptyClickLambda: @Composable () -> Unit = {
        GelatinAppBarIcons.backArrowIcon({})
    }
    
    /**
     * Two identical search icons, both with no-op clicks.
     */
    val basicTopAppBarLambda: @Composable x0_2.() -> Unit = {
        GelatinAppBarIcons.searchIcon({})
        GelatinAppBarIcons.searchIcon({})
    }
    
    // AppBar level
    val titledToolbarLambda: @Composable () -> Unit = {
        GelatinBasicTopAppBar(
            title = "Toolbar",
            navigationIcon = emptyClickLambda,
            actions = basicTopAppBarLambda
        )
    }
    
    val editToolbarLambda: @Composable x0_2.() -> Unit = {
        
        GelatinAppBarIcons.editorText(
            name = "Éditer",
            onClick = {}
        )
    }
    
    /**
     * No navigationIcon is passed here, unlike titledToolbarLambda.
     */
    val navigationToolbarLambda: @Composable () -> Unit = {
        GelatinBasicTopAppBar(
            horizontalArrangement = d_2.b(),
            title = "Toolbar",
            actions = editToolbarLambda,
        )
    }
    
    
    
}
