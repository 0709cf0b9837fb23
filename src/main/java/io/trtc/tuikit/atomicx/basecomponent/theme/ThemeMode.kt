/*
 * The theme choices, which ThemeConfig parcels by constant name.
 */
package io.trtc.tuikit.atomicx.basecomponent.theme

enum class ThemeMode {
    SYSTEM, LIGHT, DARK
}
