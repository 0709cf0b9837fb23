/*
 * Pairs an output file with a success flag and an optional error message.
 */
package elnetia.media

import java.io.File

internal data class CompressResult(
    val outputFile: File,
    val success: Boolean,
    val errorMessage: String?
)
