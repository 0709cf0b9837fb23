/*
 * Casts both arguments to AlbumModel, so arguments of any other type throw ClassCastException.
 */
package elnetia.media;

import io.trtc.tuikit.albumpickercore.api.AlbumModel;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders albums by media count, largest first.
public final class AlbumSizeComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        // Right is passed before left: with sizes 3 and 7, compareValues(7, 3) is positive, so the
        // album with 7 items sorts first.
        return ComparisonsKt.compareValues(((AlbumModel)right).getMediaModels().size(), ((AlbumModel)left).getMediaModels().size());
    }
}
