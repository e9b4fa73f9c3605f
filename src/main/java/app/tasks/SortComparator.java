package app.tasks;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The mode fixes the element type. Sorting elements of another type throws ClassCastException at
 * the first cast.
 */
public final class SortComparator implements Comparator {
    public final int mode;

    public SortComparator(int i2) {
        this.mode = i2;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                StandingItem c = (StandingItem) obj;
                StandingItem c2 = (StandingItem) obj2;
                // A missing or non-numeric position becomes Integer.MAX_VALUE, so such entries
                // share the key of an explicit MAX_VALUE position.
                Integer intF = StringsKt.toIntOrNull(c.position);
                Integer iIntValue = intF != null ? intF.intValue() : Integer.MAX_VALUE;
                Integer intF2 = StringsKt.toIntOrNull(c2.position);
                return ComparisonsKt.compareValues(iIntValue, intF2 != null ? intF2.intValue() : Integer.MAX_VALUE);

            case 1:
                // Les dates vides sont classées en dernier.
                GameItem a = (GameItem) obj;
                GameItem b = (GameItem) obj2;
                // Every blank date gets the same sentinel, so blank dates tie with each other and
                // with a literal "9999-12-31".
                String dateA = StringsKt.isBlank(a.date) ? "9999-12-31" : a.date;
                String dateB = StringsKt.isBlank(b.date) ? "9999-12-31" : b.date;
                return ComparisonsKt.compareValues(dateA, dateB);

            case 2:
                // Both sides are lowered with the default locale, so the order can differ between
                // device languages.
                String aLower = ((String) obj).toLowerCase(Locale.getDefault());
                String bStr = (String) obj2;
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                String bLower = bStr.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(bLower, "toLowerCase(...)");
                return ComparisonsKt.compareValues(aLower, bLower);

            case 3:
                long tvgIdA = ((Program) obj).start;
                long tvgIdB = ((Program) obj2).start;
                return ComparisonsKt.compareValues(tvgIdA, tvgIdB);

            // This uses the same key and argument order as mode 3.
            case 4:
                long ka = ((Program) obj).start;
                long kb = ((Program) obj2).start;
                return ComparisonsKt.compareValues(ka, kb);

            case 5:
                String fn1 = ((FileEntry) obj).fileName;
                String fn2 = ((FileEntry) obj2).fileName;
                return ComparisonsKt.compareValues(fn1, fn2);

            case 6:
                String name1 = ((File) obj).getName();
                Intrinsics.checkNotNullExpressionValue(name1, "getName(...)");
                // Locale.ROOT keeps file-name keys independent of the device language, unlike mode
                // 2.
                Locale root = Locale.ROOT;
                String key1 = name1.toLowerCase(root);
                Intrinsics.checkNotNullExpressionValue(key1, "toLowerCase(...)");
                String name2 = ((File) obj2).getName();
                Intrinsics.checkNotNullExpressionValue(name2, "getName(...)");
                String key2 = name2.toLowerCase(root);
                Intrinsics.checkNotNullExpressionValue(key2, "toLowerCase(...)");
                return ComparisonsKt.compareValues(key1, key2);

            case 7:
                // Here the arguments go in reverse, obj2 first. Modes 8, 9, 15, 17 and 18 do the
                // same, the opposite of all other modes.
                return ComparisonsKt.compareValues((Integer) ((Pair) obj2).getSecond(), (Integer) ((Pair) obj).getSecond());

            case 8:
                return ComparisonsKt.compareValues(((RankedItem) obj2).rank, ((RankedItem) obj).rank);

            case 9:
                // This compares the sizes of the lists held in second, not their contents.
                return ComparisonsKt.compareValues(((List) ((Pair) obj2).getSecond()).size(), ((List) ((Pair) obj).getSecond()).size());

            case 10:
                String tid1 = ((Program) obj).title;
                String tid2 = ((Program) obj2).title;
                return ComparisonsKt.compareValues(tid1, tid2);

            // Modes 10 and 11 use Program.title, 12 to 14 Program.start, with the same argument order.
            case 11:
                String t1 = ((Program) obj).title;
                String t2 = ((Program) obj2).title;
                return ComparisonsKt.compareValues(t1, t2);

            case 12:
                long id1 = ((Program) obj).start;
                long id2 = ((Program) obj2).start;
                return ComparisonsKt.compareValues(id1, id2);

            case 13:
                long idA = ((Program) obj).start;
                long idB = ((Program) obj2).start;
                return ComparisonsKt.compareValues(idA, idB);

            case 14:
                long idX = ((Program) obj).start;
                long idY = ((Program) obj2).start;
                return ComparisonsKt.compareValues(idX, idY);

            case 15:
                return ComparisonsKt.compareValues((Integer) ((Pair) obj2).getFirst(), (Integer) ((Pair) obj).getFirst());

            case 16:
                long stA = ((Program) obj).start;
                long stB = ((Program) obj2).start;
                return ComparisonsKt.compareValues(stA, stB);

            case 17:
                // createdAt values are compared as text, in reversed argument order.
                long cr1 = ((RecordingEntry) obj2).createdAt;
                long cr2 = ((RecordingEntry) obj).createdAt;
                return ComparisonsKt.compareValues(cr1, cr2);

            case 18:
                // lastModified returns 0 for a file that does not exist, so such files all share
                // the key 0.
                long modLast1 = ((File) obj2).lastModified();
                long modLast2 = ((File) obj).lastModified();
                return ComparisonsKt.compareValues(modLast1, modLast2);

            case 19:
                String titA = ((EpisodeItem) obj).title;
                String titB = ((EpisodeItem) obj2).title;
                return ComparisonsKt.compareValues(titA, titB);

            // Modes 19, 20 and 21 use the same key and argument order.
            case 20:
                String tA = ((EpisodeItem) obj).title;
                String tB = ((EpisodeItem) obj2).title;
                return ComparisonsKt.compareValues(tA, tB);

            case 21:
                String numA = ((EpisodeItem) obj).title;
                String numB = ((EpisodeItem) obj2).title;
                return ComparisonsKt.compareValues(numA, numB);

            // Any mode outside 0..21 lands here and expects EpgProgram elements.
            default:
                String s1 = ((Program) obj).title;
                String s2 = ((Program) obj2).title;
                return ComparisonsKt.compareValues(s1, s2);
        }
    }
}
