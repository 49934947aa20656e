/*
 * Holds one store item's fields, read from snake_case JSON keys with a default for each, and sent
 * between Android components as a Parcelable whose write and read steps mirror each other field by
 * field.
 */
package com.telnelor.fr.payment.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoreItem(
  @Json(name = "id") val id: Int = 0,
  @Json(name = "item_code") val itemCode: String = "",
  @Json(name = "price") val price: Int = 0,
  @Json(name = "charge") val charge: Double = 0.0,
  @Json(name = "quantity") val quantity: Int = 0,
  @Json(name = "tier") val tier: Int = 0,
  @Json(name = "os") val os: String = "A",
  @Json(name = "type") val type: String = "",
  @Json(name = "bonus") val bonus: Int = 0
): Parcelable {
  override fun describeContents() = 0

  /**
   * Write order must match the read order in createFromParcel exactly; moving one line shifts
   * every later field.
   */
  override fun writeToParcel(out: Parcel, flags: Int) = out.run {
    writeInt(id)
    writeString(itemCode)
    writeInt(price)
    writeDouble(charge)
    writeInt(quantity)
    writeInt(tier)
    writeString(os)
    writeString(type)
    writeInt(bonus)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<StoreItem> = ParcelCreator()
  }

  class ParcelCreator : Parcelable.Creator<StoreItem> {
    /**
     * Each readString()!! relies on writeToParcel having written a non-null String, which the
     * non-null properties ensure.
     */
    override fun createFromParcel(parcel: Parcel): StoreItem = StoreItem(
      parcel.readInt(),
      parcel.readString()!!,
      parcel.readInt(),
      parcel.readDouble(),
      parcel.readInt(),
      parcel.readInt(),
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readInt()
    )

    override fun newArray(size: Int): Array<StoreItem?> = arrayOfNulls(size)
  }
}
