/*
 * Shows a dialog with one line of title text and a close button. newInstance puts the text into
 * the arguments bundle, onCreate sets the dialog style and reads the text back, and onViewCreated
 * fills the text view and makes the close button dismiss the dialog.
 */
package com.telnelor.fr.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import res.LayoutIds
import app.res.ResourceIds
import app.res.ThemeRes

class TitleDialogFragment : DialogFragment() {

    private var titleText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, ThemeRes.dialogTheme)
        // A missing bundle or key falls back to an empty title; because the text comes from the
        // arguments, it is restored when the fragment is recreated.
        titleText = arguments?.getString(ARG_TITLE_TEXT, "") ?: ""
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A touch outside the dialog also dismisses it.
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(LayoutIds.titleDialogLayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(ResourceIds.dialogTitleText).text = titleText
        view.findViewById<ImageView>(ResourceIds.closeButton).setOnClickListener { v: View? ->
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog window exists: the width fills the screen and the
        // height follows the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    companion object {
        private const val ARG_TITLE_TEXT: String = "title_text"

        fun newInstance(title: String): TitleDialogFragment {
            val args = Bundle()
            args.putString(ARG_TITLE_TEXT, title)
            val fragment = TitleDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
