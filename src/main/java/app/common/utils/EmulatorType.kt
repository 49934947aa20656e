/*
 * Guesses whether the app runs on an emulator by matching Build fields against marker strings,
 * each enum entry carrying its marker as value. detect reports the first matching kind or NONE,
 * and isEmulator is true for anything but NONE, UNKNOWN included.
 */
package app.common.utils

import android.os.Build

enum class EmulatorType(val value: String) {
    GENERIC("generic"),
    GOLDFISH("goldfish"),
    RANCHU("ranchu"),
    GOOGLE_SDK("google_sdk"),
    EMULATOR("emulator"),
    ANDROID_SDK_BUILT_FOR_X86("Android SDK built for x86"),

    GENYMOTION("genymotion"),
    SDK_GOOGLE("sdk_google"),
    SDK("sdk"),
    SDK_X86("sdk_x86"),
    VBOX86P("vbox86p"),

    SIMULATOR("simulator"),
    UNKNOWN("unknown"),
    NONE("none");

    companion object {
        fun detect(): EmulatorType {
            // Branches run top-down, the first hit wins, and every test is case-sensitive. For
            // example, with no earlier field matching, a PRODUCT of "sdk_google_phone" gives
            // SDK_GOOGLE, because that test comes before the plain "sdk" one.
            return when {
                // A BRAND match needs DEVICE to start with "generic" as well; on the next line
                // FINGERPRINT alone is enough.
                Build.BRAND.startsWith(GENERIC.value)
                        && Build.DEVICE.startsWith(GENERIC.value) -> GENERIC
                Build.FINGERPRINT.startsWith(GENERIC.value) -> GENERIC
                Build.FINGERPRINT.startsWith(UNKNOWN.value) -> UNKNOWN
                Build.HARDWARE.contains(GOLDFISH.value) -> GOLDFISH
                Build.HARDWARE.contains(RANCHU.value) -> RANCHU
                Build.MODEL.contains(GOOGLE_SDK.value) -> GOOGLE_SDK
                Build.MODEL.contains(EMULATOR.value) -> EMULATOR
                Build.PRODUCT.contains(EMULATOR.value) -> EMULATOR
                Build.MODEL.contains(ANDROID_SDK_BUILT_FOR_X86.value) -> ANDROID_SDK_BUILT_FOR_X86
                Build.MANUFACTURER.contains(GENYMOTION.value) -> GENYMOTION
                Build.PRODUCT.contains(SDK_GOOGLE.value) -> SDK_GOOGLE
                Build.PRODUCT.contains(GOOGLE_SDK.value) -> GOOGLE_SDK
                Build.PRODUCT.contains(SDK.value) -> SDK
                Build.PRODUCT.contains(SDK_X86.value) -> SDK_X86
                Build.PRODUCT.contains(VBOX86P.value) -> VBOX86P
                Build.PRODUCT.contains(SIMULATOR.value) -> SIMULATOR

                else -> NONE
            }
        }

        fun isEmulator(): Boolean {
            return detect() != NONE
        }

    }


}
