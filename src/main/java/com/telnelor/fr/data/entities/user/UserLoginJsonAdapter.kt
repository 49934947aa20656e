/*
 * Converts a UserLogin to and from a JSON object with eight snake_case keys, passing each value to
 * an adapter taken from the Moshi instance given to the constructor. fromJson reads the keys in
 * any order into local variables and records in a bit mask which of the eight it has seen. If all
 * eight were seen it calls the plain constructor; otherwise it calls a cached reflective
 * constructor that fills each missing key with the class default. toJson writes all eight keys in
 * a fixed order. The only shared state is the cached constructor, which is filled on the first
 * read that lacks a key.
 */
package com.telnelor.fr.data.entities.user

import app.auth.provider.SocialProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class UserLoginJsonAdapter(moshi: Moshi) : JsonAdapter<UserLogin>() {
    /**
     * Each name's position is the index that selectName returns, so this list must stay aligned
     * with the when branches 0 to 7 in fromJson and with the mask bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "stoken",
        "user_serial",
        "login_type", "enc_uuid", "push_activate", "created_at", "comeback_date", "more_settings"
    )

    /**
     * One String adapter serves stoken, user_serial, enc_uuid, push_activate and comeback_date;
     * the last argument is the property name that Moshi uses in its error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "stoken"
    )

    private val loginTypeAdapter: JsonAdapter<SocialProvider> =
        moshi.adapter(SocialProvider::class.java, emptySet(), "loginType")

    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(
        Date::class.java,
        emptySet(),
        "createdAt"
    )

    private val moreSettingsAdapter: JsonAdapter<MoreSettings> =
        moshi.adapter(MoreSettings::class.java, emptySet(), "moreSettings")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "UserLogin" + ")"
    }

    /**
     * It is volatile so that a constructor looked up on one thread is visible on others; two
     * threads may both do the first lookup, which only repeats the same work.
     */
    @Volatile
    private var constructorRef: Constructor<UserLogin>? = null

    override fun fromJson(reader: JsonReader): UserLogin? {
        var stoken: String? = null
        var userSerial: String? = null
        var loginType: SocialProvider? = null
        var encUUID: String? = null
        var pushActivated: String? = null
        var createdAt: Date? = null
        var comebackDateString: String? = null
        var moreSettings: MoreSettings? = null

        var localConstructor: Constructor<UserLogin>?
        reader.beginObject()
        // Every bit starts set, and each key that is read clears its own bit (stoken is bit 0 and
        // more_settings is bit 7), so any bit still set marks a parameter that should take its
        // default value.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws instead of falling back to a default; a repeated key
                    // simply overwrites the earlier value.
                    stoken = (stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("stoken", "stoken", reader))
                    mask = mask and 1.inv()
                }
                1 -> {
                    userSerial = (stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userSerial", "user_serial", reader))
                    mask = mask and 2.inv()
                }
                2 -> {
                    loginType = (loginTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("loginType", "login_type", reader))
                    mask = mask and 4.inv()
                }
                3 -> {
                    encUUID = (stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("encUUID", "enc_uuid", reader))
                    mask = mask and 8.inv()
                }
                4 -> {
                    pushActivated = (stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pushActivated", "push_activate", reader))
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    // created_at and more_settings accept null, and an explicit null still clears
                    // the bit, so the constructor gets null rather than the default.
                    createdAt = dateAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    comebackDateString = (stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "comebackDateString",
                            "comeback_date",
                            reader
                        ))
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    moreSettings = moreSettingsAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                -1 -> {
                    // Names that are not in options give -1; skipping both the name and its value
                    // lets unknown keys pass without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if all eight keys are present, bits 0 to 7 are cleared, leaving 0xffffff00. The
        // five non-null fields would already have thrown on null, so the casts below cannot hit
        // null.
        if (mask == 0xffffff00.toInt()) {
            return UserLogin(
                stoken as String,
                userSerial as String,
                loginType as SocialProvider,
                encUUID as String,
                pushActivated as String,
                createdAt,
                comebackDateString as String,
                moreSettings,
            )
        }
        // Example: if created_at and more_settings are absent, the mask is 0xffffffa0. Bits 5 and
        // 7 then tell the default-argument constructor to use defaults for those two parameters.
        localConstructor = this.constructorRef
        if (localConstructor == null) {
            // This signature, the eight properties followed by an Int mask and a marker, matches
            // the constructor Kotlin emits for default parameter values; the lookup runs once and
            // the result is cached.
            localConstructor = UserLogin::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                SocialProvider::class.java,
                String::class.java,
                String::class.java,
                Date::class.java,
                String::class.java,
                MoreSettings::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }
        // Values passed in slots whose mask bit is set are not used, and the trailing null fills
        // the marker parameter.
        return localConstructor!!.newInstance(
            stoken, userSerial, loginType, encUUID, pushActivated, createdAt,
            comebackDateString, moreSettings, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserLogin?) {
        // A null value is rejected, so callers that need nullable output must wrap the adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written on each call, including created_at and more_settings when they are
        // null, so the output always has the same eight names in this order.
        writer.name("stoken")
        stringAdapter.toJson(writer, value_.stoken)
        writer.name("user_serial")
        stringAdapter.toJson(writer, value_.userSerial)
        writer.name("login_type")
        loginTypeAdapter.toJson(writer, value_.loginType)
        writer.name("enc_uuid")
        stringAdapter.toJson(writer, value_.encUUID)
        writer.name("push_activate")
        stringAdapter.toJson(writer, value_.pushActivated)
        writer.name("created_at")
        dateAdapter.toJson(writer, value_.createdAt)
        writer.name("comeback_date")
        stringAdapter.toJson(writer, value_.comebackDateString)
        writer.name("more_settings")
        moreSettingsAdapter.toJson(writer, value_.moreSettings)
        writer.endObject()
    }

}
