// Adapter: lang.LazyHolder (also lazy., lazyinit., base., core.LazyHolder) is kotlin-stdlib's kotlin.Lazy, under the name the decompiled callers use.
package lang;

import kotlin.Lazy;

public interface LazyHolder<T> extends Lazy<T> {
}
