package com.telnelor.fr.payment

import android.os.Looper
import app.model.UnitType
import app.product.episode.ProductInfo
import com.telnelor.fr.application.AppGlobalApplication
import episodelist.DefaultProductInfoRepository
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Loads the product as the product screens do and holds it and the episode where the payment screens read them. */
internal fun holdProduct(productId: Long, unitType: UnitType, episodeId: Long) {
    val load = Executors.newSingleThreadExecutor().submit<ProductInfo> {
        runBlocking { DefaultProductInfoRepository().loadProductInfo(productId, unitType, null)!!.productVO }
    }
    while (!load.isDone) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    AppGlobalApplication.cacheProduct(load.get())
    AppGlobalApplication.cacheEpisode(load.get().findEpisodeById(episodeId))
}
