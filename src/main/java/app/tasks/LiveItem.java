/*
 * An immutable value holding a live channel's name, logo, url, EPG text and category. All five
 * values are required to be non-null. equals, hashCode and toString use all five fields, so two
 * items are equal only when every string matches.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;

public final class LiveItem {
    public final String category;
    public final String epg;
    public final String logo;
    public final String name;
    public final String url;

    /**
     * The parameter names are checked and echoed in error messages. toString uses them too, so its
     * labels differ from the field names.
     */
    public LiveItem(final String nome, final String logo, final String url, final String epg, final String categoria) {
        Intrinsics.checkNotNullParameter(nome, "nome");
        Intrinsics.checkNotNullParameter(logo, "logo");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(epg, "epg");
        Intrinsics.checkNotNullParameter(categoria, "categoria");
        this.name = nome;
        this.logo = logo;
        this.url = url;
        this.epg = epg;
        this.category = categoria;
    }

    @Override
    public boolean equals(final java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LiveItem)) {
            return false;
        }
        final LiveItem liveItem = (LiveItem)o;
        return Intrinsics.areEqual(this.name, liveItem.name) && Intrinsics.areEqual(this.logo, liveItem.logo) && Intrinsics.areEqual(this.url, liveItem.url) && Intrinsics.areEqual((Object)this.epg, (Object)liveItem.epg) && Intrinsics.areEqual(this.category, liveItem.category);
    }

    @Override
    public int hashCode() {
        // Combines the fields in the order name, logo, url, epg, category, multiplying by 31 at
        // each step. Int overflow wraps silently.
        return this.category.hashCode() + ((((this.name.hashCode() * 31 + this.logo.hashCode()) * 31 + this.url.hashCode()) * 31 + this.epg.hashCode()) * 31);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LiveItem(nome=");
        sb.append(this.name);
        sb.append(", logo=");
        sb.append(this.logo);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", epg=");
        sb.append(this.epg);
        sb.append(", categoria=");
        return sb.append(this.category).append(")").toString();
    }

    /**
     * Flag bit 0x1 keeps the source's name, and bit 0x10 keeps its category. When a bit is clear,
     * the passed value is used and must be non-null. Logo, url and epg are always copied. For
     * example, copy$default(item, null, "News", 1) keeps the name and sets the category to "News".
     */
    public static LiveItem copy$default(final LiveItem liveItem, String s, String s2, final int n) {
        if ((n & 0x1) != 0x0) {
            s = liveItem.name;
        }
        final String logo = liveItem.logo;
        final String url = liveItem.url;
        final String epg = liveItem.epg;
        if ((n & 0x10) != 0x0) {
            s2 = liveItem.category;
        }
        Intrinsics.checkNotNullParameter(s, "nome");
        Intrinsics.checkNotNullParameter(logo, "logo");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(epg, "epg");
        Intrinsics.checkNotNullParameter(s2, "categoria");
        return new LiveItem(s, logo, url, epg, s2);
    }
}
