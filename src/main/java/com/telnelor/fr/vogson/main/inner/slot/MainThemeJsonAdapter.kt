/*
 * Converts a MainTheme to and from a JSON object with seventeen snake_case keys, using a Moshi
 * adapter for each value type that is looked up once when the adapter is built. fromJson reads the
 * object key by key and matches each name by its position in options. It stores the value in a
 * local and clears that position's bit in an int mask. If all seventeen bits end up cleared, it
 * calls the primary constructor directly; otherwise it calls a reflected constructor that also
 * takes the mask, whose set bits mark the parameters to default. toJson writes every property back
 * under the same keys, in the same order.
 */
package com.telnelor.fr.vogson.main.inner.slot

import com.telnelor.fr.vogson.BaseProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.banner.BannerPosition
import app.banner.SlideMode

/**
 * The Moshi instance is a plain constructor parameter rather than a property, so it is used only
 * to resolve the delegate adapters below and is not kept afterwards.
 */
class MainThemeJsonAdapter(
        moshi: Moshi
) : JsonAdapter<MainTheme>() {
    /**
     * A name's position in this list is the index selectName returns, the when branch that handles
     * it, and the mask bit it clears, so adding or reordering a name means changing all three
     * together; for example, "total_count" is index 12 and clears bit 12.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "title",
            "sub_title",
            "title_color",
            "catch_copy_color",
            "bg_color",
            "no_divider",
            "thumb_border_color",
            "more_scheme",
            "banner_position",
            "banner_img_path",
            "banner_scheme",
            "total_count",
            "products",
            "rcm_id",
            "slot_type",
            "icon_img_path")


    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "id")

    /**
     * This single String adapter serves all eleven string properties, from title through
     * icon_img_path, not just the title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isNoNeedBottomDivider")

    private val bannerPositionTypeAdapter: JsonAdapter<BannerPosition> = moshi.adapter(BannerPosition::class.java,
            emptySet(), "bannerPositionType")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "totalCount")

    /**
     * MutableList::class.java is java.util.List at runtime, so this asks Moshi for a
     * List<BaseProduct> adapter, which reads a JSON array and hands each element to whatever
     * adapter this Moshi has for BaseProduct.
     */
    private val productsAdapter: JsonAdapter<List<BaseProduct>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            BaseProduct::class.java), emptySet(), "products")

    private val slotTypeAdapter: JsonAdapter<SlideMode> = moshi.adapter(SlideMode::class.java,
            emptySet(), "slotType")

    // Synthetic constructor that fills in defaults for absent fields, looked up once
    @Volatile
    private var constructorRef: Constructor<MainTheme>? = null

    override fun fromJson(reader: JsonReader): MainTheme {
        // The locals start as 0L, null, false or 0; a key missing from the JSON leaves its
        // starting value in place, and the defaulting constructor ignores that value because the
        // key's bit stays set.
        var themeId: Long = 0L
        var title: String? = null
        var subTitle: String? = null
        var colorOfTitle: String? = null
        var colorOfDescription: String? = null
        var colorOfBackground: String? = null
        var noBottomDivider: Boolean = false
        var colorOfThumbnailBorder: String? = null
        var moreScheme: String? = null
        var bannerPositionType: BannerPosition? = null
        var bannerImagePath: String? = null
        var bannerScheme: String? = null
        var totalCount = 0
        var products: List<BaseProduct>? = null
        var torosRecommendId: String? = null
        var slotType: SlideMode? = null
        var iconImagePath: String? = null
        // Each cleared bit marks a field that was present in the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one and clears a bit
            // that is already clear, so the last occurrence wins and the mask is unchanged.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a present key throws a JsonDataException naming the
                    // property, the JSON key and the reader path, so a present key can never pass
                    // null to either constructor.
                    themeId = idAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                    // Clearing bit 0 takes the mask from -1 to -2 (binary ...11110); each later
                    // branch clears its own bit in the same way.
                    mask = mask and (1 shl 0).inv()
                }

                1 -> {
                    title = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and (1 shl 1).inv()
                }

                2 -> {
                    subTitle = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("subTitle", "sub_title", reader)
                    mask = mask and (1 shl 2).inv()
                }

                3 -> {
                    colorOfTitle = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("colorOfTitle", "title_color", reader)
                    mask = mask and (1 shl 3).inv()
                }

                4 -> {
                    colorOfDescription = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("colorOfDescription", "catch_copy_color", reader)
                    mask = mask and (1 shl 4).inv()
                }

                5 -> {
                    colorOfBackground = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("colorOfBackground", "bg_color", reader)
                    mask = mask and (1 shl 5).inv()
                }

                6 -> {
                    noBottomDivider = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isNoNeedBottomDivider", "no_divider", reader)
                    mask = mask and (1 shl 6).inv()
                }

                7 -> {
                    colorOfThumbnailBorder = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("colorOfThumbnailBorder", "thumb_border_color", reader)
                    mask = mask and (1 shl 7).inv()
                }

                8 -> {
                    moreScheme = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("moreScheme", "more_scheme", reader)
                    mask = mask and (1 shl 8).inv()
                }

                9 -> {
                    bannerPositionType = bannerPositionTypeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("bannerPositionType", "banner_position", reader)
                    mask = mask and (1 shl 9).inv()
                }

                10 -> {
                    bannerImagePath = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("bannerImagePath", "banner_img_path", reader)
                    mask = mask and (1 shl 10).inv()
                }

                11 -> {
                    bannerScheme = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("bannerScheme", "banner_scheme", reader)
                    mask = mask and (1 shl 11).inv()
                }

                12 -> {
                    totalCount = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("totalCount", "total_count", reader)
                    mask = mask and (1 shl 12).inv()
                }

                13 -> {
                    products = productsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("products", "products", reader)
                    mask = mask and (1 shl 13).inv()
                }

                14 -> {
                    torosRecommendId = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("torosRecommendId", "rcm_id", reader)
                    mask = mask and (1 shl 14).inv()
                }

                15 -> {
                    slotType = slotTypeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("slotType", "slot_type", reader)
                    mask = mask and (1 shl 15).inv()
                }

                16 -> {
                    iconImagePath = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("iconImagePath", "icon_img_path", reader)
                    mask = mask and (1 shl 16).inv()
                }

                else -> {
                }
            }
        }
        // Consumes the closing brace so the reader is left just after this object, where an
        // enclosing adapter expects to continue.
        reader.endObject()

        // All fields present: use the primary constructor
        if (mask == -131072) {
            // Clearing bits 0 through 16 of -1 gives -1 - (2^17 - 1) = -131072; because each
            // present key either stored a non-null value or threw, none of the !! assertions below
            // can fail on this path.
            return MainTheme(
                    themeId,
                    title!!,
                    subTitle!!,
                    colorOfTitle!!,
                    colorOfDescription!!,
                    colorOfBackground!!,
                    noBottomDivider,
                    colorOfThumbnailBorder!!,
                    moreScheme!!,
                    bannerPositionType!!,
                    bannerImagePath!!,
                    bannerScheme!!,
                    totalCount,
                    products!!,
                    torosRecommendId!!,
                    slotType!!,
                    iconImagePath!!)
        }

        // Looks up the constructor that takes the seventeen property types in declaration order,
        // then an Int mask, then Moshi's marker class, and caches it in constructorRef; if two
        // threads race here, both may perform the lookup, and either result is usable. For
        // example, if only "id" and "title" arrive, the mask is -4 (bits 0 and 1 cleared), so bits
        // 2 through 16 ask for defaults.
        val localConstructor: Constructor<MainTheme> = constructorRef
                ?: MainTheme::class.java.getDeclaredConstructor(
                        Long::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        BannerPosition::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        List::class.java,
                        String::class.java,
                        SlideMode::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // The marker argument is null; slots whose bit is set still hold their starting values,
        // which the defaults replace. Any exception the constructor throws arrives wrapped by
        // reflection in an InvocationTargetException.
        return localConstructor.newInstance(
                themeId,
                title,
                subTitle,
                colorOfTitle,
                colorOfDescription,
                colorOfBackground,
                noBottomDivider,
                colorOfThumbnailBorder,
                moreScheme,
                bannerPositionType,
                bannerImagePath,
                bannerScheme,
                totalCount,
                products,
                torosRecommendId,
                slotType,
                iconImagePath,
                mask,
                null)
    }

    /**
     * A null value is rejected rather than written as JSON null; callers that need nullable output
     * wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: MainTheme?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All seventeen keys are written unconditionally, so output from here, when read back by
        // fromJson, clears every bit and takes the primary-constructor path.
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("sub_title")
        stringAdapter.toJson(writer, value.subTitle)
        writer.name("title_color")
        stringAdapter.toJson(writer, value.colorOfTitle)
        writer.name("catch_copy_color")
        stringAdapter.toJson(writer, value.colorOfDescription)
        writer.name("bg_color")
        stringAdapter.toJson(writer, value.colorOfBackground)
        writer.name("no_divider")
        booleanAdapter.toJson(writer, value.isNoNeedBottomDivider)
        writer.name("thumb_border_color")
        stringAdapter.toJson(writer, value.colorOfThumbnailBorder)
        writer.name("more_scheme")
        stringAdapter.toJson(writer, value.moreScheme)
        writer.name("banner_position")
        bannerPositionTypeAdapter.toJson(writer, value.bannerPositionType)
        writer.name("banner_img_path")
        stringAdapter.toJson(writer, value.bannerImagePath)
        writer.name("banner_scheme")
        stringAdapter.toJson(writer, value.bannerScheme)
        writer.name("total_count")
        intAdapter.toJson(writer, value.totalCount)
        writer.name("products")
        productsAdapter.toJson(writer, value.products)
        writer.name("rcm_id")
        stringAdapter.toJson(writer, value.torosRecommendId)
        writer.name("slot_type")
        slotTypeAdapter.toJson(writer, value.slotType)
        writer.name("icon_img_path")
        stringAdapter.toJson(writer, value.iconImagePath)
        writer.endObject()
    }

    /**
     * A capacity of 31 matches the result's exact length: 21 characters for
     * "GeneratedJsonAdapter(", 9 for "MainTheme" and 1 for ")".
     */
    override fun toString(): String = StringBuilder(31)
            .append("GeneratedJsonAdapter(").append("MainTheme").append(')').toString()
}
