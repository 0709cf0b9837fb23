/*
 * Holds a fixed palette of Compose Color constants in one singleton, so theme code reads a shade
 * by name, such as Colors.ThemeLight6, instead of building it. Each hue comes as a light set and a
 * dark set of numbered steps. Black and white steps differ only in opacity, while gray, theme,
 * green, red and orange steps differ in lightness.
 */
package io.trtc.tuikit.atomicx.basecomponent.theme

import androidx.compose.ui.graphics.Color

data object Colors {
    /**
     * Each literal is read as 0xAARRGGBB with alpha in the top byte. Black1 is opaque, Black2's E6
     * is 230/255, about 90% opacity, and the steps fall to Black8's 0F, about 6%.
     */
    val Black1 = Color(0xFF000000)
    val Black2 = Color(0xE6000000)
    val Black3 = Color(0xB8000000)
    val Black4 = Color(0x8C000000)
    val Black5 = Color(0x66000000)
    val Black6 = Color(0x40000000)
    val Black7 = Color(0x1F000000)
    val Black8 = Color(0x0F000000)

    val White1 = Color(0xFFFFFFFF)
    /**
     * These keep White1's RGB and lower only alpha: ED is 237/255, about 93%, and White7's 24 is
     * 36/255, about 14%.
     */
    val White2 = Color(0xEDFFFFFF)
    val White3 = Color(0xBFFFFFFF)
    val White4 = Color(0x8CFFFFFF)
    val White5 = Color(0x6BFFFFFF)
    val White6 = Color(0x4DFFFFFF)
    val White7 = Color(0x24FFFFFF)

    /**
     * Light grays go from the palest at step 1 to the darkest at step 7.
     */
    val GrayLight1 = Color(0xFFF9FAFC)
    val GrayLight2 = Color(0xFFF0F2F7)
    val GrayLight3 = Color(0xFFE6E9F0)
    val GrayLight4 = Color(0xFFD1D4DE)
    val GrayLight5 = Color(0xFFC0C3CC)
    val GrayLight6 = Color(0xFFB3B6BE)
    val GrayLight7 = Color(0xFFA5A9B0)

    /**
     * Dark grays invert that order: step 1 is near black and step 7 is the lightest.
     */
    val GrayDark1 = Color(0xFF131417)
    val GrayDark2 = Color(0xFF1F2024)
    val GrayDark3 = Color(0xFF2B2C30)
    val GrayDark4 = Color(0xFF3A3C42)
    val GrayDark5 = Color(0xFF48494F)
    val GrayDark6 = Color(0xFF54565C)
    val GrayDark7 = Color(0xFF646A70)

    /**
     * Light sets, here and for green, red and orange, run from a pale tint at step 1 to the
     * deepest shade at step 10.
     */
    val ThemeLight1 = Color(0xFFEBF3FF)
    val ThemeLight2 = Color(0xFFCCE2FF)
    val ThemeLight3 = Color(0xFFADCFFF)
    val ThemeLight4 = Color(0xFF7AAFFF)
    val ThemeLight5 = Color(0xFF4588F5)
    val ThemeLight6 = Color(0xFF1C66E5)
    val ThemeLight7 = Color(0xFF0D49BF)
    val ThemeLight8 = Color(0xFF033099)
    val ThemeLight9 = Color(0xFF001F73)
    val ThemeLight10 = Color(0xFF00124D)

    /**
     * Dark sets reverse the order, from near black at step 1 to a pale tint at step 10, so one
     * step number does not give the same lightness in both sets.
     */
    val ThemeDark1 = Color(0xFF1C2333)
    val ThemeDark2 = Color(0xFF243047)
    val ThemeDark3 = Color(0xFF2F4875)
    val ThemeDark4 = Color(0xFF305BA6)
    val ThemeDark5 = Color(0xFF2B6AD6)
    val ThemeDark6 = Color(0xFF4086FF)
    val ThemeDark7 = Color(0xFF5C9DFF)
    val ThemeDark8 = Color(0xFF78B0FF)
    val ThemeDark9 = Color(0xFF9CC7FF)
    val ThemeDark10 = Color(0xFFC2DEFF)

