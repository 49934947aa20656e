/*
 * Shows a full-screen Compose error page for an exceeded login. The page has a header with a logo
 * and divider, then a centred error image, a bold message and a terms line whose link part opens a
 * web view. onCreate sets ExceedLoginErrorView as the content, and that view stacks HeaderView
 * over ContentView. TermsText builds its styled text through buildLinkText and checks each tap
 * against the annotation that method adds.
 */
package com.telnelor.fr.common.error

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.PageType
import analytics.AppIntents
import app.res.ColorIds
import app.res.DrawableIds
import app.res.StringRes

class ExceedLoginErrorActivity : BaseActivity() {

    // Styles the first occurrence of linkText inside contentText and tags it with linkUrl.
    private fun buildLinkText(context: Context, contentText: String, linkText: String, linkUrl: String): AnnotatedString {
        val builder = AnnotatedString.Builder()
        builder.append(contentText)

        // The link range comes from a plain substring search, so linkText should appear verbatim
        // in contentText. For contentText "Read our terms" and linkText "terms", start is 9 and
        // end is 14 (exclusive).
        val start = contentText.indexOf(linkText)
        val end = start + linkText.length

        val decoration = TextDecoration.Underline
        // The colour is read through ContextCompat from the passed context rather than a
        // composable resource call, because this method is not itself composable.
        val defaultTextColor = Color(ContextCompat.getColor(context, ColorIds.linkText))
        builder.addStyle(
            SpanStyle(
                color = defaultTextColor, textDecoration = decoration
            ), start, end
        )

        // The empty tag must match the tag TermsText queries on click. The annotation over
        // start..end is what makes only the link part react to taps.
        builder.addStringAnnotation("", linkUrl, start, end)

        return builder.toAnnotatedString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Compose tree keeps no state of its own, so a recreated activity simply redraws the
        // same page.
        setContent {
            ExceedLoginErrorView()
        }
    }

    @Composable
    fun ExceedLoginErrorView() {
        Column(modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            HeaderView()
            ContentView()
        }
    }

    @Composable
    fun HeaderView() {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Image(painter = painterResource(DrawableIds.headerLogo), contentDescription = null, modifier = Modifier.padding(top = 16.dp, bottom = 16.dp))
            Divider(modifier = Modifier
                .fillMaxWidth()
                .height(1.dp), color = colorResource(ColorIds.divider))
        }
    }

    @Composable
    fun ContentView() {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            // The two weighted spacers split the column's leftover height in the ratio 136 to 301.
            // With 437 dp left over, the content sits 136 dp below the header and 301 dp above the
            // bottom, placing it above centre.
            Spacer(modifier = Modifier.weight(136f))
            Image(painter = painterResource(DrawableIds.errorImage), contentDescription = null)
            Text(text = stringResource(StringRes.exceedLoginMessage), modifier = Modifier.padding(top = 10.dp, bottom = 16.dp), fontSize = 15.sp, fontWeight = FontWeight.Bold, color = colorResource(ColorIds.messageText), textAlign = TextAlign.Center)
            TermsText()
            Spacer(modifier = Modifier.weight(301f))
        }
    }

    @Composable
    fun TermsText() {

        val contentText = stringResource(StringRes.exceedLoginTerms)
        val linkText = stringResource(StringRes.exceedLoginTermsLink)
        // The link text is also passed as the annotation value. The click handler only checks that
        // an annotation exists, so the value itself is never read.
        val annotatedText = buildLinkText(LocalContext.current, contentText, linkText, linkText)

        ClickableText(text = annotatedText, style = TextStyle(color = colorResource(ColorIds.termsText), fontSize = 12.sp, textAlign = TextAlign.Center), onClick = { offset ->
            if (annotatedText.getStringAnnotations(tag = "", start = offset, end = offset).isNotEmpty()) {
                // The intent is built with the application context rather than this activity. The
                // web view is started on top without finishing this page.
                startActivity(AppIntents.commonWebViewIntentWithType(AppGlobalApplication.getAppContext(), PageType.ZENDESK_REQUEST))
            }
        })
    }
}
