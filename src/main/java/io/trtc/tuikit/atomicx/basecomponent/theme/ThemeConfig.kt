/*
 * Carries a theme mode and an optional primary color string, serializable with
 * kotlinx.serialization and parcelled by hand for Android. writeToParcel writes the mode's name
 * and then the color, and CREATOR reads them back in that same order.
 */
package io.trtc.tuikit.atomicx.basecomponent.theme

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ThemeConfig(
    val mode: ThemeMode,
    val primaryColor: String?,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The mode is stored by its constant name, which createFromParcel turns back into the enum
        // with valueOf.
        dest.writeString(mode.name)
        dest.writeString(primaryColor)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThemeConfig> = object : Parcelable.Creator<ThemeConfig> {
            // Reads must follow the write order, mode first and then color.
            override fun createFromParcel(parcel: Parcel) = ThemeConfig(
                mode = ThemeMode.valueOf(parcel.readString()!!),
                primaryColor = parcel.readString(),
            )
            override fun newArray(size: Int) = arrayOfNulls<ThemeConfig>(size)
        }
    }
}