    val GreenLight1 = Color(0xFFDCFAE9)
    val GreenLight2 = Color(0xFFB6F0D1)
    val GreenLight3 = Color(0xFF84E3B5)
    val GreenLight4 = Color(0xFF5AD69E)
    val GreenLight5 = Color(0xFF3CC98C)
    val GreenLight6 = Color(0xFF0ABF77)
    val GreenLight7 = Color(0xFF09A768)
    val GreenLight8 = Color(0xFF078F59)
    val GreenLight9 = Color(0xFF067049)
    val GreenLight10 = Color(0xFF044D37)

    val GreenDark1 = Color(0xFF1A2620)
    val GreenDark2 = Color(0xFF22352C)
    val GreenDark3 = Color(0xFF2F4F3F)
    val GreenDark4 = Color(0xFF377355)
    val GreenDark5 = Color(0xFF368F65)
    val GreenDark6 = Color(0xFF38A673)
    val GreenDark7 = Color(0xFF62B58B)
    val GreenDark8 = Color(0xFF8BC7A9)
    val GreenDark9 = Color(0xFFA9D4BD)
    val GreenDark10 = Color(0xFFC8E5D5)

    val RedLight1 = Color(0xFFFFE7E6)
    val RedLight2 = Color(0xFFFCC9C7)
    val RedLight3 = Color(0xFFFAAEAC)
    val RedLight4 = Color(0xFFF58989)
    val RedLight5 = Color(0xFFE86666)
    val RedLight6 = Color(0xFFE54545)
    val RedLight7 = Color(0xFFC93439)
    val RedLight8 = Color(0xFFAD2934)
    val RedLight9 = Color(0xFF8F222D)
    val RedLight10 = Color(0xFF6B1A27)

    val RedDark1 = Color(0xFF2B1C1F)
    val RedDark2 = Color(0xFF422324)
    val RedDark3 = Color(0xFF613234)
    val RedDark4 = Color(0xFF8A4242)
    val RedDark5 = Color(0xFFC2544E)
    val RedDark6 = Color(0xFFE6594C)
    val RedDark7 = Color(0xFFE57A6E)
    val RedDark8 = Color(0xFFF3A599)
    val RedDark9 = Color(0xFFFACBC3)
    val RedDark10 = Color(0xFFFAE4DE)

    val OrangeLight1 = Color(0xFFFFEEDB)
    val OrangeLight2 = Color(0xFFFFD6B2)
    val OrangeLight3 = Color(0xFFFFBE85)
    val OrangeLight4 = Color(0xFFFFA455)
    val OrangeLight5 = Color(0xFFFF8B2B)
    val OrangeLight6 = Color(0xFFFF7200)
    val OrangeLight7 = Color(0xFFE05D00)
    val OrangeLight8 = Color(0xFFBF4900)
    val OrangeLight9 = Color(0xFF8F370B)
    val OrangeLight10 = Color(0xFF662200)

    val OrangeDark1 = Color(0xFF211A19)
    val OrangeDark2 = Color(0xFF35231A)
    val OrangeDark3 = Color(0xFF462E1F)
    val OrangeDark4 = Color(0xFF653C21)
    val OrangeDark5 = Color(0xFF96562A)
    val OrangeDark6 = Color(0xFFE37F32)
    val OrangeDark7 = Color(0xFFE39552)
    val OrangeDark8 = Color(0xFFEEAD72)
    val OrangeDark9 = Color(0xFFF7CFA4)
    val OrangeDark10 = Color(0xFFF9E9D1)

    /**
     * Alpha 00 makes this fully invisible, but its RGB channels are white, which counts when it is
     * blended or animated toward another color.
     */
    val Transparent = Color(0x00FFFFFF)

    val AccentTurquoiseLight = Color(0xFF00ABD6)
    val AccentPurpleLight = Color(0xFF8157FF)
    val AccentMagentaLight = Color(0xFFF5457F)
    val AccentOrangeLight = Color(0xFFFF6A4C)

    /**
     * Each dark accent is a deeper shade of the matching light accent, for example turquoise
     * 008FB2 against 00ABD6.
     */
    val AccentTurquoiseDark = Color(0xFF008FB2)
    val AccentPurpleDark = Color(0xFF693CF0)
    val AccentMagentaDark = Color(0xFFC22F56)
    val AccentOrangeDark = Color(0xFFF25B35)
}
