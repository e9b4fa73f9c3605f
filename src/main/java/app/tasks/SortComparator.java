/*
 * Sorts several element types with one Comparator whose mode picks the type and the field
 * compared. The caller must pass elements of the type its mode expects, or the cast throws
 * ClassCastException. Comparisons go through Kotlin compareValues, which puts null before any
 * non-null value. Most modes are ascending, and the swapped-argument modes give descending order.
 * Any mode without its own case falls back to comparing Program.title.
 */
package app.tasks;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class SortComparator implements Comparator {
    /**
     * Set only in the constructor, so an instance applies the same rule on every call.
     */
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.mode) {
            case 0:
                StandingItem standingA = (StandingItem) left;
                StandingItem standingB = (StandingItem) right;
                // Positions are parsed as numbers, so "9" sorts before "10". Text that does not
                // parse, such as "-", gets Integer.MAX_VALUE and sorts after every numeric
                // position.
                Integer positionA = StringsKt.toIntOrNull(standingA.position);
                Integer keyA = positionA != null ? positionA.intValue() : Integer.MAX_VALUE;
                Integer positionB = StringsKt.toIntOrNull(standingB.position);
                return ComparisonsKt.compareValues(keyA, positionB != null ? positionB.intValue() : Integer.MAX_VALUE);

            case 1:
                // Les dates vides sont classées en dernier.
                GameItem a = (GameItem) left;
                GameItem b = (GameItem) right;
                // Dates compare as plain strings, so the order is chronological only for a
                // fixed-width, year-first format.
                String dateA = StringsKt.isBlank(a.date) ? "9999-12-31" : a.date;
                String dateB = StringsKt.isBlank(b.date) ? "9999-12-31" : b.date;
                return ComparisonsKt.compareValues(dateA, dateB);

            case 2:
                // Both sides are lowercased with the default locale, so "apple" sorts before
                // "Banana". A plain comparison would put "Banana" first, since uppercase letters
                // come before lowercase ones.
                String aLower = ((String) left).toLowerCase(Locale.getDefault());
                String bStr = (String) right;
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                String bLower = bStr.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(bLower, "toLowerCase(...)");
                return ComparisonsKt.compareValues(aLower, bLower);

            case 3:
                // Modes 3 and 4 compare Program.start in ascending order, just as modes 12 to 14
                // and 16 do.
                long tvgIdA = ((Program) left).start;
                long tvgIdB = ((Program) right).start;
                return ComparisonsKt.compareValues(tvgIdA, tvgIdB);

            case 4:
                long ka = ((Program) left).start;
                long kb = ((Program) right).start;
                return ComparisonsKt.compareValues(ka, kb);

            case 5:
                String fn1 = ((FileEntry) left).fileName;
                String fn2 = ((FileEntry) right).fileName;
                return ComparisonsKt.compareValues(fn1, fn2);

            case 6:
                // Unlike mode 2, file names are lowercased with Locale.ROOT, so the order does not
                // depend on the device language.
                String name1 = ((File) left).getName();
                Intrinsics.checkNotNullExpressionValue(name1, "getName(...)");
                Locale root = Locale.ROOT;
                String key1 = name1.toLowerCase(root);
                Intrinsics.checkNotNullExpressionValue(key1, "toLowerCase(...)");
                String name2 = ((File) right).getName();
                Intrinsics.checkNotNullExpressionValue(name2, "getName(...)");
                String key2 = name2.toLowerCase(root);
                Intrinsics.checkNotNullExpressionValue(key2, "toLowerCase(...)");
                return ComparisonsKt.compareValues(key1, key2);

            case 7:
                // Here the arguments go in reverse, right first. Modes 8, 9, 15, 17 and 18 do the
                // same, the opposite of all other modes.
                return ComparisonsKt.compareValues((Integer) ((Pair) right).getSecond(), (Integer) ((Pair) left).getSecond());

            case 8:
                // The highest rank comes first.
                return ComparisonsKt.compareValues(((RankedItem) right).rank, ((RankedItem) left).rank);

            case 9:
                // Pairs whose second-element list is longest come first; lists of equal size
                // compare as equal.
                return ComparisonsKt.compareValues(((List) ((Pair) right).getSecond()).size(), ((List) ((Pair) left).getSecond()).size());

            case 10:
                String tid1 = ((Program) left).title;
                String tid2 = ((Program) right).title;
                return ComparisonsKt.compareValues(tid1, tid2);

            // Modes 10 and 11 use Program.title, 12 to 14 Program.start, with the same argument order.
            case 11:
                String t1 = ((Program) left).title;
                String t2 = ((Program) right).title;
                return ComparisonsKt.compareValues(t1, t2);

            case 12:
                long id1 = ((Program) left).start;
                long id2 = ((Program) right).start;
                return ComparisonsKt.compareValues(id1, id2);

            case 13:
                long idA = ((Program) left).start;
                long idB = ((Program) right).start;
                return ComparisonsKt.compareValues(idA, idB);

            case 14:
                long idX = ((Program) left).start;
                long idY = ((Program) right).start;
                return ComparisonsKt.compareValues(idX, idY);

            case 15:
                // Descending on the Pair's first Integer, where mode 7 uses the second.
                return ComparisonsKt.compareValues((Integer) ((Pair) right).getFirst(), (Integer) ((Pair) left).getFirst());

            case 16:
                long stA = ((Program) left).start;
                long stB = ((Program) right).start;
                return ComparisonsKt.compareValues(stA, stB);

            case 17:
                // The larger createdAt comes first.
                long cr1 = ((RecordingEntry) right).createdAt;
                long cr2 = ((RecordingEntry) left).createdAt;
                return ComparisonsKt.compareValues(cr1, cr2);

            case 18:
                // The most recently modified file comes first. File.lastModified returns 0 for a
                // file that does not exist or cannot be read, so such files go last.
                long modLast1 = ((File) right).lastModified();
                long modLast2 = ((File) left).lastModified();
                return ComparisonsKt.compareValues(modLast1, modLast2);

            case 19:
                String titA = ((EpisodeItem) left).title;
                String titB = ((EpisodeItem) right).title;
                // Titles compare as plain strings, so "Episode 10" sorts before "Episode 2"; modes
                // 20 and 21 do the same.
                return ComparisonsKt.compareValues(titA, titB);

            case 20:
                String tA = ((EpisodeItem) left).title;
                String tB = ((EpisodeItem) right).title;
                return ComparisonsKt.compareValues(tA, tB);

            case 21:
                String numA = ((EpisodeItem) left).title;
                String numB = ((EpisodeItem) right).title;
                return ComparisonsKt.compareValues(numA, numB);

            default:
                // Every mode outside 0..21 lands here and compares Program.title in ascending
                // order.
                String s1 = ((Program) left).title;
                String s2 = ((Program) right).title;
                return ComparisonsKt.compareValues(s1, s2);
        }
    }
}
