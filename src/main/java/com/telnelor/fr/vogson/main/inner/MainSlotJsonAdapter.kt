/*
 * Converts MainSlot to and from JSON through Moshi's @FromJson and @ToJson adapter methods, with
 * Moshi supplying the delegate adapters declared as extra parameters. Reading turns each known
 * key's value into a plain JSON value and then converts it. Empty objects and empty banner lists
 * count as absent, and any conversion error makes the whole slot null. Writing emits only the
 * sections that are non-null.
 */
package com.telnelor.fr.vogson.main.inner

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import com.telnelor.fr.vogson.BaseBanner
import com.telnelor.fr.vogson.main.inner.slot.MainPicks
import com.telnelor.fr.vogson.main.inner.slot.MainTheme
import com.telnelor.fr.vogson.main.inner.slot.MainUserRecentProducts

class MainSlotJsonAdapter {
    private val options : JsonReader.Options = (JsonReader.Options.of("theme","picks","picks_special","banners","user_recent_products"))
    @FromJson
    fun fromJson(reader: JsonReader,
                 mainThemeAdapter: JsonAdapter<MainTheme>,
                 mainPicksAdapter: JsonAdapter<MainPicks>,
                 listBaseBannerAdapter : JsonAdapter<List<BaseBanner>>,
                 mainUserRecentProductsAdapter : JsonAdapter<MainUserRecentProducts>
    ) : MainSlot? {
        // Any exception outside the per-field conversion, such as malformed JSON, also yields null
        // rather than propagating.
        return try{
            var theme: MainTheme? = null
            var picks: MainPicks? = null
            var picksSpecial: MainPicks? = null
            var banners: List<BaseBanner>? = null
            var userRecentProducts: MainUserRecentProducts? = null
            // Set when a field's conversion throws. Reading still continues to endObject before
            // the slot is dropped.
            var failed = false

            reader.beginObject()
            while (reader.hasNext()){
                val index = reader.selectName(options)
                if (index == -1) {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                // The whole value is consumed here first, so the reader stays aligned even if the
                // conversion below throws.
                val value = reader.readJsonValue()
                // object slots are only read when the value is a non-empty map
                val map = value as? Map<*, *>
                try { when(index){
                    // If a key repeats, a later value replaces an earlier one only when it is a
                    // non-empty object.
                    0-> if (!map.isNullOrEmpty()) theme   =   mainThemeAdapter.fromJsonValue(map)
                    1-> if (!map.isNullOrEmpty()) picks   =   mainPicksAdapter.fromJsonValue(map)
                    2-> if (!map.isNullOrEmpty()) picksSpecial    = mainPicksAdapter.fromJsonValue(map)
                    3-> {
                        banners = listBaseBannerAdapter.fromJsonValue(value)
                        // An empty list becomes null, so slotType does not report BANNERS for a
                        // slot that has nothing to show.
                        if (banners?.isEmpty() == true) banners = null
                    }
                    4-> if (!map.isNullOrEmpty()) userRecentProducts  = mainUserRecentProductsAdapter.fromJsonValue(map)
                } } catch (e: Exception) { failed = true }
            }
            reader.endObject()
            if (failed) null else MainSlot(theme,picks,picksSpecial,banners,userRecentProducts)
        }catch (ignore: Exception){
            null
        }
    }

    // Moshi needs a writer beside the reader; it writes the fields the reader takes back.
    @ToJson
    fun toJson(writer: JsonWriter, slot: MainSlot?,
               mainThemeAdapter: JsonAdapter<MainTheme>,
               mainPicksAdapter: JsonAdapter<MainPicks>,
               listBaseBannerAdapter : JsonAdapter<List<BaseBanner>>,
               mainUserRecentProductsAdapter : JsonAdapter<MainUserRecentProducts>
    ) {
        if (slot == null) { writer.nullValue(); return }
        writer.beginObject()
        // Null sections are left out entirely rather than written as JSON null.
        slot.theme?.let { writer.name("theme"); mainThemeAdapter.toJson(writer, it) }
        slot.picks?.let { writer.name("picks"); mainPicksAdapter.toJson(writer, it) }
        slot.picksSpecial?.let { writer.name("picks_special"); mainPicksAdapter.toJson(writer, it) }
        slot.banners?.let { writer.name("banners"); listBaseBannerAdapter.toJson(writer, it) }
        slot.userRecentProducts?.let { writer.name("user_recent_products"); mainUserRecentProductsAdapter.toJson(writer, it) }
        writer.endObject()
    }
}
