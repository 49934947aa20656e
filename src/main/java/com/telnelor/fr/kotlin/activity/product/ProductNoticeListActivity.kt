/*
 * Shows every notice attached to one product, found by the product id in the launching intent.
 * initObject reads the id and fetches the product from the application-wide store. When the id is
 * absent or no product is found, it shows an error message and finishes, and initUI then returns
 * early. Otherwise initUI fills one container with a row per notice, grouped as important, normal
 * and movie notices, each group with its own icon and colour. The close button just finishes the
 * activity.
 */
package com.telnelor.fr.kotlin.activity.product

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.manager.IntentFactory
import com.telnelor.fr.util.DateUtils
import bl.AppLog
import model.ProductVO

class ProductNoticeListActivity: BaseActivity() {
    /**
     * Zero is what getLongExtra returns when the intent carries no id, so zero is treated as a
     * missing id.
     */
    private var noticeId   : Long = 0
    private var noticeData: ProductVO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.log("ProductNoticeListActivity - onCreate")
    }

    override fun initObject() {
        super.initObject()

        AppLog.log("ProductNoticeListActivity - initObject")

        this.noticeId  = this.intent.getLongExtra(IntentFactory.INTENT_EXTRA_PRODUCT_ID, 0)
        this.noticeData= AppGlobalApplication.getProduct(this.noticeId)

        // Both checks are needed: an id of 0 means no extra was passed, and a non-zero id may
        // still match no product in AppGlobalApplication.
        if (this.noticeId == 0L || this.noticeData == null) {
            showMessage(R.string.common_error_message)
            this.finish()

            return
        }
    }

    override fun initUI() {
        super.initUI()

        AppLog.log("ProductNoticeListActivity - initUI")

        // Stops the layout from being built once finish() has been called, as the failed lookup in
        // initObject does; noticeData may be null in that case.
        if (this.isFinishing)   return

        this.setContentView(R.layout.activity_product_notice_list)

        this.findViewById<View>(R.id.close_button).setOnClickListener{this.onCloseClicked(it)}

        val noticeListView : ViewGroup = findViewById<ViewGroup>(R.id.notice_list)
        var view : View

        noticeListView.removeAllViews()

        val inflater : LayoutInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Important notices come first, with the red icon and red text. Each row is inflated
        // against the list only for its layout params and is attached once, by the addView call at
        // the end of the block.
        this.noticeData?.getImportantNoticeList()?.forEachIndexed { i, item ->
            view = inflater.inflate(R.layout.activity_product_notice_list_item, noticeListView, false)

            (view.findViewById<View>(R.id.icon)    as ImageView).setImageDrawable   (ContextCompat.getDrawable(this,R.drawable.product_home_info_red))
            (view.findViewById<View>(R.id.message) as TextView) .setText             (item.message)
            (view.findViewById<View>(R.id.message) as TextView) .setTextColor        (ContextCompat.getColor(this, R.color.app_font_color_red))
            (view.findViewById<View>(R.id.date)    as TextView) .setVisibility       (android.view.View.GONE)

            // The date view stays hidden unless the notice has a date, so rows without one leave
            // no empty line; a present date is formatted by DateUtils.
            item.date?.also {
                (view.findViewById<View>(R.id.date)    as TextView) .setVisibility       (android.view.View.VISIBLE)
                (view.findViewById<View>(R.id.date)    as TextView) .setText             (DateUtils.formatDate(it))
            }

            noticeListView.addView(view)
        }

        // Normal notices follow the important ones, with a gray icon, dark gray text and the same
        // optional date.
        this.noticeData?.getNormalNoticeList()?.forEachIndexed { i, item ->
            view = inflater.inflate(R.layout.activity_product_notice_list_item, noticeListView, false)

            (view.findViewById<View>(R.id.icon)    as ImageView).setImageDrawable   (ContextCompat.getDrawable(this,R.drawable.product_home_info_gray))
            (view.findViewById<View>(R.id.message) as TextView) .setText             (item.message)
            (view.findViewById<View>(R.id.message) as TextView) .setTextColor        (ContextCompat.getColor(this, R.color.app_font_color_dark_gray_4c))
            (view.findViewById<View>(R.id.date)    as TextView) .setVisibility       (android.view.View.GONE)

            item.date?.also {
                (view.findViewById<View>(R.id.date)    as TextView) .setVisibility       (android.view.View.VISIBLE)
                (view.findViewById<View>(R.id.date)    as TextView) .setText             (DateUtils.formatDate(it))
            }

            noticeListView.addView(view)
        }

        // Movie notices come last and never show a date, because their date view is hidden and not
        // made visible again.
        this.noticeData?.getMovieNoticeList()?.forEachIndexed { i, item ->
            view = inflater.inflate(R.layout.activity_product_notice_list_item, noticeListView, false)

            (view.findViewById<View>(R.id.icon)    as ImageView).setImageDrawable   (ContextCompat.getDrawable(this,R.drawable.product_home_ico_movie))
            (view.findViewById<View>(R.id.message) as TextView) .setText             (item.message)
            (view.findViewById<View>(R.id.message) as TextView) .setTextColor        (ContextCompat.getColor(this, R.color.app_font_color_dark_gray_4c))
            (view.findViewById<View>(R.id.date)    as TextView) .setVisibility       (android.view.View.GONE)

            noticeListView.addView(view)
        }
    }

    /* events */

    private fun onCloseClicked(v:View) {
        this.finish()
    }
}
